/*
 * Gives every group callback listed here a default body that logs the event under one tag. A
 * subclass of this abstract class overrides only the callbacks it handles and inherits logging for
 * the rest. The invitation and join-request callbacks log just the event name. The removal, mute,
 * admin, owner, membership and announcement callbacks also log their arguments joined by spaces.
 * The two shared-file callbacks do nothing.
 */
package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.util.other.Logger2;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMMucSharedFile;

import java.util.List;

/**
 * group change listener
 */
public abstract class EaseGroupChangeListener implements EMGroupChangeListener {
    private static final String TAG = "EaseGroupChangeListener";
    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        // Only the event name is logged; groupId, inviter and reason are not recorded, so a
        // subclass must override this to see them.
        Logger2.e(TAG, "onInvitationReceived");
    }

    @Override
    public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {
        Logger2.e(TAG, "onRequestToJoinReceived");
    }

    @Override
    public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
        Logger2.e(TAG, "onRequestToJoinAccepted");
    }

    @Override
    public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
        Logger2.e(TAG, "onRequestToJoinDeclined");
    }

    @Override
    public void onInvitationAccepted(String groupId, String inviter, String reason) {
        Logger2.e(TAG, "onInvitationAccepted");
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
        Logger2.e(TAG, "onInvitationDeclined");
    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {
        // Removal and destruction log the group ID and name, the only arguments these two
        // callbacks receive.
        Logger2.e(TAG, "onUserRemoved:" + groupId + " " +groupName);
    }

    @Override
    public void onGroupDestroyed(String groupId, String groupName) {
        Logger2.e(TAG, "onGroupDestroyed:" + groupId + " " +groupName);
    }

    @Override
    public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
        Logger2.e(TAG, "onAutoAcceptInvitationFromGroup:" + groupId + " " +inviter + " " + inviteMessage);
    }

    @Override
    public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
        // The mute list is printed through List.toString, and the expiry value is logged as
        // received, without conversion.
        Logger2.e(TAG, "onMuteListAdded:" + groupId + " " +mutes.toString() + " " + muteExpire);
    }

    @Override
    public void onMuteListRemoved(String groupId, List<String> mutes) {
        Logger2.e(TAG, "onMuteListRemoved:" + groupId + " " +mutes.toString());
    }

    @Override
    public void onAdminAdded(String groupId, String administrator) {
        Logger2.e(TAG, "onAdminAdded:" + groupId + " " + administrator);
    }

    @Override
    public void onAdminRemoved(String groupId, String administrator) {
        Logger2.e(TAG, "onAdminRemoved:"+ groupId + " " + administrator);
    }

    @Override
    public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
        // The new owner is logged before the old one, matching the parameter order.
        Logger2.e(TAG, "onOwnerChanged:" + groupId + " " + newOwner + " " + oldOwner);
    }

    @Override
    public void onMemberJoined(String groupId, String member) {
        Logger2.e(TAG, "onMemberJoined:" + groupId + " " + member);
    }

    @Override
    public void onMemberExited(String groupId, String member) {
        Logger2.e(TAG, "onMemberExited:" + groupId + " " + member);
    }

    @Override
    public void onAnnouncementChanged(String groupId, String announcement) {
        Logger2.e(TAG, "onAnnouncementChanged:" + groupId + " " + announcement);
    }

    @Override
    public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {

    }

    @Override
    public void onSharedFileDeleted(String groupId, String fileId) {

    }
}
