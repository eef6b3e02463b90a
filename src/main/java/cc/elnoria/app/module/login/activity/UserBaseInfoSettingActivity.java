/*
 * Collects an avatar, nickname, gender and birthday during registration, submits them through the
 * presenter, and on success hands control to LoginHelper to route to the next registration step.
 * The image picker result lands in onActivityResult and is kept in imagePath, which the confirm
 * dialog later reads together with the nickname, birthday and gender when it calls updateUserInfo.
 * The next button's background tracks whether both nickname and birthday are filled, but its click
 * handler does its own validation. A submission disables the button and shows the progress bar
 * until onUserInfoSaved restores them.
 */
package cc.elnoria.app.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.AccountBaseActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.presenter.QuickLoginPresenter;
import cc.elnoria.app.module.login.contract.UserInfoContract;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.BoxingConfigs;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.SnackbarHelper;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

public class UserBaseInfoSettingActivity extends AccountBaseActivity implements UserInfoContract.UserInfoView {

    /**
     * Request code passed to the picker and matched in onActivityResult to recognise its result.
     */
    private static final int pickRequestCode = 1;
    private UserInfoContract.UserInfoPresenter presenter;

    private Toolbar toolbar;
    private FrameLayout avatarContainer;
    private SimpleDraweeView avatarImage;
    private View divider1;
    private RelativeLayout birthdayLayout;
    private EditText nickNameInput;
    private View divider2;
    private AppCompatCheckBox boyCheckBox;
    private AppCompatCheckBox girlCheckBox;
    private TextView birthdayText;
    private FrameLayout nextButton;
    private TextView nextText;
    private ProgressBar progressBar;

    /**
     * Read from the intent extra in initData and passed unchanged to LoginHelper when routing
     * after a successful save.
     */
    private String registerFrom;
    /**
     * Stays null until the picker returns an image, so submitting without choosing an avatar
     * passes null to updateUserInfo.
     */
    private String imagePath;

    /**
     * When launched from WelcomeActivity, PhoneNumberLoginActivity is started beneath this screen
     * in one startActivities call, so finishing this screen reveals the login screen. The context
     * must be an Activity, because it is cast for overridePendingTransition.
     */
    public static void startActivity(Context context, String registerFrom) {
        Intent intent = new Intent(context, UserBaseInfoSettingActivity.class);
        intent.putExtra("key_register_from", registerFrom);
        if (context instanceof WelcomeActivity) {
            Intent intentLogin = new Intent(context, PhoneNumberLoginActivity.class);
            intentLogin.putExtra("key_register_from", registerFrom);
            context.startActivities(new Intent[]{intentLogin, intent});
        } else {
            context.startActivity(intent);
        }
        ((Activity) context).overridePendingTransition(R.anim.act_fade_in, R.anim.hold);
    }

