/*
 * Collects a viewing appointment for one community and submits it through OrderRoomPresenter. The
 * form holds name, phone, birthday, gender, expected move-in period, invite code and remarks.
 * initData builds the move-in choices from today's date into three lists that share indexes; the
 * picker stores the chosen index, and the commit handler uses it to look up the section code, the
 * label and a year-month string. Text fields start non-focusable and take focus only when tapped,
 * and a KeyboardHelper listener clears focus again whenever the keyboard closes. The presenter
 * answers through showOrderResult, which either opens the success screen or shows the error
 * message.
 */
package cc.elnoria.app.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.OrderRoomResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.community.contract.OrderRoomContract;
import cc.elnoria.app.module.community.presenter.OrderRoomPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.KeyboardHelper;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderLookActivity extends YPToolBarActivity implements OrderRoomContract.View2 {

    /**
     * communityId is sent as the appointment's complex id, and name is later passed on to the
     * success screen.
     */
    public static void start(Context context, String communityId, String name) {
        Intent intent = new Intent(context, OrderLookActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private TextView commitView;
    private RelativeLayout birthdayLayout;
    private EditText nameEdit, telEdit, requireEdit, codeEdit;
    private AppCompatCheckBox boyCheck, girlCheck;
    private TextView birthdayView, liveInView;
    private LinearLayout parentLayout;

    private String communityId;
    private String name;

    /**
     * Created in createSubscription; the commit listener calls submitOrder on it, so it must exist
     * before the form can be sent.
     */
    private OrderRoomContract.Presenter presenter;
    /**
     * Mirrors the keyboard state reported by permissionHelper, so the handlers only hide the
     * keyboard when it is actually open.
     */
    private boolean keyboardShown;
    private KeyboardHelper permissionHelper = new KeyboardHelper();

    private List<String> liveInOptions = new ArrayList<>();
    private List<String> sectionCodes = new ArrayList<>();
    private List<String> checkinTypes = new ArrayList<>();

    /**
     * Index into the three option lists, set by the picker; -1 means nothing has been picked yet
     * and blocks submission.
     */
    private int selectedIndex = -1;

    @Override
    protected Subscription createSubscription() {
        presenter = new OrderRoomPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        setContentView(R.layout.activity_order_look);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        communityId = getIntent().getStringExtra("communityId");
        name = getIntent().getStringExtra("name");

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // The three lists are index-aligned: label, section code and month-offset type
        liveInOptions.add("紧急入住");
        sectionCodes.add("0");
        checkinTypes.add("0");

        // Parts of the current month that are already past are left out. On day 1-10 this month
        // offers codes 1 and 2, on day 11-20 only code 2, and from day 21 neither, so the lists
        // end with 8, 7 or 6 entries. For example, on day 15 of month 6 the entries are code 0,
        // this month's codes 2 and 3, next month's codes 1 to 3, and one whole-month entry of type
        // 2.
        if (day < 11) {
            liveInOptions.add("本月上旬");
            checkinTypes.add("0");
            sectionCodes.add("1");

            liveInOptions.add("本月中旬");
            checkinTypes.add("0");
            sectionCodes.add("2");

        } else if (day < 21) {
            liveInOptions.add("本月中旬");
            checkinTypes.add("0");
            sectionCodes.add("2");
        }

        // The code-3 entry for the current month is always added, even on the last days of the
        // month.
        liveInOptions.add("本月下旬");
        sectionCodes.add("3");
        checkinTypes.add("0");

        liveInOptions.add("下月上旬");
        checkinTypes.add("1");
        sectionCodes.add("1");

        liveInOptions.add("下月中旬");
        checkinTypes.add("1");
        sectionCodes.add("2");

        liveInOptions.add("下月下旬");
        checkinTypes.add("1");
        sectionCodes.add("3");

        // The whole-month entry always has section code 4. November and December get their own
        // types 3 and 4, because the target month falls in the next year; every other month gets
        // type 2.
        if (month == 11) {
            liveInOptions.add("1月份");
            sectionCodes.add("4");
            checkinTypes.add("3");
        } else if (month == 12) {
            liveInOptions.add("2月份");
            sectionCodes.add("4");
            checkinTypes.add("4");
        } else {
            liveInOptions.add((month + 1) + "月份");
            sectionCodes.add("4");
            checkinTypes.add("2");
        }

    }

    @Override
    protected void initViews() {

        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_bir);

        birthdayView = (TextView) findViewById(R.id.tv_bir);
        commitView = (TextView) findViewById(R.id.tv_commit);

        nameEdit = (EditText) findViewById(R.id.et_name);
        telEdit = (EditText) findViewById(R.id.et_tel);
        requireEdit = (EditText) findViewById(R.id.et_require);
        codeEdit = (EditText) findViewById(R.id.et_code);

        girlCheck = (AppCompatCheckBox) findViewById(R.id.cb_girl);
        boyCheck = (AppCompatCheckBox) findViewById(R.id.cb_boy);
        liveInView = (TextView) findViewById(R.id.tv_live_in);

        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);

        // Prefills the phone field with the signed-in account's number.
        telEdit.setText(AccountHelper.getUserPhone());

        // Every field starts non-focusable, so no keyboard opens until a field is tapped.
        clearFocus();
    }

    private void clearFocus() {
        disableFocus(nameEdit, telEdit, requireEdit, codeEdit);
    }

    /**
     * Turns focus back on for one field and posts the keyboard request so it runs after the focus
     * change has been handled; the caret is then moved to the end of any existing text.
     */
    private void focusEdit(final EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        edit.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(edit);
            }
        });
        edit.setSelection(edit.length());
    }

    /**
     * Drops focus and focusability together, so a later tap reaches the click listeners that call
     * focusEdit.
     */
    private void disableFocus(EditText... edits) {
        for (EditText edit : edits) {
            edit.clearFocus();
            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void initListeners() {
        // Keeps keyboardShown current and locks all fields again whenever the keyboard closes.
        permissionHelper.attach(this)
                .setKeyboardListener(new KeyboardHelper.KeyboardListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean keyboardOpen) {
                        keyboardShown = keyboardOpen;
                        if (!keyboardOpen) {
                            clearFocus();
                        }
                    }
                });

        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEdit(nameEdit);
            }
        });
        telEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEdit(telEdit);
            }
        });
        requireEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEdit(requireEdit);
            }
        });
        codeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEdit(codeEdit);
            }
        });
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (keyboardShown) {
                    KeyboardUtils.hideKeyboard(OrderLookActivity.this);
                }

                Date selectedDate = null;

                // A birthday that was already chosen is parsed back with the same yyyy-MM-dd
                // pattern it was written with, so the picker opens on it; otherwise the picker
                // gets null.
                if (!TextUtils.isEmpty(birthdayView.getText()))
                    selectedDate = DateUtils.parseDate(birthdayView.getText().toString(), "yyyy-MM-dd");

                DialogUtils.showBirthdayPicker(OrderLookActivity.this, selectedDate, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date dateSelected, View v) {
                        birthdayView.setText(DateUtils.formatDate(dateSelected, "yyyy-MM-dd"));
                    }
                });

            }
        });

        // This listener is registered only on parentLayout, so v is never an EditText, and every
        // touch that reaches it clears focus and hides an open keyboard. Returning false leaves
        // the event unconsumed, so normal touch handling continues.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    clearFocus();
                    if (keyboardShown) {
                        KeyboardUtils.hideKeyboard(parentLayout);
                    }
                }

                return false;
            }
        });

        boyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (keyboardShown) {
                    KeyboardUtils.hideKeyboard(OrderLookActivity.this);
                }
                // The two checkboxes act as a radio pair: tapping one checks it, even if it was
                // already checked, and unchecks the other.
                boyCheck.setChecked(true);
                if (girlCheck.isChecked()) {
                    girlCheck.setChecked(false);
                }
            }
        });

        // Opens a single-column picker over the labels prepared in initData.
        liveInView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (keyboardShown) {
                    KeyboardUtils.hideKeyboard(OrderLookActivity.this);
                }
                DialogUtils.showOptionsPicker(OrderLookActivity.this,
                        OrderLookActivity.this.getString(R.string.live_in_time),
                        liveInOptions, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Only the first level is used; its index is kept so the commit
                                // step can read the matching section code and type.
                                liveInView.setText(liveInOptions.get(options1));
                                selectedIndex = options1;
                            }
                        });
            }
        });

        girlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (keyboardShown) {
                    KeyboardUtils.hideKeyboard(OrderLookActivity.this);
                }
                girlCheck.setChecked(true);
                if (boyCheck.isChecked()) {
                    boyCheck.setChecked(false);
                }
            }
        });

        commitView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (keyboardShown) {
                    KeyboardUtils.hideKeyboard(OrderLookActivity.this);
                }

                // Gender stays 2 unless the first checkbox is checked, so leaving both unchecked
                // also sends 2.
                String gender = "2";

                if (boyCheck.isChecked()) {
                    gender = "1";
                }

                OrderRoomResponseJE orderRoomResponseJE = new OrderRoomResponseJE();

                orderRoomResponseJE.setAppointment_gender(gender);
                orderRoomResponseJE.setAppointment_invite_code(codeEdit.getText().toString());
                orderRoomResponseJE.setAppointment_user_comment(requireEdit.getText().toString());

                // This local name shadows the field: it is the person's name from the form, while
                // the field keeps the community name for the success screen.
                String name = nameEdit.getText().toString();
                String tel = telEdit.getText().toString();
                String bir = birthdayView.getText().toString();

                // A completely blank form gets one general prompt; otherwise the fields are
                // checked in screen order and only the first missing one is reported.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(tel)
                        && TextUtils.isEmpty(bir) && selectedIndex == -1) {
                    showToastSingle("填写完表单的资料才能预约哦");
                    return;
                }

                if (TextUtils.isEmpty(name)) {
                    showToastSingle("请输入您的姓名");
                    return;
                }

                orderRoomResponseJE.setAppointment_name(name);

                if (TextUtils.isEmpty(tel)) {
                    showToastSingle("请输入您的手机号码");
                    return;
                }

                orderRoomResponseJE.setAppointment_mobile(tel);

                if (TextUtils.isEmpty(bir)) {
                    showToastSingle("请选择出生日期");
                    return;
                }

                orderRoomResponseJE.setAppointment_birthday(bir);

                if (selectedIndex == -1) {
                    showToastSingle("请选择您的预计入住时间");
                    return;
                }

                // Year and month are read again at submit time to build the date string below.
                int year = com.ralnebex.redpacketui.util.DateUtils.getCurrentYear();
                int month = com.ralnebex.redpacketui.util.DateUtils.getCurrentMonth() + 1;

                String date = "";

                // Section code, label and type are all read at the same index, which relies on
                // initData having kept the three lists aligned.
                orderRoomResponseJE.setSection(sectionCodes.get(selectedIndex));
                orderRoomResponseJE.setAppointment_checkin_time(liveInOptions.get(selectedIndex));

                // Year-month the chosen live-in option falls in
                switch (checkinTypes.get(selectedIndex)) {

                    // Type 0 is the current month, written without zero padding, for example Y-6.
                    case "0":
                        date = year + "-" + month;
                        break;
                    // Next month; December gives 13, which wraps to month 1 and increments the
                    // year.
                    case "1":
                        month += 1;
                        if (month > 12) {
                            year += 1;
                            month -= 12;
                        }
                        date = year + "-" + month;
                        break;
                    // Two months ahead with no wrap. This type is only added when the month in
                    // initData was neither 11 nor 12; for example, month 6 yields Y-8.
                    case "2":
                        month += 2;
                        date = year + "-" + month;
                        break;
                    // Type 3 comes from a November visit and means January of next year; type 4
                    // comes from December and means February of next year.
                    case "3":
                        year += 1;
                        date = year + "-1";
                        break;
                    case "4":
                        year += 1;
                        date = year + "-2";
                        break;
                    // Any other type stops here without submitting.
                    default:
                        showToastSingle("日期错误");
                        return;
                }

                orderRoomResponseJE.setDate(date);
                // The area code is fixed and does not depend on the entered number.
                orderRoomResponseJE.setAppointment_area_code("+86");
                orderRoomResponseJE.setAppointment_complex_id(communityId);

                // The outcome is reported back through showOrderResult.
                presenter.submitOrder(orderRoomResponseJE);

            }
        });

    }

    @Override
    public void showOrderResult(boolean success, String fieldString, String msg) {
        // On success this screen closes, and the success screen gets the server's field string
        // plus the community name from the intent.
        if (success) {
            finish();
            OrderSuccessActivity.start(this, fieldString, name);
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the keyboard listener attached in initListeners.
        permissionHelper.detach();
    }

}
