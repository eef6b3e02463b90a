/*
 * Shows one appointment's details, fetched by its id. startActivity puts the id in the Intent,
 * initData reads it, and initListeners asks AppointmentDetailPresenterImpl for it once the click
 * handlers are wired. onAppointmentLoaded stores the reply in appointment and fills the views. The
 * three click handlers read that stored appointment, so they do nothing before a successful load.
 * Tapping the community opens its info page, the location row opens a map at the parsed
 * coordinates, and the contact text dials the community's appointment contact.
 */
package cc.elnoria.app.module.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.AppointmentResponse;
import cc.elnoria.app.logic.json.ComplexesResponseJE;
import cc.elnoria.app.module.community.activity.CommunityInfoActivity;
import cc.elnoria.app.module.community.activity.MapActivity;
import cc.elnoria.app.module.person.contract.AppointmentDetailContract;
import cc.elnoria.app.module.person.presenter.AppointmentDetailPresenterImpl;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.widget.CommonRowView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OrderDetailActivity extends YPToolBarActivity implements AppointmentDetailContract.AppointmentDetailView {
    private static final String KEY_APPOINTMENT_ID = "appointment_id";

    private AppointmentDetailContract.AppointmentDetailPresenter presenter;
    /**
     * Null until a successful load, and every click handler checks it before use.
     */
    private AppointmentResponse appointment;

    public TextView statusView;
    public TextView contentView;
    public TextView communityView;

    public RelativeLayout locationRow;
    public TextView locationView;

    public TextView connectView;
    public TextView createTimeView;

    public CommonRowView nameRow;
    public CommonRowView genderRow;
    public CommonRowView birthdayRow;
    public CommonRowView checkInTimeRow;
    public CommonRowView phoneRow;
    public CommonRowView inviteCodeRow;

    public TextView descriptionView;

    private String appointmentId;

    public static void startActivity(Context context, String appointmentId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(KEY_APPOINTMENT_ID, appointmentId);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new AppointmentDetailPresenterImpl(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_order_detail, R.string.order_detail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        appointmentId = getIntent().getStringExtra(KEY_APPOINTMENT_ID);
    }

    @Override
    protected void initViews() {
        statusView = findViewById(R.id.tv_status);
        contentView = findViewById(R.id.tv_content);
        communityView = findViewById(R.id.tv_community);
        locationRow = findViewById(R.id.rl_location);
        locationView = findViewById(R.id.tv_location);
        connectView = findViewById(R.id.tv_connect);
        createTimeView = findViewById(R.id.tv_create_time);

        nameRow = findViewById(R.id.view_name);
        genderRow = findViewById(R.id.view_gender);
        birthdayRow = findViewById(R.id.view_birthday);
        checkInTimeRow = findViewById(R.id.view_check_in_time);
        phoneRow = findViewById(R.id.view_phone);
        inviteCodeRow = findViewById(R.id.view_invite_code);

        descriptionView = findViewById(R.id.tv_description);
    }

    @Override
    protected void initListeners() {
        communityView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The click is reported to VdsAgent before it is handled; the other two handlers
                // do the same.
                VdsAgent.onClick(this, view);
                if (appointment != null) {
                    ComplexesResponseJE complex = appointment.getComplex();
                    // A loaded appointment may still lack a complex, in which case the tap does
                    // nothing.
                    if (complex != null) {
                        CommunityInfoActivity.startActivity(OrderDetailActivity.this, complex.getComplex_id());
                    }
                }
            }
        });
        locationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (appointment != null) {
                    ComplexesResponseJE complex = appointment.getComplex();
                    // Both coordinate strings must be non-empty before any parsing is tried.
                    if ((complex != null) && (!TextUtils.isEmpty(complex.getComplex_latitude())) && !TextUtils.isEmpty(complex.getComplex_longtitude())) {
                        try {
                            // Text that is not a number throws NumberFormatException. That
                            // exception is caught below, so the map simply does not open.
                            double la = Double.valueOf(complex.getComplex_latitude());
                            double lo = Double.valueOf(complex.getComplex_longtitude());
                            // Longitude goes before latitude in this call. For example, latitude
                            // "31.2" and longitude "121.5" start MapActivity with 121.5 and then
                            // 31.2. The name and address shown come from the appointment, not the
                            // complex.
                            MapActivity.start(OrderDetailActivity.this, lo, la, appointment.getComplex_name(), appointment.getComplex_address());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        connectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (appointment != null) {
                    ComplexesResponseJE complex = appointment.getComplex();
                    if (complex != null) {
                        // Dials the complex's appointment contact, not the phone number entered on
                        // the appointment.
                        CallUtils.callPhone(OrderDetailActivity.this, complex.getComplex_appointment_contact());
                    }
                }
            }
        });
        // Requested after all listeners are set; until onAppointmentLoaded stores a result, the
        // handlers stay inert.
        presenter.loadAppointment(appointmentId);
    }

    @Override
    public void onAppointmentLoaded(boolean success, AppointmentResponse appointment, String error) {
        // A failed or null reply leaves every view at its layout default, and the error text is
        // not shown.
        if (success && (appointment != null)) {
            this.appointment = appointment;
            statusView.setText(appointment.getAppointment_app_title());
            // Only the content line changes color. Values other than "1" and "0" keep the color
            // set in the layout.
            if ("1".equals(appointment.getAppointment_is_finished())) { // 已完成
                contentView.setTextColor(ContextCompat.getColor(this, R.color.color_99));
            } else if ("0".equals(appointment.getAppointment_is_finished())) {  // 未完成
                contentView.setTextColor(ContextCompat.getColor(this, R.color.color_62A9FF));
            }
            contentView.setText(appointment.getAppointment_app_content());
            communityView.setText(appointment.getComplex_name());
            locationView.setText(appointment.getComplex_address());
            createTimeView.setText(appointment.getAppointment_created_at());

            nameRow.setTip(appointment.getAppointment_name());

            // Values other than "1" and "2" leave the gender row's tip as it was.
            if ("1".equals(appointment.getAppointment_gender())) {    // 男生
                genderRow.setTip(getString(R.string.gender_boy));
            } else if ("2".equals(appointment.getAppointment_gender())) {     // 女生
                genderRow.setTip(getString(R.string.gender_girl));
            }

            if (!TextUtils.isEmpty(appointment.getAppointment_birthday())) {    // 生日
                birthdayRow.setTip(appointment.getAppointment_birthday());
                birthdayRow.setVisibility(View.VISIBLE);
            } else {
                birthdayRow.setVisibility(View.GONE);   // 若无，隐藏
            }
            // Unlike the birthday and invite-code rows, the check-in time and phone rows always
            // stay visible, even when their values are empty.
            checkInTimeRow.setTip(appointment.getAppointment_checkin_start_time());
            phoneRow.setTip(appointment.getAppointment_mobile());

            if (!TextUtils.isEmpty(appointment.getAppointment_invite_code())) { // 邀请码
                inviteCodeRow.setTip(appointment.getAppointment_invite_code());
                inviteCodeRow.setVisibility(View.VISIBLE);
            } else {
                inviteCodeRow.setVisibility(View.GONE); // 若无，隐藏
            }

            // An empty user comment shows the placeholder "无" instead of a blank line.
            if (!TextUtils.isEmpty(appointment.getAppointment_user_comment())) {
                descriptionView.setText(appointment.getAppointment_user_comment());
            } else {
                descriptionView.setText("无");
            }
        }
    }
}
