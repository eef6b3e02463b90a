/*
 * Lets the user pick one group member, or the catch-all "任何人" entry, and returns the choice to the
 * caller through setResult. Members come either from the "group_members" extra, which is shown as
 * given, or from the host app's user callback via requestToken, which answers in onSuccess or
 * onError on this activity. A fetched list gets a leading "任何人" entry and an initial letter per
 * member, is sorted, and is handed to GroupMemberAdapter. The adapter's letter positions drive the
 * side bar, and its data changes refresh the header decoration. Failures show a retry action that
 * repeats the request behind the small progress bar.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.adapter.GroupMemberAdapter;
import com.ralnebex.redpacketui.helper.HeaderDecoration;
import com.ralnebex.redpacketui.helper.PinyinHelper;
import com.ralnebex.redpacketui.ui.base.RPBaseActivity;
import com.ralnebex.redpacketui.util.NetworkUtil;
import com.ralnebex.redpacketui.widget.RPSideBar;
import com.ralnebex.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RPGroupMemberActivity extends RPBaseActivity implements View.OnClickListener, ResultCallback<List<RPUserBean>>, GroupMemberAdapter.OnMemberClickListener {

    /**
     * Null unless the caller passed a list; loadMembers uses null to decide whether to fetch.
     */
    private ArrayList<RPUserBean> groupMembers;

    private RelativeLayout memberHeadLayout;
    private FrameLayout memberListLayout;
    private ProgressBar progressBar;
    private PinyinHelper pinyinHelper;
    private RecyclerView mRecyclerView;
    private GroupMemberAdapter memberAdapter;
    private String groupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // onMemberClick returns the adapter's already prepared list, so when that list is passed
        // back in here it is displayed without fetching or preparing again.
        groupMembers = intent.getParcelableArrayListExtra("group_members");
        groupId = getIntent().getStringExtra("group_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_group_member;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        memberHeadLayout = ((RelativeLayout) findViewById(R.id.layout_group_member_head));
        memberListLayout = ((FrameLayout) findViewById(R.id.layout_group_member));
        progressBar = ((ProgressBar) findViewById(R.id.group_progressBar));
        pinyinHelper = PinyinHelper.getInstance();
        RPSideBar mSideBar = (RPSideBar) findViewById(R.id.contact_sidebar);
        TextView mDialog = (TextView) findViewById(R.id.contact_dialog);
        mRecyclerView = (RecyclerView) findViewById(R.id.contact_member);
        mSideBar.setTextView(mDialog);
        memberHeadLayout.setOnClickListener(this);
        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        if (TextUtils.isEmpty(PreferenceStore.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            String subTitle = String.format(getString(R.string.subtitle_content), PreferenceStore.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitle);
        }

        mSideBar.setOnTouchingLetterChangedListener(new RPSideBar.TouchingLetterListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // positionOfLetter gives -1 when no member is filed under the touched letter, and
                // in that case the list is not scrolled.
                int position = memberAdapter.positionOfLetter(s.charAt(0));
                if (position != -1) {
                    mRecyclerView.scrollToPosition(position);
                }
            }
        });

        memberAdapter = new GroupMemberAdapter(mContext);
        memberAdapter.setOnMemberClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(memberAdapter);
        final HeaderDecoration headerDecoration = new HeaderDecoration(memberAdapter);
        mRecyclerView.addItemDecoration(headerDecoration);

        // invalidateHeaders runs on every full data change, so the section headers follow the new
        // member order.
        memberAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headerDecoration.invalidateHeaders();
            }
        });
        loadMembers();
    }

    private void loadMembers() {
        if (groupMembers == null) {
            if (NetworkUtil.isNetworkAvailable(RPGroupMemberActivity.this)) {
                showLoading();
                // This activity is the ResultCallback, so the fetched list arrives in onSuccess
                // and failures arrive in onError. If no user callback is registered, no request is
                // made and the loading view stays.
                if (RedPacket.getInstance().getUserCallback() != null) {
                    RedPacket.getInstance().getUserCallback().requestToken(groupId, RPGroupMemberActivity.this);
                }
            } else {
                showToast(getString(R.string.error_not_net_connect));
                showRetry();
            }
        } else {
            memberAdapter.setMembers(groupMembers);
        }
    }

    private void prepareMembers(List<RPUserBean> members) {
        //增加“任何人”"none"
        final RPUserBean member = new RPUserBean();
        // Sentinel "anyone" entry with userId "-1", avatar "none" and sort letter "$". Real
        // members get a letter A–Z or "#" instead.
        member.userNickname = "任何人";
        member.sortLetters = "$";
        member.userId = "-1";
        member.userAvatar = "none";
        member.sortLetters = "$";
        // The sentinel is inserted at index 0, so the loop starts at 1 and never rewrites it.
        // members must be mutable, because add on a fixed-size list throws
        // UnsupportedOperationException.
        members.add(0, member);
        for (int i = 1; i < members.size(); i++) {
            // Empty avatars and nicknames get the placeholders "none" and "unknown", so every
            // member has a nickname to convert to pinyin.
            if (TextUtils.isEmpty(members.get(i).userAvatar)) {
                members.get(i).userAvatar = "none";
            }
            if (TextUtils.isEmpty(members.get(i).userNickname)) {
                members.get(i).userNickname = "unknown";
            }
            String pinyin = pinyinHelper.toPinyin(members.get(i).userNickname);
            // The sort letter is the uppercased first character of the pinyin. Pinyin starting
            // with "w" gives "W"; pinyin starting with "3" fails the [A-Z] test and gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                members.get(i).sortLetters = sortString.toUpperCase();
            } else {
                members.get(i).sortLetters = "#";
            }
        }
        // A fresh RPUserBean serves as the comparator, so RPUserBean decides how "$", the letters
        // and "#" are ordered.
        Collections.sort(members, new RPUserBean());
        memberAdapter.setMembers(members);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tapping the head layout, which is visible in the retry state, returns the "任何人" entry
        // directly. The result intent is getIntent(), so the caller's original extras travel back
        // with it, while group_members is overwritten with null.
        if (v.getId() == R.id.layout_group_member_head) {
            final RPUserBean member = new RPUserBean();
            member.userNickname = "任何人";
            member.sortLetters = "$";
            member.userId = "-1";
            member.userAvatar = "none";

            Intent intent = getIntent();
            intent.putExtra("group_member", member);
            intent.putParcelableArrayListExtra("group_members", null);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onMemberClick(RPUserBean member, int position) {
        Intent intent = getIntent();
        intent.putExtra("group_member", member);
        // Returns the chosen member together with the adapter's full prepared list.
        intent.putParcelableArrayListExtra("group_members", memberAdapter.getMembers());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showRetry() {
        // Retry state hides the list and shows the head layout, so the "任何人" choice stays
        // reachable without any member list.
        hideLoading();
        hideProgress();
        memberListLayout.setVisibility(View.GONE);
        memberHeadLayout.setVisibility(View.VISIBLE);
        setLoadingWithAction(true, "", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (NetworkUtil.isNetworkAvailable(RPGroupMemberActivity.this)) {
                    // A retry shows only the small progress bar; onSuccess or onError hides it
                    // again.
                    showProgress();
                    if (RedPacket.getInstance().getUserCallback() != null) {
                        RedPacket.getInstance().getUserCallback().requestToken(groupId, RPGroupMemberActivity.this);
                    }
                } else {
                    showToast(getString(R.string.error_not_net_connect));
                }
            }
        });
    }

    private void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }


    private void showProgress() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isStatusBarTintEnabled() {
        return false;
    }

    @Override
    public void onSuccess(List<RPUserBean> result) {
        // Visibility is switched to the list before the result is checked; a null or empty result
        // then switches it back through showRetry.
        memberListLayout.setVisibility(View.VISIBLE);
        memberHeadLayout.setVisibility(View.GONE);
        hideLoading();
        hideProgress();
        if (result != null && result.size() != 0) {
            prepareMembers(result);
        } else {
            showRetry();
        }
    }

    @Override
    public void onError(String code, String message) {
        // Every error code leads to the same retry state.
        showRetry();
    }
}