    @Override
    protected Subscription createSubscription() {
        // Kept in a field so the confirm dialog can call updateUserInfo, and also returned to the
        // base class as its subscription.
        presenter = new QuickLoginPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_base_info_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        avatarContainer = (FrameLayout) findViewById(R.id.fl_avatar);
        divider1 = findViewById(R.id.divider1);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        divider2 = findViewById(R.id.divider2);
        boyCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_boy);
        girlCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_girl);
        // Boy is preselected, and the two click handlers below keep exactly one of the two boxes
        // checked.
        boyCheckBox.setChecked(true);
        avatarImage = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nickNameInput = (EditText) findViewById(R.id.et_nick_name);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        nextButton = (FrameLayout) findViewById(R.id.fl_next);
        nextText = (TextView) findViewById(R.id.tv_next);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithFade();
            }
        });
        boyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Re-checking after the click undoes the checkbox's own toggle, so tapping the
                // already selected option cannot leave both boxes unchecked.
                boyCheckBox.setChecked(true);
                if (girlCheckBox.isChecked()) {
                    girlCheckBox.setChecked(false);
                }
            }
        });
        girlCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                girlCheckBox.setChecked(true);
                if (boyCheckBox.isChecked()) {
                    boyCheckBox.setChecked(false);
                }
            }
        });
        nickNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button looks enabled only when the birthday text and the nickname are both
                // non-empty; for example, "Al" with no birthday keeps the default background. Only
                // the look changes: clicks are still validated below.
                if (TextUtils.isEmpty(birthdayText.getText().toString()) || s.length() <= 0) {
                    nextButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    nextButton.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The nickname is captured when the button is clicked, while the birthday and
                // gender are read later, when the dialog is confirmed.
                final String nickName = nickNameInput.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    SnackbarHelper.showActivityErrorSnackbar(UserBaseInfoSettingActivity.this, getString(R.string.please_input_nickname));
                } else if (TextUtils.isEmpty(birthdayText.getText().toString())) {
                    SnackbarHelper.showActivityErrorSnackbar(UserBaseInfoSettingActivity.this, getString(R.string.please_select_birthday));
                } else {

                    // The dialog warns that gender cannot be changed later. The first action
                    // ("update") only dismisses it so the user can edit; the second ("ok")
                    // submits.
                    DialogUtils.showTwoActionDialog(UserBaseInfoSettingActivity.this, getString(R.string.prompt),
                            getString(R.string.tip_gender_cannot_update), getString(R.string.update), getString(R.string.ok), true, new WITHDialogAction.ActionListener() {
                                @Override
                                public void onClick(WITHDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new WITHDialogAction.ActionListener() {
                                @Override
                                public void onClick(WITHDialog dialog, int which) {
                                    dialog.dismiss();
                                    // The button is disabled and the spinner shown until
                                    // onUserInfoSaved re-enables it, which blocks duplicate
                                    // submissions.
                                    nextButton.setClickable(false);
                                    KeyboardUtils.hideKeyboard(nickNameInput);
                                    progressBar.setVisibility(View.VISIBLE);
                                    nextText.setVisibility(View.GONE);
                                    // Gender is sent as "1" when the boy box is checked, otherwise
                                    // "2".
                                    String gender = boyCheckBox.isChecked() ? "1" : "2";
                                    presenter.updateUserInfo(imagePath, nickName, birthdayText.getText().toString(), gender);

                                }
                            });

                }
            }
        });
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtils.hideKeyboard(v);
                // A null date lets the picker open on its own default; otherwise the current
                // birthday text is parsed with the same yyyy-MM-dd pattern used when it is
                // written.
                Date selectedDate = null;
                if (!TextUtils.isEmpty(nextText.getText().toString())) {
                    selectedDate = DateUtils.parseDate(birthdayText.getText().toString(), "yyyy-MM-dd");
                }
                DialogUtils.showBirthdayPicker(UserBaseInfoSettingActivity.this, selectedDate, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stored as yyyy-MM-dd, for example 1995-03-07. This is the form that is
                        // parsed again when the picker reopens and that is sent to updateUserInfo.
                        birthdayText.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                        // Mirrors the text watcher: picking a birthday lights the button only if a
                        // nickname is already typed.
                        if (!TextUtils.isEmpty(nickNameInput.getText().toString())) {
                            nextButton.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                        }
                    }
                });
            }
        });
        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // An empty cache path means the picker has nowhere to write its cropped file, so
                // the user is told that storage is denied and nothing is started.
                String path = BoxingFileHelper.getCacheDir(UserBaseInfoSettingActivity.this);
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(R.string.boxing_storage_deny);
                    return;
                }
                // Opens the picker with a cropped, large-image configuration; its result comes
                // back to onActivityResult under pickRequestCode.
                Boxing.of(BoxingConfigs.createLargeCroppedConfig(path))
                        .withIntent(UserBaseInfoSettingActivity.this, BoxingActivity.class)
                        .start(UserBaseInfoSettingActivity.this, pickRequestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e("onActivityResult", requestCode + " " + resultCode);
        // A cancelled pick leaves the previous imagePath and avatar untouched.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<BaseMedia> medias = Boxing.getResult(data);
            switch (requestCode) {
                case pickRequestCode:
                    // Only the first returned item is used, and a non-image result is ignored.
                    BaseMedia baseMedia = medias.get(0);
                    if (!(baseMedia instanceof ImageMedia)) {
                        return;
                    }
                    // The local path is both shown in the avatar view and kept for upload on
                    // submit.
                    imagePath = ((ImageMedia) baseMedia).getPath();
                    avatarImage.setVisibility(View.VISIBLE);
                    ImageLoader2.setImageUrl(avatarImage, imagePath);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on this step; only the toolbar's navigation
            // icon finishes the screen.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The fade-out here pairs with the fade-in applied in startActivity.
     */
    private void finishWithFade() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.act_fade_out);
    }

    @Override
    public void onUserInfoSaved(boolean success, User user, String msg) {
        // On success the label switches to a waiting text and LoginHelper routes onward. Routing
        // errors reach onError, which posts the label and snackbar updates to the UI thread
        // whatever thread calls it.
        if (success) {
            nextText.setText(getString(R.string.wait_moment));
                LoginHelper.routeRegisterStepWithCallback(UserBaseInfoSettingActivity.this, registerFrom, new LoginHelper.LoginCallback() {
                    @Override
                    public void onError(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nextText.setText(getString(R.string.done));
                                SnackbarHelper.showActivityErrorSnackbar(UserBaseInfoSettingActivity.this, message);
                            }
                        });
                    }
                });
        } else {
            SnackbarHelper.showActivityErrorSnackbar(this, msg);
        }
        // Runs for both outcomes as soon as the routing call returns, restoring the button and
        // label hidden at submission.
        nextButton.setClickable(true);
        progressBar.setVisibility(View.GONE);
        nextText.setVisibility(View.VISIBLE);
    }
}
