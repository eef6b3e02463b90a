/*
 * Lets the current user file a repair request and hands it to a presenter for submission. Account
 * session data prefills a shared params map, and each picker sheet writes its choice straight into
 * that map. The submit handler checks the fields, adds the name, phone, description, image path
 * and apply time, then calls the presenter. The presenter reports back through
 * onRepairTypesLoaded, which fills the category list, and onRepairSubmitted, which closes the
 * screen with RESULT_OK on success. A keyboard watcher drops focus from the edit fields whenever
 * the soft keyboard hides.
 */
package cc.elnoria.app.module.repair.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.RepairTypeResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.repair.contract.RepairSubmitContract;
import cc.elnoria.app.module.repair.presenter.RepairSubmitPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.BoxingConfigs;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.KeyboardHelper;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.widget.CommonRowView;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:创建报修
 */
public class RepairCreateActivity extends YPActivity implements RepairSubmitContract.View2 {

    /**
     * Request code for the image picker. onActivityResult only reads the picked image when the
     * result comes back under this code.
     */
    private static final int REQUEST_PICK_IMAGE = 0x01;

    /**
     * Created in createSubscription and used in initViews and the submit handler, so it must exist
     * before either of them runs.
     */
    private RepairSubmitContract.Presenter presenter;

    private Toolbar toolbar;
    private TextView submitButton;
    private CommonRowView typeRow;
    private CommonRowView timeRow;
    private CommonRowView userNameRow;
    private CommonRowView phoneRow;
    private CommonRowView inHomeRow;
    private SimpleDraweeView attachmentView;
    private EditText contentEdit;

    /**
     * Stays null until an image is picked; it is put under attachmentsKey at submit either way.
     */
    private String imagePath;

    //  请求参数
    private final String categoryIdKey = "repair_repair_category_id";
    private final String userIdKey = "repair_user_id";
    private final String complexIdKey = "repair_complex_id";
    private final String descriptionKey = "repair_description";
    private final String expectedAtKey = "repair_expected_at";
    private final String rentableIdKey = "repair_rentable_id";
    private final String userNameKey = "repair_user_name";
    private final String userMobileKey = "repair_user_mobile";
    private final String canDirectEnterKey = "repair_can_direct_enter";
    private final String applyAtKey = "repair_apply_at";
    private final String attachmentsKey = "attachments";

    private String userId;
    private String complexId;
    private String rentableId;
    private String userName;
    private String userMobile;

    private KeyboardHelper keyboardWatcher = new KeyboardHelper();

    /**
     * Holds the request as it is built up: defaults from initData, picker choices as they are
     * made, and the remaining fields added at submit.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Filled by onRepairTypesLoaded in the order the presenter returns them. The category sheet
     * lists names in the same order, so a sheet index maps straight back to an entry here.
     */
    private List<RepairTypeResponseJE> repairTypes = new ArrayList<>();

