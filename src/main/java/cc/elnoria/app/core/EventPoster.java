/*
 * Static wrappers that each build one event object and post it on EventBus's default bus. Only
 * postGroupInvitation posts sticky, so its ContentEvent is kept for subscribers registered later;
 * all other events reach only subscribers registered at posting time. Method names do not match
 * the event classes, so subscribers must listen for the class actually posted. For example,
 * postRefreshEvent sends ClearEvent, postNotifyEvent sends ResetEvent, postRetryEvent sends
 * PingEvent and postCountEvent sends WxPayEvent.
 */
package cc.elnoria.app.core;

import cc.elnoria.app.common.entry.CommonEntry;
import cc.elnoria.app.common.event.ActionEvent;
import cc.elnoria.app.common.event.ClearEvent;
import cc.elnoria.app.common.event.ContentEvent;
import cc.elnoria.app.common.event.MessageEvent;
import cc.elnoria.app.common.event.NameEvent;
import cc.elnoria.app.common.event.PingEvent;
import cc.elnoria.app.common.event.PositionEvent;
import cc.elnoria.app.common.event.ResetEvent;
import cc.elnoria.app.common.event.StateEvent;
import cc.elnoria.app.common.event.TabEvent;
import cc.elnoria.app.common.event.UploadEvent;
import cc.elnoria.app.common.event.WxPayEvent;
import cc.elnoria.app.logic.json.PostResponse;

import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EventPoster {


    public static void postStatusEvent(int code,String message){
        EventBus.getDefault().post(new ActionEvent(code,message));
    }

    public static void postGroupInvitation(String groupId,String  inviter,String  inviteMessage){
        // EventBus keeps the last sticky event of each type, so a later invitation replaces this
        // one for new subscribers.
        EventBus.getDefault().postSticky(new ContentEvent(groupId,inviter,inviteMessage));
    }

    public static void postCmdMessage(String action, EMMessage msg) {
        EventBus.getDefault().post(new MessageEvent(action,msg));
    }

    public static void postRefreshEvent() {
        EventBus.getDefault().post(new ClearEvent());
    }

    public static void postTabEvent(int tabIndex) {
        EventBus.getDefault().post(new TabEvent(tabIndex));
    }

    public static void postEntryEvent() {
        // A new CommonEntry instance is itself the event, so subscribers listen for CommonEntry.
        EventBus.getDefault().post(new CommonEntry());
    }

    public static void postPositionEvent(int position) {
        EventBus.getDefault().post(new PositionEvent(position));
    }

    public static void postNotifyEvent() {
        EventBus.getDefault().post(new ResetEvent());
    }

    public static void postResponseEvent(boolean isSuccess,int imgCount,PostResponse response,List<String> reqSuccessImglist) {
        // The success flag, image count, response and list of successful image entries travel
        // together in one UploadEvent.
        EventBus.getDefault().post(new UploadEvent(isSuccess,imgCount,response,reqSuccessImglist));
    }

    public static void postToggleEvent(int position,boolean checked) {
        EventBus.getDefault().post(new StateEvent(position,checked));
    }


    public static void postRetryEvent() {
        EventBus.getDefault().post(new PingEvent());
    }

    public static void postCountEvent(int count) {
        EventBus.getDefault().post(new WxPayEvent(count));
    }

    public static void postNameEvent(String name) {
        EventBus.getDefault().post(new NameEvent(name));
    }
}
