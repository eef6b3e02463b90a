/*
 * Dialog shown for a user that links to the community list. newInstance stores the user id,
 * setupPage reads it back, and onDismiss records through UserPrefs that the first-order tip was
 * shown for that id. The dialog has no presenter and cannot be cancelled by back or outside taps.
 * The order image and the close icon are its two exits, and both end in dismiss().
 */
package cc.elnoria.app.module.mainpanel.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.core.BaseDialogFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.community.activity.CommunityListActivity;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class FirstOrderDialogFragment extends BaseDialogFragment {

    public ImageView orderImage;
    public ImageView closeImage;
    public String userId;

    public static FirstOrderDialogFragment newInstance(String userId) {
        FirstOrderDialogFragment fragment = new FirstOrderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        // onDismiss marks the tip for this userId, which comes from the "key_user_id" argument.
        userId = getArguments().getString("key_user_id");
    }

    @Override
    protected Subscription createSubscription() {
        // No presenter: the dialog only navigates and closes, so there is no subscription to
        // return.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Sized relative to the screen: on a 1080x1920 screen the dialog is 864 px wide and 1248
        // px tall.
        attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        attributes.height = (int) (ScreenUtils.getScreenHeight() * 0.65f);
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user must choose one of the two images to leave.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        View root = inflater.inflate(R.layout.fragment_first_order, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderImage = this.getView().findViewById(R.id.iv_order);
        closeImage = this.getView().findViewById(R.id.iv_close);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommunityListActivity.startActivity(getActivity());
                dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger2.log("-onDismiss-");
        // This runs for both buttons, so the tip is marked for userId whether the user followed
        // the link or closed the dialog.
        UserPrefs.markTipFirstOrder(userId);
    }
}
