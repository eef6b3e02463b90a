/*
 * Shows a searchable, paged list of topics from TopicListPresenter and returns the tapped one to
 * the caller as a PostTopicResponse list under "key_topic". The caller passes a "start" position,
 * which is stored in the record together with the formatted topic text and its length. Search box
 * changes are debounced: each change cancels the pending message and schedules a new one 500 ms
 * later, which stores the keyword and asks the presenter for the first page. Load-more asks for
 * the next page with the same keyword, and onTopicsLoaded replaces or appends rows depending on
 * the offset it reports. It switches to the empty view when the first page is empty or fails.
 */
package cc.elnoria.app.module.page.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.PostTopicResponse;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.page.contract.TopicContract;
import cc.elnoria.app.module.page.impl.TopicListPresenter;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ChooseTopicActivity extends YPActivity implements TopicContract.TopicView {
    private static final int SEARCH_MESSAGE = 0;
    private static final int SEARCH_DELAY_MS = 500;
    private ImageView backButton;
    private EditText searchInput;
    private TextView doneButton;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private TopicAdapter adapter;
    private List<TopicResponse> topics = new ArrayList<>();
    /**
     * Collects the records for the picked topics and is returned whole as the result list.
     */
    private ArrayList<PostTopicResponse> selectedTopics = new ArrayList<>();
    /**
     * Offset of the last page loaded, taken from onTopicsLoaded. Load-more requests this value
     * plus 20.
     */
    private int offset = 0;
    /**
     * The last searched keyword. Load-more reuses it so later pages match the current search.
     */
    private String keyword = "";
    private TopicContract.TopicPresenter presenter;

    /**
     * The caller's "start" extra. On a pick it becomes the record's start and then advances by the
     * length of the inserted text.
     */
    private int start;
    /**
     * Reads the box on delivery, so after the debounce it searches with the final text, including
     * an empty one.
     */
    private SafeHandler searchHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == SEARCH_MESSAGE) {
                keyword = searchInput.getText().toString();
                presenter.searchTopics(keyword);
            }
            return false;
        }
    });

    public static void start(Activity context, int start, int resultCode) {
        Intent intent = new Intent(context, ChooseTopicActivity.class);
        intent.putExtra("start",start);
        context.startActivityForResult(intent, resultCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is created here and also handed back as this screen's Subscription.
        presenter = new TopicListPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_topic);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0 when the caller did not supply the extra.
        start=getIntent().getIntExtra("start",0);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        doneButton = (TextView) findViewById(R.id.tv_done);
        searchInput = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    protected void initListeners() {
        adapter = new TopicAdapter();
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling the pending message means only the last change within 500 ms triggers
                // a search. For example, typing "abc" quickly sends one search for "abc".
                if (searchHandler.hasMessages(SEARCH_MESSAGE)) {
                    searchHandler.removeMessages(SEARCH_MESSAGE);
                }
                searchHandler.sendEmptyMessageDelayed(SEARCH_MESSAGE, SEARCH_DELAY_MS);
            }
        });
        // Closes the screen without calling setResult, so nothing is returned to the caller.
        doneButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: with start 5 and formatted text of length 4, the record gets start 5
                // and length 4, and start becomes 9.
                TopicResponse topic = (TopicResponse) adapter.getItem(position);
                PostTopicResponse topicResponse=new PostTopicResponse();
                if (topic != null) {
                    topicResponse.setTopic_content(getString(R.string.topic_name_content,topic.getTopic_name()));
                    topicResponse.setStart(start);
                    start=start+topicResponse.getTopic_content().length();
                    topicResponse.setLength(topicResponse.getTopic_content().length());
                    topicResponse.setTopic_id(topic.getTopic_id());
                    selectedTopics.add(topicResponse);
                }
                // The result is set even when the item is null, in which case the list is returned
                // without a new entry.
                setResult(Activity.RESULT_OK,
                        new Intent().putParcelableArrayListExtra("key_topic", selectedTopics));
                finish();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pages are 20 rows, matching the size check in onTopicsLoaded. After the first
                // page (offset 0), this requests offset 20.
                presenter.loadTopicsPage(keyword, offset + 20);
            }
        }, recyclerView);
        presenter.searchTopics(keyword);
    }

    @Override
    public void onTopicsLoaded(boolean success, int offset, List<TopicResponse> topics, String errorMessage) {
        if (success) {
            this.offset = offset;
            if (recyclerView.getVisibility() == View.GONE)
                recyclerView.setVisibility(View.VISIBLE);
            if (emptyView.getVisibility() == View.VISIBLE)
                emptyView.hide();
            if (!ListUtils.isEmpty(topics)) {
                if (offset == 0)
                    adapter.setNewData(topics);
                else
                    adapter.addData(topics);
                // A page shorter than 20 rows means there is nothing further to load, so paging is
                // ended. A full page leaves load-more enabled.
                if (topics.size() < 20)
                    adapter.loadMoreEnd(true);
                else
                    adapter.loadMoreComplete();
            } else {
                // An empty first page hides the list and shows the presenter's message, or a
                // default text when it gave none. An empty later page only ends paging.
                if (offset == 0) {
                    if (recyclerView.getVisibility() == View.VISIBLE)
                        recyclerView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(errorMessage)){
                        emptyView.showMessageAndCenter("啥都没有 ╮(︶﹏︶)╭");
                    }else
                        emptyView.showMessageAndCenter(errorMessage);
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        } else {
            // A failed first page hides the list and shows the error. A failed later page marks
            // the load-more as failed and keeps the rows already shown.
            if (offset == 0) {
                if (recyclerView.getVisibility() == View.VISIBLE)
                    recyclerView.setVisibility(View.GONE);
                emptyView.showMessageAndCenter(errorMessage);
            } else {
                adapter.loadMoreFail();
            }
        }
    }

    private class TopicAdapter extends BaseQuickAdapter<TopicResponse, BaseViewHolder> {

        private TopicAdapter() {
            super(R.layout.item_choose_topic);
        }

        /**
         * Loads the topic picture. The tag icon is shown only when the topic has a flag and is
         * hidden otherwise, which also resets recycled rows. The title uses the same
         * topic_name_content format as the text returned on a pick.
         */
        protected void bindItem(BaseViewHolder helper, TopicResponse topic) {
            SimpleDraweeView imageView = helper.getView(R.id.iv_image);
            SimpleDraweeView tagView = helper.getView(R.id.iv_tag);
            ImageLoader2.loadThumbnail(imageView, topic.getTopic_picture());
            if (topic.getTopic_flag() != null) {
                tagView.setVisibility(View.VISIBLE);
                ImageLoader2.loadThumbnail(tagView, topic.getTopic_flag().getIcon());
            } else
                tagView.setVisibility(View.GONE);
            helper.setText(R.id.tv_title,ChooseTopicActivity.this.getString(R.string.topic_name_content,topic.getTopic_name()));
            helper.setText(R.id.tv_content, topic.getTopic_description());
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicResponse item) {
            // Delegates all binding to bindItem.
            bindItem(helper, item);
        }
    }
}
