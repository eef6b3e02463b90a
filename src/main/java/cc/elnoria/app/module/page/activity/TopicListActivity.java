/*
 * Shows a paged list of topics with a search overlay on top of it, both fed by the
 * TopicPagePresenter that createSubscription builds. initListeners gives each of the two
 * RecyclerViews its own TopicAdapter and then asks for the first page. The presenter answers
 * through onTopicsLoaded and onTopicsSearched, which store the offset they are given and either
 * replace the list (offset 0) or append to it. Typing is debounced through searchHandler, while
 * the keyboard's search action searches at once. Each topic row holds a horizontal
 * TopicImageAdapter of post thumbnails.
 */
package cc.elnoria.app.module.page.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.TopicFlagResponse;
import cc.elnoria.app.logic.json.TopicPostResponse;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.page.contract.TopicListContract;
import cc.elnoria.app.module.page.impl.TopicPagePresenter;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.widget.EmptyView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class TopicListActivity extends YPToolBarActivity implements TopicListContract.TopicListView {
    private static final String TAG = "TopicListActivity";

    /**
     * Quiet period after the last keystroke before a search fires. For example, typing a, b, c 100
     * ms apart gives a single search 500 ms after c.
     */
    private static final int SEARCH_DELAY_MS = 500;
    /**
     * Message code for the debounced search; it is posted by the text watcher, removed in
     * onDestroy and handled by searchHandler.
     */
    private static final int MSG_SEARCH = 0;

    private EditText searchEditText;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private RecyclerView searchRecyclerView;
    private RelativeLayout searchEmptyView;
    private TextView searchResultText;

    private FrameLayout searchContainer;
    private TopicAdapter topicAdapter;
    private TopicAdapter searchAdapter;
    private TopicListContract.TopicListPresenter presenter;

    /**
     * Offset of the last main-list page that loaded successfully. Load-more asks for offset + 20,
     * so the code expects pages of 20 rows.
     */
    private int offset;
    /**
     * Offset of the last search page that succeeded; search load-more continues from searchOffset
     * + 20.
     */
    private int searchOffset;
    /**
     * Query of the last successful search. It is reused by search load-more and by bindTopic as
     * the text to highlight.
     */
    private String text;

    /**
     * Number of posts from which a row's last thumbnail becomes a "see more" cell that opens the
     * topic instead of the post.
     */
    private static final int MORE_IMAGE_THRESHOLD = 6;

    /**
     * Reads the search box when the message fires, not when it was posted, so the search uses
     * whatever the box holds once typing has paused.
     */
    private SafeHandler searchHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH: {
                    String text = searchEditText.getText().toString();
                    // The box may have been cleared after the message was posted; an empty box
                    // starts no search.
                    if (!TextUtils.isEmpty(text)) {
                        search(text);
                    }
                }
                break;
            }
            return false;
        }
    });

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // Kept in a field because every listener and callback below calls it, and also returned as
        // this screen's subscription.
        presenter = new TopicPagePresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout set here is what the findViewById calls in initViews look up.
        setContentViewWithTitle(R.layout.activity_topic_list, R.string.all_topic);
    }

    @Override
    protected void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view_topic);
        searchRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_search);
        searchContainer = (FrameLayout) findViewById(R.id.fl_search);
        searchEmptyView = (RelativeLayout) findViewById(R.id.empty_view_search);
        searchResultText = (TextView) findViewById(R.id.tv_search_result);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListeners() {
        setToolbarBackgroundColor(Color.WHITE);
        setDividerColor(ContextCompat.getColor(this, R.color.black_trans05));

        // Two separate adapters are used: one for the full list, and one for search results shown
        // inside searchContainer over it.
        recyclerView.setLayoutManager(new LinearLayoutManager(TopicListActivity.this));
        topicAdapter = new TopicAdapter();
        recyclerView.setAdapter(topicAdapter);

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(TopicListActivity.this));
        searchAdapter = new TopicAdapter();
        searchRecyclerView.setAdapter(searchAdapter);

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // Focusing the box opens the overlay in its empty state; results replace the empty
                // state only when a search returns rows.
                if (hasFocus){
                    searchContainer.setVisibility(View.VISIBLE);
                    searchEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 手机上点击搜索按钮就响应,
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search. Returning true consumes every editor
                // action, so the default IME handling never runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(text)){
                        search(text);
                        // The keyboard is hidden only when a search actually starts; an empty box
                        // just logs.
                        KeyboardUtils.hideKeyboard(searchEditText);
                    }else {
                        Logger2.e(TAG,"text empty");
                    }
                }
                return true;
            }
        });

        // 根据一定的延时输入内容, debounce 思想
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change cancels the pending search and posts a new one, so only
                // the last change within 500 ms fires.
                if (!TextUtils.isEmpty(s)){
                    if (searchHandler.hasMessages(MSG_SEARCH)){
                        searchHandler.removeMessages(MSG_SEARCH);
                    }
                    searchHandler.sendEmptyMessageDelayed(MSG_SEARCH,SEARCH_DELAY_MS);
                }else {
                    // Clearing the box goes back to the empty overlay at once, with no request. A
                    // pending MSG_SEARCH stays queued, but handleMessage skips it because the box
                    // is now empty.
                    searchRecyclerView.setVisibility(View.GONE);
                    searchEmptyView.setVisibility(View.VISIBLE);
                    searchResultText.setVisibility(View.GONE);
                }
            }
        });

        searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the results only closes the keyboard. Returning false lets the list
                // still scroll and take clicks.
                searchEditText.clearFocus();
                KeyboardUtils.hideKeyboard(searchEditText);
                return false;
            }
        });

        searchEmptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the empty overlay closes search entirely. Clearing the text also runs
                // the text watcher's empty branch, and returning true consumes the touch.
                searchEditText.clearFocus();
                searchEditText.setText("");
                KeyboardUtils.hideKeyboard(searchEditText);
                searchContainer.setVisibility(View.GONE);
                return true;
            }
        });

        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a row opens that topic's detail page.
                TopicResponse topicResponse = (TopicResponse) adapter.getItem(position);
                if (null != topicResponse) {
                    TopicDetailActivity.startActivity(TopicListActivity.this,topicResponse.getTopic_id());
                }
            }
        });

        topicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TopicResponse topicResponse = (TopicResponse) adapter.getItem(position);
                if (null != topicResponse) {
                    // tv_join is the only child view that bindTopic registers for clicks, so it is
                    // the only id handled here.
                    switch (view.getId()) {
                        case R.id.tv_join: {
                            CreatePostActivity.startActivityWithTopic(TopicListActivity.this,topicResponse.getTopic_id(),topicResponse.getTopic_name());
                        }
                        break;
                        default:break;
                    }
                }
            }
        });

        topicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page starts 20 after the last loaded offset: after pages 0 and 20, this
                // asks for 40.
                presenter.loadTopics(offset + 20);
            }
        }, recyclerView);


        // The search list handles row and join clicks the same way as the main list.
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicResponse topicResponse = (TopicResponse) adapter.getItem(position);
                if (null != topicResponse) {
                    TopicDetailActivity.startActivity(TopicListActivity.this,topicResponse.getTopic_id());
                }
            }
        });

        searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TopicResponse topicResponse = (TopicResponse) adapter.getItem(position);
                if (null != topicResponse) {
                    switch (view.getId()) {
                        case R.id.tv_join: {
                            CreatePostActivity.startActivityWithTopic(TopicListActivity.this,topicResponse.getTopic_id(),topicResponse.getTopic_name());
                        }
                        break;
                        default:break;
                    }
                }
            }
        });

        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Continues the last successful query. For example, after results at 0 and 20 for
                // "abc", this asks for "abc" at 40.
                presenter.loadTopicsPage(text,searchOffset + 20);
            }
        }, searchRecyclerView);

        // First page of the main list; its answer arrives in onTopicsLoaded with offset 0.
        presenter.refreshTopics();
    }

    @Override
    public void onBackPressedSupport() {
        // While the overlay is open, back resets search the same way a tap on the empty overlay
        // does. Only a second back leaves the screen.
        if (searchContainer.getVisibility() == View.VISIBLE){
            searchEditText.clearFocus();
            searchEditText.setText("");
            KeyboardUtils.hideKeyboard(searchEditText);
            searchContainer.setVisibility(View.GONE);
        }else {
            super.onBackPressedSupport();
        }
    }

    /**
     * Starts a new query. Further pages of the same query go through loadTopicsPage instead.
     */
    private void search(String text) {
        presenter.searchTopics(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending debounced search so it cannot fire after the screen is gone.
        searchHandler.removeMessages(MSG_SEARCH);
    }

    @Override
    public void onTopicsLoaded(boolean isSuccess, int offset, List<TopicResponse> responseList, String msg) {
        // The offset echoed by the presenter is stored only when the load succeeded, so a retry
        // asks for the same page again.
        if (isSuccess){
            this.offset = offset;
            // Offset 0 replaces the list and any other offset appends, so a refresh and a later
            // page are told apart by offset alone.
            if (!ListUtils.isEmpty(responseList)){
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.hide();
                if (offset == 0){
                    topicAdapter.setNewData(responseList);
                }else {
                    topicAdapter.addData(responseList);
                }
                // A short page ends paging. With 45 topics, pages 0 and 20 hold 20 rows each and
                // stay open, and page 40 holds 5 rows and ends the list.
                if (responseList.size() < 20){
                    Logger2.e(TAG,"loadMoreEnd");
                    topicAdapter.loadMoreEnd(true);
                }else {
                    topicAdapter.loadMoreComplete();
                }
            }else {
                // An empty first page swaps the list for the empty view and shows the presenter's
                // message if there is one. An empty later page just ends paging.
                if (offset == 0){
                    Logger2.e(TAG,"first page empty");
                    recyclerView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(msg)) {
                        emptyView.showMessage(msg);
                    }else {
                        emptyView.showMessage("空数据");
                    }
                }else {
                    Logger2.e(TAG,"other page empty");
                    topicAdapter.loadMoreEnd(true);
                }
            }
        }else {
            // A failed first page shows msg in the empty view. A failed later page puts the
            // load-more footer into its failed state, and the retry reuses the unchanged offset.
            if (offset == 0){
                Logger2.e(TAG,"first page failed");
                recyclerView.setVisibility(View.GONE);
                emptyView.showMessage(msg);
            }else {
                Logger2.e(TAG,"other page failed");
                topicAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onTopicsSearched(boolean isSuccess, int offset, List<TopicResponse> responseList,String text, String msg) {
        // Offset and query are stored only on success, so load-more always continues the last
        // query that returned data.
        if (isSuccess){
            this.searchOffset = offset;
            this.text = text;
            if (!ListUtils.isEmpty(responseList)){
                // Setting a keyword switches bindTopic from highlighting "#" to highlighting the
                // search text.
                searchAdapter.setKeyword(text);
                if (offset == 0){
                    // The first page of results replaces the empty overlay with the results list.
                    if (searchRecyclerView.getVisibility() == View.GONE){
                        searchRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (searchEmptyView.getVisibility() == View.VISIBLE){
                        searchEmptyView.setVisibility(View.GONE);
                    }
                    searchAdapter.setNewData(responseList);
                    // Fewer than 20 rows ends paging. Unlike the main list, loadMoreEnd is called
                    // here without the flag.
                    if (responseList.size() < 20){
                        Logger2.e(TAG,"first page loadMoreEnd");
                        searchAdapter.loadMoreEnd();
                    }else {
                        Logger2.e(TAG,"first page loadMoreComplete");
                        searchAdapter.loadMoreComplete();
                    }
                }else {
                    searchAdapter.addData(responseList);
                    if (responseList.size() < 20){
                        Logger2.e(TAG,"other page loadMoreEnd");
                        searchAdapter.loadMoreEnd();
                    }else {
                        Logger2.e(TAG,"other page loadMoreComplete");
                        searchAdapter.loadMoreComplete();
                    }
                }
            }else {
                Logger2.e("empty searchOffset = " + offset);
                // No results on the first page brings back the empty overlay with a not-found
                // line. No results on a later page just ends paging.
                if (offset == 0){
                    if (searchRecyclerView.getVisibility() == View.VISIBLE){
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                    searchEmptyView.setVisibility(View.VISIBLE);
                    searchResultText.setVisibility(View.VISIBLE);
                    // For the query abc, this reads 没有找到 followed by abc in double quotes.
                    searchResultText.setText("没有找到" + '"' + text + '"');
                }else {
                    searchAdapter.loadMoreEnd();
                }
            }
        }else {
            // A failed first search page leaves the overlay as it was; only a failed later page
            // puts the footer into its failed state.
            if (offset == 0){
                Logger2.e(TAG,"first page failed");
            }else {
                Logger2.e(TAG,"other page failed");
                searchAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Used by both lists. keyword stays null for the main list and is set on the search adapter
     * when a search first returns rows, which changes how titles are drawn.
     */
    class TopicAdapter extends BaseQuickAdapter<TopicResponse, BaseViewHolder>{
        private String keyword;

        private TopicAdapter() {
            super(R.layout.item_topic_list);
        }

        private void setKeyword(String key){
            this.keyword = key;
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicResponse item) {
            bindTopic(helper,item);
        }

        /**
         * Rebuilds the whole row each time it is bound, including a new nested adapter with its
         * header and footer spacers.
         */
        protected void bindTopic(BaseViewHolder holder, final TopicResponse response){
            SimpleDraweeView avatar = holder.getView(R.id.iv_avatar);
            ImageLoader2.loadThumbnail(avatar,response.getTopic_picture());

            TextView title = holder.getView(R.id.tv_title);
            if (TextUtils.isEmpty(keyword)){
                // Without a keyword, SpanUtils.highlightAll highlights every "#" in the formatted
                // topic name.
                title.setText(SpanUtils.highlightAll(getString(R.string.topic_name_search, response.getTopic_name()), "#"));
            }else {
                // With a keyword, the first character is colored color_3A94FF. Then the activity's
                // text field, the last successful query, is highlighted in the title.
                SpannableStringBuilder sendBackBuilder = new SpannableStringBuilder(getString(R.string.topic_name_search, response.getTopic_name()));
                sendBackBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(title.getContext(),R.color.color_3A94FF)), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(SpanUtils.highlightText(sendBackBuilder,text));
            }

            SimpleDraweeView type = holder.getView(R.id.iv_type);
            // The flag icon shows only when a flag exists and its icon is not empty; otherwise it
            // is hidden, so recycled rows don't keep an old icon.
            TopicFlagResponse topicFlagResponse = response.getTopic_flag();
            if (null != topicFlagResponse){
                if (!TextUtils.isEmpty(topicFlagResponse.getIcon())){
                    type.setVisibility(View.VISIBLE);
                    ImageLoader2.setImageOrPlaceholder(type, topicFlagResponse.getIcon());
                }else {
                    type.setVisibility(View.GONE);
                }
            }else {
                type.setVisibility(View.GONE);
            }


            TextView num = holder.getView(R.id.tv_num);
            String postNum = response.getPosts_count();
            // The post count is compared as a string: exactly "0" shows the default tip, and any
            // other value goes into the topic_post_num format.
            if ("0".equals(postNum)){
                num.setText(getString(R.string.default_tip_post_num));
            }else {
                num.setText(getString(R.string.topic_post_num,response.getPosts_count()));
            }

            TextView join = holder.getView(R.id.tv_join);
            // The join button is shown only when topic_permission is "1".
            if ("1".equals(response.getTopic_permission())){
                join.setVisibility(View.VISIBLE);
            }else {
                join.setVisibility(View.GONE);
            }

            // Without this, clicks on tv_join would not reach the adapter's child-click listener.
            holder.addOnClickListener(R.id.tv_join);

            final RecyclerView recyclerView = holder.getView(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            TopicImageAdapter adapter = new TopicImageAdapter();
            LinearLayout headerLayout = new LinearLayout(recyclerView.getContext());
            // Blank spacers pad the horizontal strip: 23×3 = 69 dp at the start and 6×3 = 18 dp at
            // the end.
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(23f * 3), LinearLayout.LayoutParams.MATCH_PARENT));
            adapter.addHeaderView(headerLayout,-1,LinearLayout.HORIZONTAL);
            LinearLayout footerLayout = new LinearLayout(recyclerView.getContext());
            footerLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(6f * 3), LinearLayout.LayoutParams.MATCH_PARENT));
            adapter.addFooterView(footerLayout,-1,LinearLayout.HORIZONTAL);
            recyclerView.setAdapter(adapter);

            // A topic with no posts hides the whole thumbnail strip.
            List<TopicPostResponse> topicPostResponses = response.getPosts();
            if (!ListUtils.isEmpty(topicPostResponses)){
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setNewData(topicPostResponses);
            }else {
                recyclerView.setVisibility(View.GONE);
            }

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    TopicPostResponse topicPostResponse = (TopicPostResponse) adapter.getItem(position);
                    if (null == topicPostResponse){
                        return;
                    }
                    // With 6 or more posts, the last cell is the "see more" cell (bindImage shows
                    // tv_see there). For size 6, position 5 opens the topic detail and positions 0
                    // to 4 open the post.
                    int size = adapter.getData().size();
                    if (size >= MORE_IMAGE_THRESHOLD) {
                        if (position == size-1) {
                            // 进入更多页
                            TopicDetailActivity.startActivity(TopicListActivity.this,topicPostResponse.getTopic_id());
                        }else {
                            PostCommentActivity.startActivity(TopicListActivity.this,topicPostResponse.getPost_id());
                        }
                    }else {
                        PostCommentActivity.startActivity(TopicListActivity.this,topicPostResponse.getPost_id());
                    }
                }
            });
        }

    }


    /**
     * Binds one thumbnail per post in a row's horizontal strip and rounds only the outer corners
     * of the strip.
     */
    class TopicImageAdapter extends BaseQuickAdapter<TopicPostResponse, BaseViewHolder> {

        private TopicImageAdapter() {
            super(R.layout.item_topic_image);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicPostResponse item) {
            bindImage(helper, item);
        }

        protected void bindImage(BaseViewHolder holder, final TopicPostResponse response) {
            SimpleDraweeView image = holder.getView(R.id.image);
            TextView see = holder.getView(R.id.tv_see);
            // The header spacer shifts adapter positions by one, so the header count is subtracted
            // to get the data index.
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();
            int size = getData().size();
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            RoundingParams params = hierarchy.getRoundingParams();
            if (position == 0){
                float radius = ScreenUtils.dp_2_px_int(image.getContext(), 3);
                if (null == params){
                    params = new RoundingParams();
                }
                // setCornersRadii takes top-left, top-right, bottom-right, bottom-left. A single
                // thumbnail gets all four corners rounded; otherwise the first cell gets only its
                // left corners.
                if (size == 1){
                    params.setCornersRadii(radius, radius, radius, radius);
                } else {
                    params.setCornersRadii(radius, 0, 0, radius);
                }
                hierarchy.setRoundingParams(params);
                image.setHierarchy(hierarchy);
                see.setVisibility(View.GONE);
            }else if (position == size - 1){
                float radius = ScreenUtils.dp_2_px_int(image.getContext(), 3);
                if (null == params){
                    params = new RoundingParams();
                }
                // The last cell gets its right corners rounded. tv_see shows there once the strip
                // holds at least MORE_IMAGE_THRESHOLD posts.
                params.setCornersRadii(0, radius, radius, 0);
                hierarchy.setRoundingParams(params);
                image.setHierarchy(hierarchy);
                if (size >= MORE_IMAGE_THRESHOLD){
                    see.setVisibility(View.VISIBLE);
                }
            } else {
                // Middle cells are squared off, because a recycled view may still carry the
                // rounding of an earlier end cell.
                if (null != params){
                    params.setCornersRadii(0, 0, 0, 0);
                    hierarchy.setRoundingParams(params);
                }
                image.setHierarchy(hierarchy);
                see.setVisibility(View.GONE);
            }
            // post_images is parsed as a JSON array of URL strings and the first URL becomes the
            // thumbnail. Without images, the post's video URL with a fixed suffix is used instead.
            List<String> urls = JSONArray.parseArray(response.getPost_images(), String.class);
            if (!ListUtils.isEmpty(urls)) {
                ImageLoader2.loadThumbnail(image,urls.get(0));
            } else {
                // 适配视频
                ImageLoader2.setImageOrPlaceholder(image, response.getPost_video() + "?vframe/png/offset/1");
            }
        }
    }
}
