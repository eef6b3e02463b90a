/*
 * Displays a person's profile details as text rows, hiding each row whose value is empty, plus a
 * tag group. Views are found in onViewCreated. onActivityCreated then reads isMe and, for the
 * signed-in user, fills the rows from AccountHelper; other profiles arrive when the host calls
 * showContact. showContact also counts how many rows have values. For the user's own profile only,
 * it shows a prompt to complete their info, which opens the edit screen.
 */
package cc.elnoria.app.module.person.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.Space;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.person.activity.PersonEditActivity;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.widget.TagGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PersonInfoFragment extends YPFragment {
    public TextView realNameView;
    public TextView workView;
    public TextView collegeView;
    public TextView checkInView;
    public TextView hometownView;
    public TextView emotionView;
    public FrameLayout perfectInfoLayout;
    public TextView birthdayView;
    public TagGroup tagGroup;

    private boolean isMe;
    private Contact contact;

    private static final String ARG_IS_ME = "key_me";
    private static final int MIN_FILLED_FIELDS = 2; // 未完善最少字段个数
    /**
     * Tab index handed to PersonEditActivity when the prompt is tapped.
     */
    private static final int DEFAULT_EDIT_TAB = 0;

    public static PersonInfoFragment newInstance(boolean isMe) {
        PersonInfoFragment fragment = new PersonInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_ME, isMe);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every branch of showContact writes to these views. Because onViewCreated runs before
        // onActivityCreated, the first showContact call there finds them set.
        realNameView = (TextView) getView().findViewById(R.id.tv_real_name);
        workView = (TextView) getView().findViewById(R.id.tv_work);
        birthdayView = (TextView) getView().findViewById(R.id.tv_birthday);
        collegeView = (TextView) getView().findViewById(R.id.tv_college_name);
        checkInView = (TextView) getView().findViewById(R.id.tv_check_in_time);
        hometownView = (TextView) getView().findViewById(R.id.tv_hometown);
        emotionView = (TextView) getView().findViewById(R.id.tv_emotion);
        perfectInfoLayout = (FrameLayout) getView().findViewById(R.id.fl_perfect_info);
        tagGroup = (TagGroup) getView().findViewById(R.id.tag_group);
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before showContact, because the prompt branch at the end of showContact depends on
        // it.
        isMe = getArguments().getBoolean(ARG_IS_ME);

        if (isMe) {
            showContact(AccountHelper.getUser());
        }

        perfectInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the edit screen for a result, starting on DEFAULT_EDIT_TAB.
                PersonEditActivity.startForResult(getActivity(), DEFAULT_EDIT_TAB);
            }
        });
    }

    public void showContact(Contact contact) {
        // A null contact returns early and leaves every view as it was.
        if (contact == null)
            return;

        this.contact = contact;

        // Counts rows that end up visible; the tag list is not counted.
        int filledFields = 0;

        // May be null, in which case the check-in row is hidden below.
        Space space = contact.getCurrentSpace();

        if (TextUtils.isEmpty(contact.getRealName())) {
            realNameView.setVisibility(View.GONE);
        } else {
            filledFields += 1;
            realNameView.setText(contact.getRealName());
            realNameView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(contact.getCompany())) {
            workView.setVisibility(View.GONE);
        } else {
            filledFields += 1;
            workView.setVisibility(View.VISIBLE);
            workView.setText(contact.getCompany());
        }

        if (TextUtils.isEmpty(contact.getBirthday())) {
            birthdayView.setVisibility(View.GONE);
        } else {
            filledFields += 1;
            birthdayView.setVisibility(View.VISIBLE);
            birthdayView.setText(DateUtils.formatBirthdayCn(contact.getBirthday()));
        }

        if (TextUtils.isEmpty(contact.getCollegeName())) {
            collegeView.setVisibility(View.GONE);
        } else {
            filledFields += 1;
            collegeView.setVisibility(View.VISIBLE);
            collegeView.setText(contact.getCollegeName());
        }

        if (space != null) {
            // Check-in counts only when a space exists and has a non-empty time, which is
            // reformatted to a year-month-day pattern and placed into the check_in_time string.
            if (!TextUtils.isEmpty(space.getCheckInTime())) {
                filledFields += 1;
                checkInView.setText(getString(R.string.check_in_time,
                        DateUtils.convertDate(space.getCheckInTime(), "yyyy年MM月dd日")));
                checkInView.setVisibility(View.VISIBLE);
            } else {
                checkInView.setVisibility(View.GONE);
            }
        } else {
            checkInView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(contact.getHometownCityName())) {
            hometownView.setVisibility(View.GONE);
        } else {
            filledFields += 1;
            hometownView.setVisibility(View.VISIBLE);
            hometownView.setText(contact.getHometownCityName());
        }

        if (TextUtils.isEmpty(contact.getEmotion())) {
            emotionView.setVisibility(View.GONE);
        } else {
            filledFields += 1;
            emotionView.setVisibility(View.VISIBLE);
            emotionView.setText(contact.getEmotion());
        }

        // Tags are set only for a non-empty list; an empty or missing list leaves the group
        // showing whatever it had before.
        if (!ListUtils.isEmpty(contact.getTagList())) {
            tagGroup.setTags(contact.getTagList());
        }

        if (isMe) {
            // With MIN_FILLED_FIELDS at 2, a profile with only real name and company filled counts
            // 2 and shows the prompt; adding a birthday makes 3 and hides it.
            if (filledFields <= MIN_FILLED_FIELDS) {
                perfectInfoLayout.setVisibility(View.VISIBLE);
            } else {
                if (perfectInfoLayout.getVisibility() == View.VISIBLE)
                    perfectInfoLayout.setVisibility(View.GONE);
            }
        } else {
            // Other people's profiles never show the prompt.
            if (perfectInfoLayout.getVisibility() == View.VISIBLE)
                perfectInfoLayout.setVisibility(View.GONE);
        }
    }
}
