/*
 * Singleton bridge the red-packet SDK calls when it needs a group's user list. requestToken
 * forwards the group id to the loader registered with setProvider. It then relays that loader's
 * user list or error to the SDK's callback unchanged.
 */
package cc.elnoria.app.module.chat.util;

import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.UserListFetcher;
import com.ralnebex.redpacketsdk.bean.RPUserBean;

import java.util.List;

/**
 * 保存红包用户列表的加载器; as the SDK's UserListFetcher it hands the SDK's requests to it.
 */
public class RedPacketUserRegistry implements UserListFetcher {

    private static RedPacketUserRegistry instance;
    private RedPacketUserLoader provider;

    public static RedPacketUserRegistry getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is still null, so later calls skip
            // synchronization.
            synchronized (RedPacketUserRegistry.class) {
                if (instance == null) {
                    instance = new RedPacketUserRegistry();
                }
            }
        }
        return instance;
    }

    public void setProvider(RedPacketUserLoader provider) {
        this.provider = provider;
    }

    public RedPacketUserLoader getProvider() {
        return provider;
    }

    @Override
    public void requestToken(String groupId, final ResultCallback<List<RPUserBean>> callback) {
        // setProvider must have run first; with no provider this call throws NullPointerException.
        provider.loadUsers(groupId, new RedPacketUserCallback() {
            @Override
            public void onUsersLoaded(List<RPUserBean> users) {
                callback.onSuccess(users);
            }

            @Override
            public void onError(String errorId, String errorMsg) {
                callback.onError(errorId, errorMsg);
            }
        });
    }
}
