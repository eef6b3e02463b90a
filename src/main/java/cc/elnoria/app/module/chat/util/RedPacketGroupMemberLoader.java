package cc.elnoria.app.module.chat.util;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.ralnebex.redpacketsdk.bean.RPUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry's loader: a group's members for the red-packet member picker, the group's contacts
 * as ContactRepositoryImpl reads them (the owner first, the current user left out).
 *
 * @see RedPacketUserRegistry
 */
public class RedPacketGroupMemberLoader implements RedPacketUserLoader {

    @Override
    public void loadUsers(String groupId, final RedPacketUserCallback userCallback) {
        ContactRepositoryImpl.getInstance().getGroupContacts(groupId).subscribe(new ServerSubscriber<List<Contact>>() {
            @Override
            public void onSuccess(List<Contact> contacts) {
                List<RPUserBean> users = new ArrayList<>();
                for (Contact contact : contacts) {
                    RPUserBean user = new RPUserBean();
                    user.userId = contact.getEaseMobId();
                    user.userNickname = contact.getNickname();
                    user.userAvatar = contact.getAvatar();
                    users.add(user);
                }
                userCallback.onUsersLoaded(users);
            }

            @Override
            public void onFail(int code, String msg) {
                userCallback.onError(String.valueOf(code), msg);
            }
        });
    }
}
