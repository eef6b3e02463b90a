/*
 * Shows the service contact for the user's current space as a card, with chat and call shortcuts.
 * The layout is inflated into this LinearLayout at construction. setData, also reached through
 * refresh, fills in the avatar, name and signature from the current space, falling back to string
 * resources when a field is empty. The click listeners are created again on each setData call and
 * capture the space read at that moment, so they act on that space until setData runs again.
 */
package cc.elnoria.app.module.mainpanel.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Space;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.util.other.Logger2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;

public class OperateView extends LinearLayout {

    public SimpleDraweeView avatarImage;
    public TextView nicknameText;
    public TextView signatureText;
    public TextView editButton;
    public ImageView sendIcon;
    public ImageView phoneIcon;

    private static final String TAG = "OperateView";
    private Context context;

    public OperateView(Context context) {
        this(context, null);
    }

    public OperateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated once for each instance.
     */
    public OperateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, the inflated content becomes a child of this view, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_operate, this, true);
        avatarImage = (SimpleDraweeView) findViewById(R.id.iv_operate_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_operate_nickname);
        signatureText = (TextView) findViewById(R.id.tv_operate_signature);
        editButton = (TextView) findViewById(R.id.tv_operate_edit);
        sendIcon = (ImageView) findViewById(R.id.iv_operate_send);
        phoneIcon = (ImageView) findViewById(R.id.iv_operate_phone);
    }

    public void refresh() {
        setData();
    }

    public void setData() {
        // Read once here; the listeners below use this captured value.
        final Space space = AccountHelper.getUserCurrentSpace();
        if (space != null) {
            ImageLoader2.loadThumbnail(avatarImage, space.getServiceAvatar());
            if (!TextUtils.isEmpty(space.getServiceName())) {
                nicknameText.setText(space.getServiceName());
            } else {
                nicknameText.setText(context.getString(R.string.operate_name));
            }
            if (!TextUtils.isEmpty(space.getServiceSignature())) {
                signatureText.setText(space.getServiceSignature());
            } else {
                signatureText.setText(context.getString(R.string.operate_desc));
            }
        } else {
            // With no current space, the texts keep their previous values. The listeners are still
            // set: chat taps do nothing, and the phone icon shows a toast.
            Logger2.e(TAG, "space == null");
        }
        // The edit button and the send icon both open a chat with the service's id, passing 1 as
        // the third argument. Without an id, the tap does nothing.
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (space != null && !TextUtils.isEmpty(space.getServiceEaseMobId())) {
                    ChatActivity.start(context, space.getServiceEaseMobId(), 1);
                }
            }
        });
        sendIcon.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (space != null && !TextUtils.isEmpty(space.getServiceEaseMobId())) {
                    ChatActivity.start(context, space.getServiceEaseMobId(), 1);
                }
            }
        });
        phoneIcon.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dials only when the phone number is non-empty; otherwise it shows the no-phone
                // toast.
                if (space != null && !TextUtils.isEmpty(space.getServicePhone())) {
                    CallUtils.call(context, space.getServicePhone());
                } else {
                    ToastUtils.show(R.string.operation_no_phone);
                }
            }
        });
    }
}
