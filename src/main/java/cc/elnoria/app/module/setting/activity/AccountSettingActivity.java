/*
 * Lets the user see and manage how the signed-in account is linked: a masked phone number, the
 * account name, and bindings to the SHARE_MEDIA.WEIXIN, QQ and SINA platforms. Binding state is
 * loaded from AccountHelper into per-platform flags and ids. Each row click then goes through
 * UMShareAPI: an unbound platform is authorized with getPlatformInfo and its user data passed to
 * the presenter's bindAccount. A bound platform is confirmed, de-authorized with deleteOauth and
 * then unbound through the presenter. The presenter answers through onAccountBound and
 * onAccountUnbound, which update the flags and row tips, while phone and account changes run in
 * child activities started for result.
 */
package cc.elnoria.app.module.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ValueQuad;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.setting.account.contract.AccountContract;
import cc.elnoria.app.module.setting.account.presenter.AccountPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.CommonRowView;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.List;
import java.util.Map;

public class AccountSettingActivity extends YPActivity implements AccountContract.AccountResultView {
    private static final String TAG = "AccountSettingActivity";
    /**
     * Request codes for the child activities; onActivityResult tells their results apart by these
     * values.
     */
    private static final int REQUEST_CHANGE_PHONE = 1;
    private static final int REQUEST_CHANGE_ACCOUNT = 2;
    private static final int REQUEST_CODE_UNUSED = 11;

    /**
     * Loading dialog, created in initListeners. It opens when third-party authorization starts and
     * closes on auth error, on cancel, or when the bind result arrives.
     */
    private Dialog dialog;

    private Toolbar toolbar;
    private CommonRowView telRow;
    private CommonRowView accountRow;
    private CommonRowView wxRow;
    private CommonRowView qqRow;
    private CommonRowView sinaRow;

    /**
     * Per-platform binding state, first filled from AccountHelper.getThirdPartList and then kept
     * in step with bind and unbind results. The stored ids are what unbindAccount sends for that
     * platform.
     */
    private boolean wxBound;
    private String wxOpenId;
    private String wxUnionId;
    private String wxName;
    private boolean qqBound;
    private String qqOpenId;
    private String qqUnionId;
    private String qqName;
    private boolean sinaBound;
    private String sinaUid;
    private String sinaUnionId;
    private String sinaName;

    /**
     * Set once a new account comes back from ChangeAccountActivity. After that, both the toolbar
     * back button and the system back press report RESULT_OK to whoever started this screen.
     */
    private boolean accountChanged;

    /**
     * Created in createSubscription; every bind and unbind request goes through it, and it answers
     * on the AccountResultView callbacks below.
     */
    public AccountContract.AccountView accountPresenter;

    //解绑授权
    private UMAuthListener deleteAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {}