    /**
     * The caller gets RESULT_OK under requestCode only after a successful submit. Backing out
     * through the confirm dialog sets no result.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RepairCreateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter takes this activity as its view and calls back onRepairTypesLoaded and
        // onRepairSubmitted.
        presenter = new RepairSubmitPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is set here so that the findViewById calls in initViews can find the form's
        // views.
        setContentView(R.layout.activity_create_repair);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = AccountHelper.getUserId();
        userName = AccountHelper.getUserNickname();
        userMobile = AccountHelper.getUserPhone();

        complexId = AccountHelper.getCurrentComplexId();
        rentableId = AccountHelper.getCurrentRentableId();

        // A missing complex id or rentable id shows an error toast and closes the screen.
        if (TextUtils.isEmpty(complexId) || TextUtils.isEmpty(rentableId)) {
            showToastSingle("error data");
            finish();
        }

        params.put(userIdKey, userId);
        params.put(complexIdKey, complexId);
        params.put(rentableIdKey, rentableId);
        params.put(userNameKey, userName);
        params.put(userMobileKey, userMobile);
        // These defaults match the tips set in initViews: "no" for direct entry and the
        // no-preference time label. The category id starts as an empty string, which the submit
        // check treats as not yet chosen.
        params.put(canDirectEnterKey, false);
        params.put(expectedAtKey, getString(R.string.repair_time_no));
        params.put(categoryIdKey, "");
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        submitButton = (TextView) findViewById(R.id.toolbar_end);

        typeRow = (CommonRowView) findViewById(R.id.cv_repair_type);
        timeRow = (CommonRowView) findViewById(R.id.cv_repair_time);
        userNameRow = (CommonRowView) findViewById(R.id.cv_repair_user_name);
        phoneRow = (CommonRowView) findViewById(R.id.cv_repair_user_phone);
        inHomeRow = (CommonRowView) findViewById(R.id.cv_repair_in_home);
        attachmentView = (SimpleDraweeView) findViewById(R.id.iv_add_image);
        contentEdit = (EditText) findViewById(R.id.et_repair_content);

        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        // This tip may be shortened for display; the full name is kept in userName for submit.
        userNameRow.setTip(StringUtils.truncateDefault(userName));
        phoneRow.setTip(userMobile);
        inHomeRow.setTip(getString(R.string.no_can));
        timeRow.setTip(getString(R.string.repair_time_no));

        // Removes focus from any of the three edit fields that picked it up while the layout was
        // being built.
        clearFocus();

        // The answer arrives in onRepairTypesLoaded. Until then the type row shows a "no data
        // loaded" toast instead of a sheet.
        presenter.loadRepairTypes();
    }

    @Override
    protected void initListeners() {
        // When the keyboard hides, the fields lose focus and become non-focusable. Tapping the
        // description field turns focusability back on through focusAndShowKeyboard.
        keyboardWatcher.attach(this)
                .setListener(new KeyboardHelper.KeyboardListener() {
                    @Override
                    public void onKeyboardVisibilityChanged(boolean isShow) {
                        if (!isShow) {
                            clearFocus();
                        }
                    }
                });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Leaving asks for confirmation. Confirming closes the dialog and the screen
                // without submitting.
                DialogUtils.showPromptDialog(RepairCreateActivity.this, getString(R.string.editor_out_hint), true, new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(cc.elnoria.app.widget.dialog.WITHDialog dialog, int index) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });

        attachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the picker for a single image. The chosen file comes back in
                // onActivityResult under REQUEST_PICK_IMAGE.
                Boxing.of(BoxingConfigs.createSingleImageConfig())
                        .withIntent(RepairCreateActivity.this, BoxingActivity.class)
                        .start(RepairCreateActivity.this, REQUEST_PICK_IMAGE);
            }
        });

        userNameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final WITHDialog.Builder editDialog = new WITHDialog.Builder(RepairCreateActivity.this);
                editDialog.setTitle(getString(R.string.repair_set_user_name))
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .addAction(getString(R.string.cancel), new WITHDialogAction.ActionListener() {
                            @Override
                            public void onClick(cc.elnoria.app.widget.dialog.WITHDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(getString(R.string.ok), new WITHDialogAction.ActionListener() {
                            @Override
                            public void onClick(cc.elnoria.app.widget.dialog.WITHDialog dialog, int index) {
                                // The name must have 1 to 10 characters. An 11-character entry
                                // shows the length toast and leaves the dialog open for
                                // correction.
                                Editable text = editDialog.getEditText().getText();
                                if (TextUtils.isEmpty(text)) {
                                    showToastSingle(R.string.repair_name_empty);
                                    return;
                                }
                                if (text.length() > 10) {
                                    showToastSingle(R.string.repair_name_length);
                                    return;
                                }

                                dialog.dismiss();
                                // userName is updated along with the tip, because submit takes the
                                // name from this field rather than from the row.
                                userName = text.toString();
                                userNameRow.setTip(userName);
                            }
                        })
                        .show()
                        .setCanceledOnTouchOutside(false);
            }
        });

        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final WITHDialog.Builder editDialog = new WITHDialog.Builder(RepairCreateActivity.this);
                editDialog.setTitle(getString(R.string.repair_set_user_phone))
                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                        .addAction(getString(R.string.cancel), new WITHDialogAction.ActionListener() {
                            @Override
                            public void onClick(cc.elnoria.app.widget.dialog.WITHDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(getString(R.string.ok), new WITHDialogAction.ActionListener() {
                            @Override
                            public void onClick(cc.elnoria.app.widget.dialog.WITHDialog dialog, int index) {
                                // The number is only checked for being non-empty; the numeric
                                // input type limits what can be typed. The new value is kept only
                                // in the row tip.
                                Editable text = editDialog.getEditText().getText();
                                if (TextUtils.isEmpty(text)) {
                                    showToastSingle(R.string.repair_phone_empty);
                                    return;
                                }

                                dialog.dismiss();
                                phoneRow.setTip(text.toString());
                            }
                        })
                        .show()
                        .setCanceledOnTouchOutside(false);
            }
        });

        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The chosen label text is stored as it is under expectedAtKey, so the request
                // carries the displayed string rather than a code.
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.repair_time_weekend));
                list.add(getString(R.string.repair_time_work_day));
                list.add(getString(R.string.repair_time_no));

                DialogUtils.showBottomListSheet(RepairCreateActivity.this, false, list, new WITHBottomSheet.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(String index, String content) {
                        timeRow.setTip(content);
                        params.put(expectedAtKey, content);
                    }
                });

            }
        });

        typeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                List<String> list = new ArrayList<String>();
                // repairTypes is empty until the presenter's load succeeds.
                if (ListUtils.isEmpty(repairTypes)) {
                    showToastSingle(R.string.no_load_data);
                    return;
                }
                for (RepairTypeResponseJE type : repairTypes) {
                    list.add(type.getRepair_category_name());
                }

                DialogUtils.showBottomListSheet(RepairCreateActivity.this, false, list, new WITHBottomSheet.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(String index, String content) {
                        typeRow.setTip(content);
                        // The sheet reports the position as a string. Picking the third name gives
                        // "2", which resolves to repairTypes.get(2) and its category id.
                        params.put(categoryIdKey, repairTypes.get(Integer.parseInt(index)).getRepair_category_id());
                    }
                });
            }
        });

        inHomeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.can));
                list.add(getString(R.string.no_can));

                DialogUtils.showBottomListSheet(RepairCreateActivity.this, false, list, new WITHBottomSheet.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(String index, String content) {
                        inHomeRow.setTip(content);
                        // Direct entry is true only when the chosen label equals the "can" string;
                        // the other option stores false.
                        if (content.equals(getString(R.string.can))) {
                            params.put(canDirectEnterKey, true);
                        } else {
                            params.put(canDirectEnterKey, false);
                        }
                    }
                });
            }
        });

        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusAndShowKeyboard(contentEdit);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Checks run in the order name, phone, description, category. The first failing
                // check shows its toast and stops the submit.
                if (TextUtils.isEmpty(userNameRow.getTip())) {
                    showToastSingle(getString(R.string.repair_name_empty));
                    return;
                }
                if (TextUtils.isEmpty(phoneRow.getTip())) {
                    showToastSingle(getString(R.string.repair_phone_empty));
                    return;
                }

                if (TextUtils.isEmpty(contentEdit.getText())) {
                    showToastSingle(getString(R.string.repair_phone_content));
                    return;
                }
                // Still holds the empty string from initData until the type sheet stores a
                // category id.
                if (TextUtils.isEmpty(params.get(categoryIdKey).toString().trim())) {
                    showToastSingle(getString(R.string.repair_choose_type_empty));
                    return;
                }

                // Name is taken from userName, which the edit dialog updates; mobile is read back
                // from its row tip, because the edit dialogs never update params.
                params.put(userNameKey, userName);
                params.put(userMobileKey, phoneRow.getTip());
                params.put(descriptionKey, contentEdit.getText());
                params.put(attachmentsKey, imagePath);

                // The apply time is the device's local clock, formatted as year-month-day and
                // 24-hour time to the second.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                params.put(applyAtKey, time);

                // The progress dialog shown next is dismissed in onRepairSubmitted, whether the
                // submit succeeds or fails.
                presenter.submitRepair(params);

                showProgressDialog();
            }
        });
    }

    /**
     * 显示键盘并获取焦点
     */
    private void focusAndShowKeyboard(final EditText editText) {
        // Focusability has to be switched back on first, because clearEditTextFocus turns it off
        // when the keyboard hides. The keyboard is shown in a posted runnable so it opens after
        // the focus request is handled. The cursor is then moved to the end of the text.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(editText);
            }
        });
        editText.setSelection(editText.length());
    }

    private void clearFocus() {
        // Covers the description field and the edit fields inside the name and phone rows.
        clearEditTextFocus(contentEdit, phoneRow.getEditText(), userNameRow.getEditText());
    }

    /**
     * Only a field that currently has focus is changed. It loses focus and becomes non-focusable
     * until focusAndShowKeyboard turns focusability back on.
     */
    private void clearEditTextFocus(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText.isFocused()) {
                editText.clearFocus();
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the keyboard listener attached in initListeners.
        keyboardWatcher.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing. From a successful pick, only the first returned item is
        // used. A non-image item is ignored; an image's path is stored for submit and shown in the
        // attachment view.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (requestCode == REQUEST_PICK_IMAGE) {
                BaseMedia baseMedia = medias.get(0);
                if (!(baseMedia instanceof ImageMedia)) return;
                imagePath = ((ImageMedia) baseMedia).getPath();
                ImageLoader2.setImageUrl(attachmentView, imagePath);
            }
        }
    }


    @Override
    public void onRepairTypesLoaded(boolean isSuccess, List<RepairTypeResponseJE> types, String message) {
        // A success needs at least one type. A failure or an empty list shows the message and
        // closes the screen, since the form cannot pass the category check without types.
        if (isSuccess && types != null && types.size() > 0) {
            repairTypes.addAll(types);
        } else {
            showToastSingle(message);
            finish();
        }
    }

    @Override
    public void onRepairSubmitted(boolean isSuccess, String message) {
        // On success the caller of start receives RESULT_OK and the screen closes. On failure the
        // message is shown and the form stays filled so it can be sent again.
        dismissProgressDialog();
        if (isSuccess) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showToastSingle(message);
        }
    }
}
