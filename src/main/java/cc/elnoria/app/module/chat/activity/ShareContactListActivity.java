/*
 * Lets the user pick one or more contacts from a sectioned list and share content with them. The
 * presenter fills the list through onContactsLoaded. Each tap toggles the check flag on the tapped
 * row's ShareBean and on every other row with the same EaseMob id. It also adds the bean to or
 * removes it from checkedShareBeans. The input bar with the user's avatar is shown only while that
 * list is non-empty. Send passes the checked beans, the typed text and the ShareContent to
 * EMMessageUtils and returns RESULT_OK to the caller.
 */
package cc.elnoria.app.module.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.common.entry.ShareSection;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.impl.ContactListPresenter;
import cc.elnoria.app.module.chat.contract.GroupListContract;
import cc.elnoria.app.module.chat.model.ShareBean;
import cc.elnoria.app.module.chat.util.EMMessageUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareContactListActivity extends YPToolBarActivity implements GroupListContract.View2 {

    public static final String TAG = "ShareContactListActivity";
    public RecyclerView recyclerView;
    public LinearLayout inputLayout;
    public EditText contentEdit;
    public SimpleDraweeView avatarView;
    public TextView sendButton;

    public GroupListContract.Presenter presenter;
    public ShareContactAdapter adapter;
    /**
     * Holds one entry per checked contact, in the order they were picked; the click listener keeps
     * it in step with the beans' check flags.
     */
    private List<ShareBean> checkedShareBeans = new ArrayList<>();
    public ShareContent shareContent;

    /**
     * The context is cast to Activity so a result can be returned, so a non-Activity context
     * throws ClassCastException here.
     */
    public static void start(Context context, ShareContent content, int requestCode) {
        Intent intent = new Intent(context, ShareContactListActivity.class);
        intent.putExtra("key_share_content", content);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // initListeners calls presenter.loadContacts, so this assignment has to have run before
        // then.
        presenter = new ContactListPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_share_contact_list, R.string.share_target_select);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The same extra key is written by both start methods in this package, so either caller's
        // content arrives here.
        shareContent = getIntent().getParcelableExtra("key_share_content");
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        contentEdit = (EditText) findViewById(R.id.et_content);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        sendButton = (TextView) findViewById(R.id.tv_send);
        adapter = new ShareContactAdapter();
        LinearLayout footerView = new LinearLayout(this);
        // A blank 120dp footer adds empty scroll space below the last contact row.
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp_2_px_int(120.0F)));
        adapter.addFooterView(footerView);
    }

    @Override
    protected void initListeners() {
        ImageLoader2.loadThumbnail(avatarView, AccountHelper.getUserAvatar());
        recyclerView.setAdapter(adapter);
        // Results arrive in onContactsLoaded and replace the adapter data, which starts out null.
        presenter.loadContacts();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows carry no bean, so only contact rows toggle; a null item is ignored.
                ShareSection targetSection = (ShareSection) adapter.getItem(position);
                if (targetSection != null && !targetSection.isHeader) {
                    final ShareBean shareBean = targetSection.t;

                    // Unchecking: clear the flag on every row with this contact's EaseMob id, so a
                    // contact listed under more than one section shows the same state everywhere.
                    if (shareBean.isCheck()) {//之前已选中
                        shareBean.setCheck(false);

                        List<ShareSection> shareSectionList = adapter.getData();
                        for (ShareSection shareSection : shareSectionList) {
                            if (!targetSection.isHeader) {
                                ShareBean s = shareSection.t;
                                if (s != null && s.getEaseMobId().equals(shareBean.getEaseMobId())) {
                                    s.setCheck(false);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // Removes only the first bean with a matching id; a contact is added once
                        // per check, so one removal restores the list.
                        for (Iterator<ShareBean> it = checkedShareBeans.iterator(); it.hasNext(); ) {
                            ShareBean s = it.next();
                            if (s != null && s.easeMobId.equals(shareBean.easeMobId)) {
                                it.remove();
                                break;
                            }
                        }

                        Logger2.e(TAG, "checkShareBean size = " + checkedShareBeans.size());
                        // The last selection was just removed, so the input bar is hidden and the
                        // keyboard closed.
                        if (checkedShareBeans.size() == 0) {
                            inputLayout.setVisibility(View.GONE);
                            KeyboardUtils.hideSoftInput(contentEdit);
                        }
                    } else {//之前未选中
                        // Checking mirrors the branch above: every row with the same id is
                        // flagged, but only the tapped bean is added to the list.
                        shareBean.setCheck(true);

                        List<ShareSection> shareSectionList = adapter.getData();
                        for (ShareSection shareSection : shareSectionList) {
                            if (!targetSection.isHeader) {
                                ShareBean s = shareSection.t;
                                if (s != null && s.getEaseMobId().equals(shareBean.getEaseMobId())) {
                                    s.setCheck(true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();

                        checkedShareBeans.add(shareBean);
                        // A size of 1 means this was the first pick, so the input bar appears;
                        // later picks leave it as it is.
                        if (checkedShareBeans.size() == 1) {
                            inputLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The text may be empty; it is passed on unchanged.
                String leavingWord = contentEdit.getText().toString();
                EMMessageUtils.sendShareMessages(checkedShareBeans, leavingWord, shareContent);
                // ShareRecentContactListActivity finishes itself when it gets this result, so both
                // screens close after a send.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onContactsLoaded(boolean result, List<ShareSection> data, String errorMsg) {
        // A failed or empty load leaves the adapter as it was, and errorMsg is not shown.
        if (result && !ListUtils.isEmpty(data)) {
            adapter.setNewData(data);
        }
    }

    /**
     * Two row types: section headers bound by convertHead and contact rows bound by convert.
     */
    private class ShareContactAdapter extends BaseSectionQuickAdapter {

        private ShareContactAdapter() {
            // Starts with no data until onContactsLoaded supplies the sections.
            super(R.layout.item_share_contact_list, R.layout.item_category_header, null);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SectionEntity item) {
            bindHeader(helper, (ShareSection) item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (ShareSection) item);
        }

        protected void bindHeader(BaseViewHolder helper, ShareSection item) {
            helper.setText(R.id.tv_category, item.header);
        }

        protected void bindItem(BaseViewHolder helper, ShareSection item) {
            final ShareBean shareBean = item.t;

            WithTwoImageView avatar = helper.getView(R.id.iv_avatar);
            TextView nickname = helper.getView(R.id.tv_name);
            ImageView check = helper.getView(R.id.iv_check);

            // A row without a bean keeps whatever a recycled view last showed.
            if (shareBean != null) {
                avatar.setImageSmallUrl(shareBean.getAvatar());
                nickname.setText(shareBean.getName());

                // The check icon follows the bean's flag, so notifyDataSetChanged after a toggle
                // redraws every copy of that contact.
                if (shareBean.isCheck()) {
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setVisibility(View.GONE);
                }
            }
        }
    }
}
