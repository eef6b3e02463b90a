/*
 * Shows the settings screen as rows that open other screens, a web page, the app store or a logout
 * prompt. Two rows start screens for a result, the phone row and the account row. Their RESULT_OK
 * makes onActivityResult refresh the masked number or the account tip. Logout first signs out of
 * the Hyphenate chat client, and only when that succeeds clears the local session and opens
 * GuideActivity.
 */
package cc.elnoria.app.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.activity.GuideActivity;
import cc.elnoria.app.module.person.activity.PersonEditActivity;
import cc.elnoria.app.module.setting.account.contract.LogoutContract;
import cc.elnoria.app.module.setting.account.presenter.LogoutPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.CommonRowView;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.hjq.toast.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 设置
 *
 */

public class SettingActivity extends YPActivity {

    /**
     * Request code for ChangePhoneActivity; its RESULT_OK makes onActivityResult refresh the phone
     * row.
     */
    private static final int REQUEST_CHANGE_PHONE = 1;
    /**
     * Used when starting AccountSettingActivity; its RESULT_OK refreshes the account tip.
     */
    private static final int REQUEST_CHANGE_PASSWORD = 2;
    private Toolbar toolbar;
    private CommonRowView versionRow;
    private CommonRowView passwordRow;
    private CommonRowView aboutRow;
    private CommonRowView phoneRow;
    private CommonRowView setInfoRow;
    private CommonRowView gradeRow;
    private CommonRowView feedbackRow;
    private CommonRowView severRow;
    private CommonRowView questionRow;
    private CommonRowView quitRow;
    private CommonRowView accountRow;
    private CommonRowView pushRow;
    /**
     * Only numbers of exactly this length have their middle four characters masked in the phone
     * row.
     */
    private static final int PHONE_LENGTH = 11;

    /**
     * Called only after the chat client reports a successful logout.
     */
    private LogoutContract.LogoutView presenter;

    public static void startActivity(Context packageContext) {
        Intent intent = new Intent(packageContext, SettingActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is built without a view, and this class calls only its logout method.
        presenter = new LogoutPresenter();
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        versionRow = (CommonRowView) findViewById(R.id.view_setting_version_info);
        accountRow = (CommonRowView) findViewById(R.id.view_setting_account);
        passwordRow = (CommonRowView) findViewById(R.id.view_setting_password);
        phoneRow = (CommonRowView) findViewById(R.id.view_setting_phone);
        aboutRow = (CommonRowView) findViewById(R.id.view_setting_about);
        feedbackRow = (CommonRowView) findViewById(R.id.view_setting_feedback);
        gradeRow = (CommonRowView) findViewById(R.id.view_setting_grade);
        pushRow = (CommonRowView) findViewById(R.id.view_setting_push);
        quitRow = (CommonRowView) findViewById(R.id.view_setting_quit);
        setInfoRow = (CommonRowView) findViewById(R.id.view_setting_set_info);
        severRow = (CommonRowView) findViewById(R.id.view_setting_sever);
        questionRow = (CommonRowView) findViewById(R.id.view_setting_question);
    }

    @Override
    protected void initListeners() {
        // The version, phone and account tips are filled before the listeners are set, each from
        // the current stored values.
        versionRow.setTip(getString(R.string.app_version, AppInfo.getVersionName()));
        showMaskedPhone();
        updateAccountTip();
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /*退出按钮*/
        quitRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showPromptDialog(SettingActivity.this, getString(R.string.quit_with), true,
                        new WITHDialogAction.ActionListener() {
                            @Override
                            public void onClick(WITHDialog dialog, int which) {
                                dialog.dismiss();

                                // Chat logout runs first, and the local session is cleared only in
                                // onSuccess. On error the failure is only logged and the user
                                // stays signed in.
                                EMClient.getInstance().logout(false, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Logger2.e("logout", "onSuccess");
                                        // The presenter is told first, then AccountHelper clears
                                        // the session, then the guide screen opens.
                                        presenter.logout();
                                        AccountHelper.logout(SettingActivity.this);
                                        GuideActivity.startActivity(SettingActivity.this);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        Logger2.e("logout", "onError " + code + " " + message);
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });

                            }
                        });

            }
        });
        /*更改密码*/
        passwordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordActivity.startActivity(SettingActivity.this);
            }
        });
        /*账号安全*/
        accountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result under REQUEST_CHANGE_PASSWORD, so returning with RESULT_OK
                // re-reads the account check.
                AccountSettingActivity.startForResult(SettingActivity.this, REQUEST_CHANGE_PASSWORD);
            }
        });
        /*更改手机号*/
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ChangePhoneActivity returns RESULT_OK after it has saved the new number on the
                // stored user.
                ChangePhoneActivity.start(SettingActivity.this, REQUEST_CHANGE_PHONE);
            }
        });

        /*关于*/
        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.startActivity(SettingActivity.this);
            }
        });
        /*服务条款*/
        severRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startWithTitle(SettingActivity.this, ApiPaths.agreementUrl,
                        getString(R.string.setting_sever));
            }
        });
        /*应用评分*/
        gradeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A market: URI is handled only by an installed app store. If none can handle
                    // it, startActivity throws, and the catch shows the app_market toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(R.string.app_market);
                    e.printStackTrace();
                }
            }
        });
        setInfoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonEditActivity.startActivity(SettingActivity.this, "key_setting");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or a non-OK result leaves both tips as they are.
        if (requestCode == REQUEST_CHANGE_PHONE && resultCode == RESULT_OK) {
            showMaskedPhone();
        } else if (requestCode == REQUEST_CHANGE_PASSWORD && resultCode == RESULT_OK) {
            updateAccountTip();
        }
    }

    /**
     * Re-reads the stored number on each call, so a number saved by ChangePhoneActivity shows up.
     * An 11-character number such as 13812345678 becomes 138****5678, other lengths are shown in
     * full, and an empty or null number leaves the tip unchanged.
     */
    private void showMaskedPhone() {
        String p = AccountHelper.getUserPhone();
        try {
            if (!TextUtils.isEmpty(p)) {
                StringBuilder stringBuilder = new StringBuilder(p);
                if (p.length() == PHONE_LENGTH) {
                    stringBuilder.replace(3, 7, "****");
                }
                phoneRow.setTip(stringBuilder.toString());
            }
        } catch (StringIndexOutOfBoundsException e) {
            phoneRow.setTip(p);
            e.printStackTrace();
        }
    }

    /**
     * An account check of "0" sets an empty red tip; any other value, including null, sets an
     * empty plain tip.
     */
    private void updateAccountTip() {
        String accountCheck = AccountHelper.getAccountCheck();

        if ("0".equals(accountCheck)) {
            accountRow.setTipRedTip("");
        } else {
            accountRow.setTip("");
        }

    }
}
