/*
 * Runs a search screen that queries as the user types and lists mixed results by category. Each
 * text change is routed through a delayed handler message, while the IME search key searches at
 * once. Both paths give the keyword to four item providers and then to the presenter. The
 * presenter reports back through showResult, which switches between the result list and the empty
 * view. Row clicks reach one listener, which opens the "more" screen, a group dialog, or a topic
 * or page screen.
 */
package cc.elnoria.app.module.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.page.activity.PageActivity;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.search.mvp.contract.SearchContract;
import cc.elnoria.app.module.search.fragment.GroupDetailDialogFragment;
import cc.elnoria.app.module.search.presenter.AllSearchPresenterImpl;
import cc.elnoria.app.module.search.provide.CategoryHeaderProvider;
import cc.elnoria.app.module.search.provide.CategoryItem;
import cc.elnoria.app.module.search.provide.ContactItemProvider;
import cc.elnoria.app.module.search.provide.GroupItemProvider;
import cc.elnoria.app.module.search.provide.MoreItemProvider;
import cc.elnoria.app.module.search.provide.PageItemProvider;
import cc.elnoria.app.module.search.provide.SearchItemClickListener;
import cc.elnoria.app.module.search.provide.SearchMoreItem;
import cc.elnoria.app.module.search.provide.TopicItemProvider;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.widget.EmptyView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchActivity extends YPActivity implements SearchContract.SearchView {
    private static final String TAG = "SearchActivity";
    /**
     * Message id for the debounced search; the text watcher keeps at most one of these pending.
     */
    private static final int MSG_SEARCH = 0;
    /**
     * Quiet period after the last keystroke before a search runs. For example, typing a, b and c
     * 200 ms apart sends one search, 500 ms after c.
     */
    private static final int SEARCH_DELAY_MS = 500;

    public Toolbar toolbar;
    public EditText searchInput;
    public RecyclerView recyclerView;
    public EmptyView emptyView;

    public MultiTypeAdapter adapter;
    public ContactItemProvider contactProvider;
    public GroupItemProvider groupProvider;
    public TopicItemProvider topicProvider;
    public PageItemProvider pageProvider;
    /**
     * Created in createSubscription and returned as the activity's subscription; its results come
     * back through showResult.
     */
    public SearchContract.UserSearchPresenter searchPresenter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected Subscription createSubscription() {
        searchPresenter = new AllSearchPresenterImpl(this);
        return searchPresenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The inflated menu item is retitled to the cancel string, and initListeners finishes the
        // activity on any menu click.
        toolbar.inflateMenu(R.menu.toolbar_text_menu);
        toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.cancel));
        searchInput = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // The empty view shows a prompt until the first results arrive.
        emptyView.showMessageAndCenter(getString(R.string.search_content));

        adapter = new MultiTypeAdapter();
        contactProvider = new ContactItemProvider();
        // The group, topic, page and "more" providers share itemListener to route clicks; the
        // contact provider gets no listener here.
        groupProvider = new GroupItemProvider(itemListener);
        topicProvider = new TopicItemProvider(itemListener);
        pageProvider = new PageItemProvider(itemListener);

        // Each class that can appear in the presenter's Items is bound to one provider, so the
        // item's class decides which provider renders the row.
        adapter.register(CategoryItem.class, new CategoryHeaderProvider());
        adapter.register(Contact.class, contactProvider);
        adapter.register(YPGroup.class, groupProvider);
        adapter.register(TopicResponse.class, topicProvider);
        adapter.register(PageResponse.class, pageProvider);
        adapter.register(SearchMoreItem.class, new MoreItemProvider(itemListener));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses toolbar, searchInput and recyclerView, so initViews must already have run.
     */
    @Override
    protected void initListeners() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return true;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key searches immediately, without waiting for the delay. Other action
                // ids do nothing, but they are still consumed because the method always returns
                // true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Keywords reach the providers before the presenter is asked, so rows
                        // bound from the result see the same keyword.
                        contactProvider.setKeyword(text);
                        groupProvider.setKeyword(text);
                        topicProvider.setKeyword(text);
                        pageProvider.setKeyword(text);
                        searchPresenter.onSearch(text);
                        KeyboardUtils.hideKeyboard(searchInput);
                    } else {
                        Logger2.e(TAG, "text empty");
                    }
                }
                return true;
            }
        });
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text restarts the delay: any pending search is dropped and a new one
                // is posted, so only the last change in a burst searches. Clearing the text hides
                // the list and shows the prompt. A search already pending still fires, but it
                // finds empty text and does nothing.
                if (!TextUtils.isEmpty(s)) {
                    if (searchHandler.hasMessages(MSG_SEARCH)) {
                        searchHandler.removeMessages(MSG_SEARCH);
                    }
                    searchHandler.sendEmptyMessageDelayed(MSG_SEARCH, SEARCH_DELAY_MS);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.showMessageAndCenter(getString(R.string.search_content));
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard hides as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideKeyboard(searchInput);
                }
            }
        });
    }

    private SearchItemClickListener itemListener = new SearchItemClickListener() {
        @Override
        public void onMoreClick(int type) {
            // Type is passed to SearchMoreActivity, which maps 1 to 4 to a fragment. The text is
            // read from the input at click time, so it can differ from the last searched keyword
            // if the input was edited since.
            SearchMoreActivity.start(SearchActivity.this, type, searchInput.getText().toString());
        }

        @Override
        public void onGroupClick(YPGroup group) {
            GroupDetailDialogFragment fragment = GroupDetailDialogFragment.newInstance(group);
            fragment.show(getSupportFragmentManager(), "group");
        }

        @Override
        public void onTopicClick(TopicResponse topic) {
            TopicDetailActivity.startActivity(SearchActivity.this, topic.getTopic_id());
        }

        @Override
        public void onPageClick(PageResponse page) {
            PageActivity.startActivity(SearchActivity.this, page.getPage_id());
        }
    };

    /**
     * Runs the debounced search. The text is read when the message fires, not when it was posted,
     * so the search uses the latest input.
     */
    private SafeHandler searchHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH:
                    String text = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // 给各个category设置关键词
                        contactProvider.setKeyword(text);
                        groupProvider.setKeyword(text);
                        topicProvider.setKeyword(text);
                        pageProvider.setKeyword(text);
                        // 搜索
                        searchPresenter.onSearch(text);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void showResult(boolean result, Items data, String message) {
        if (result) {
            if (data != null && data.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
            } else {
                Logger2.e(TAG, "empty");
                recyclerView.setVisibility(View.GONE);
                emptyView.showMessageAndCenter("啥都没有 ╮(︶\ufe4f︶\")╭");
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.showMessageAndCenter(message);
        }
    }
}