        // Runs after UMShareAPI.deleteOauth removes the local authorization, and only then is the
        // server binding removed, using the platform's type code (WEIXIN "1", QQ "3", SINA "2")
        // and the stored ids. Errors and cancels are only logged, so the flag and row tip stay as
        // they were.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                accountPresenter.unbindAccount("1", wxOpenId, wxUnionId);
            } else if (platform == SHARE_MEDIA.QQ) {
                accountPresenter.unbindAccount("3", qqOpenId, qqUnionId);
            } else if (platform == SHARE_MEDIA.SINA) {
                accountPresenter.unbindAccount("2", sinaUid, sinaUnionId);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Logger2.e(TAG, "onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Logger2.e(TAG, "onCancel");
        }
    };


    /**
     * Handles getPlatformInfo for an unbound platform: the loading dialog opens on start, and the
     * collected user info is forwarded to the presenter for binding.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }

        // Maps the platform to its type code and picks the user id key: WEIXIN and QQ read
        // "openid", while SINA reads "uid". Name and unionid use the same keys on all three. For
        // any other platform, type and uid stay null when passed on. The dialog stays open until
        // onAccountBound closes it.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String uid = null;
            String name = data.get("name");
            String unionId = data.get("unionid");

            String type = null;
            if (platform == SHARE_MEDIA.WEIXIN) {
                type = "1";
                uid = data.get("openid");
            } else if (platform == SHARE_MEDIA.SINA) {
                type = "2";
                uid = data.get("uid");
            } else if (platform == SHARE_MEDIA.QQ) {
                type = "3";
                uid = data.get("openid");
            }
            accountPresenter.bindAccount(type, uid, unionId, name);
        }

        // Error and cancel close the dialog here because no bind request follows them.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            // Appending an empty string turns a null message into the text "null" rather than
            // passing null to the toast.
            ToastUtils.show(t.getMessage() + "");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            ToastUtils.show("");
        }
    };

    /**
     * The presenter is built with this activity as its result view and returned as this screen's
     * Subscription.
     */
    @Override
    protected Subscription createSubscription() {
        accountPresenter = new AccountPresenter(this);
        return accountPresenter;
    }

    /**
     * The layout must be in place before initViews looks up the toolbar and rows.
     */
    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        telRow = (CommonRowView) findViewById(R.id.view_setting_tel);
        accountRow = (CommonRowView) findViewById(R.id.view_setting_account);
        wxRow = (CommonRowView) findViewById(R.id.view_setting_wx);
        qqRow = (CommonRowView) findViewById(R.id.view_setting_qq);
        sinaRow = (CommonRowView) findViewById(R.id.view_setting_sina);
    }

    @Override
    protected void initListeners() {
        //初始化对话框
        dialog = DialogUtils.createLoadingDialog(this, false);

        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same result rule as onBackPressedSupport, so either way of leaving reports a
                // changed account.
                if (accountChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        /**
         * 更换手机号的回调逻辑：
         * 调用startActivityForResult来启动其它Activity，当该Activity结束的时候系统会回调onActivityResult()方法，
         * 该方法有三个参数：
         * requestCode表示请求的标记；
         * resultCode表示启动Activity的结果；
         * data则表示启动的Activity返回的数据。
         */
        telRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The result arrives in onActivityResult under REQUEST_CHANGE_PHONE, and on
                // RESULT_OK the phone tip is read again.
                ChangePhoneActivity.start(AccountSettingActivity.this, REQUEST_CHANGE_PHONE);
            }
        });

        //初始化不同平台的绑定情况
        List<ValueQuad> list = AccountHelper.getThirdPartList();
        // In each entry, the first value is the type code, the second the user id, the third the
        // display name and the fourth the union id. If the list is empty, all three platforms stay
        // unbound. Unknown codes are ignored, and a repeated code overwrites the earlier entry.
        if (!ListUtils.isEmpty(list)) {
            for (ValueQuad quad : list) {
                Logger2.e(TAG, "type = " + quad.getFirstValue() + ", name = " + quad.getThirdValue());
                if ("1".equals(quad.getFirstValue())) {
                    wxBound = true;
                    wxOpenId = quad.getSecondValue();
                    wxUnionId = quad.getFourthValue();
                    wxName = quad.getThirdValue();
                } else if ("2".equals(quad.getFirstValue())) {
                    sinaBound = true;
                    sinaUid = quad.getSecondValue();
                    sinaUnionId = quad.getFourthValue();
                    sinaName = quad.getThirdValue();
                } else if ("3".equals(quad.getFirstValue())) {
                    qqBound = true;
                    qqOpenId = quad.getSecondValue();
                    qqUnionId = quad.getFourthValue();
                    qqName = quad.getThirdValue();
                }
            }
        }

        //如果已经关联则显示关联的名字
        if (wxBound) {
            wxRow.setTip(wxName);
        } else {
            wxRow.setTip(getString(R.string.un_bind));
        }
        if (qqBound) {
            qqRow.setTip(qqName);
        } else {
            qqRow.setTip(getString(R.string.un_bind));
        }
        if (sinaBound) {
            sinaRow.setTip(sinaName);
        } else {
            sinaRow.setTip(getString(R.string.un_bind));
        }

        //初始化三个第三方是否关联
        wxRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag is read at click time, so a bind or unbind that finished earlier on
                // this screen decides whether this click binds or unbinds.
                boolean authWx = wxBound;
                if (authWx) {
                    DialogUtils.showPromptDialog(AccountSettingActivity.this, "", true, new WITHDialogAction.ActionListener() {
                        @Override
                        public void onClick(WITHDialog dialog, int tag) {
                            dialog.dismiss();
                            // Only the prompt's confirm action starts de-authorization; the
                            // server-side unbind follows in deleteAuthListener.
                            UMShareAPI.get(AccountSettingActivity.this).deleteOauth(AccountSettingActivity.this, SHARE_MEDIA.WEIXIN, deleteAuthListener);
                        }

                    });
                } else {
                    // Not bound yet: authorize and fetch the user's info, and binding continues in
                    // authListener.
                    UMShareAPI.get(AccountSettingActivity.this).getPlatformInfo(AccountSettingActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }
            }
        });
        // Same bind-or-unbind flow as the WEIXIN row, using SHARE_MEDIA.QQ and the QQ flag and
        // ids.
        qqRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                boolean authQQ = qqBound;
                Logger2.e(TAG, "authQQ = " + authQQ);
                if (authQQ) {
                    DialogUtils.showPromptDialog(AccountSettingActivity.this, "", true, new WITHDialogAction.ActionListener() {
                        @Override
                        public void onClick(WITHDialog dialog, int tag) {
                            dialog.dismiss();
                            UMShareAPI.get(AccountSettingActivity.this).deleteOauth(AccountSettingActivity.this, SHARE_MEDIA.QQ, deleteAuthListener);
                        }
                    });
                } else {
                    UMShareAPI.get(AccountSettingActivity.this).getPlatformInfo(AccountSettingActivity.this, SHARE_MEDIA.QQ, authListener);
                }
            }
        });
        // Same flow again for SHARE_MEDIA.SINA.
        sinaRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                boolean authWb = sinaBound;
                if (authWb) {
                    DialogUtils.showPromptDialog(AccountSettingActivity.this, "", true, new WITHDialogAction.ActionListener() {
                        @Override
                        public void onClick(WITHDialog dialog, int tag) {
                            dialog.dismiss();
                            UMShareAPI.get(AccountSettingActivity.this).deleteOauth(AccountSettingActivity.this, SHARE_MEDIA.SINA, deleteAuthListener);
                        }
                    });
                } else {
                    UMShareAPI.get(AccountSettingActivity.this).getPlatformInfo(AccountSettingActivity.this, SHARE_MEDIA.SINA, authListener);
                }

            }
        });

        // Phone and account tips are filled once here; later changes refresh them from
        // onActivityResult.
        refreshPhoneTip();
        String accountTip = AccountHelper.getUserAccount();
        StringBuilder stringBuilder = new StringBuilder();
        // An account check of "0" shows the tip in red, and only then does the row open
        // ChangeAccountActivity. Tips of 10 or more characters are cut to the first 9 plus "...",
        // so "abcdefghijkl" becomes "abcdefghi...". Shorter tips show in full.
        if ("0".equals(AccountHelper.getAccountCheck())) {
            if (accountTip.length() >= 10) {
                stringBuilder.append(accountTip.substring(0, 9)).append("...");
                accountRow.setTipRedTip(stringBuilder.toString());
            } else {
                accountRow.setTipRedTip(accountTip);
            }
        } else {
            if (accountTip.length() >= 10) {
                stringBuilder.append(accountTip.substring(0, 9)).append("...");
                accountRow.setTip(stringBuilder.toString());
            } else {
                accountRow.setTip(accountTip);
            }
        }

        accountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Rechecked at click time; for any other check value the row does nothing.
                if ("0".equals(AccountHelper.getAccountCheck())) {
                    ChangeAccountActivity.startForResult(AccountSettingActivity.this, REQUEST_CHANGE_ACCOUNT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded first so UMShareAPI receives the results of authorizations
        // started from the platform rows. The phone and account codes are handled only on
        // RESULT_OK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHANGE_PHONE) {
                refreshPhoneTip();
            } else if (requestCode == REQUEST_CHANGE_ACCOUNT) {
                accountChanged = true;
                // The new account is shown in full as a plain tip, without the truncation or red
                // style used in initListeners.
                accountRow.setTip(AccountHelper.getUserAccount());
            }
        }
    }


    //更新手机号显示
    private void refreshPhoneTip() {
        // Masks the middle of an 11-character number, so "13812345678" becomes "138****5678".
        // Other lengths show unchanged, and an empty phone leaves the tip as it was.
        String phone = AccountHelper.getUserPhone();
        try {
            if (!TextUtils.isEmpty(phone)) {
                StringBuilder stringBuilder = new StringBuilder(phone);
                if (phone.length() == 11) {
                    stringBuilder.replace(3, 7, "****");
                }
                telRow.setTip(stringBuilder.toString());
            }
        } catch (StringIndexOutOfBoundsException e) {
            // If the replace goes out of range, the fallback shows the unmasked number.
            telRow.setTip(phone);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to ShareUtil.release2 after the base teardown has run.
        ShareUtil.release2(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI store its own state alongside the activity's saved state.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    //第三方解绑结果回调
    @Override
    public void onAccountUnbound(boolean result, String type, String msg) {
        // Called by the presenter after unbindAccount. On success the flag is cleared, so the next
        // click on that row binds again. On failure the flags are untouched and the returned
        // message is shown.
        if (result) {
            if ("1".equals(type)) {
                wxBound = false;
                wxRow.setTip(getString(R.string.un_bind));
            } else if ("3".equals(type)) {
                qqBound = false;
                qqRow.setTip(getString(R.string.un_bind));
            } else if ("2".equals(type)) {
                sinaBound = false;
                sinaRow.setTip(getString(R.string.un_bind));
            }
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onAccountBound(boolean result, String type, String uid, String unionId, String name, String msg) {
        // The dialog opened in authListener.onStart closes for both outcomes. On success the new
        // ids are stored so a later unbind sends them, and the row shows the name returned with
        // the result.
        SocializeUtils.safeCloseDialog(dialog);
        if (result) {
            if ("1".equals(type)) {
                wxBound = true;
                wxOpenId = uid;
                wxUnionId = unionId;
                wxRow.setTip(name);
            } else if ("3".equals(type)) {
                qqBound = true;
                qqOpenId = uid;
                qqUnionId = unionId;
                qqRow.setTip(name);
            } else if ("2".equals(type)) {
                sinaBound = true;
                sinaUid = uid;
                sinaUnionId = unionId;
                sinaRow.setTip(name);
            }
        } else {
            showToastSingle(msg);
        }
    }

    /**
     * The context must be an Activity because the result is delivered back to it; any other
     * Context fails the cast.
     */
    public static void startForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressedSupport() {
        // Set before the base handling so the result is in place when the screen closes.
        if (accountChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressedSupport();
    }
}
