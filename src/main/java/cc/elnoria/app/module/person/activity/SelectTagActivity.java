/*
 * Lets the user edit a set of tags, starting from a list passed in through the intent. The chosen
 * tags appear in a header TagGroup with a highlighted count. Categories loaded by the presenter
 * are listed below it. Tapping a tag in a category toggles it in or out of the header, up to
 * MAX_TAG_COUNT. Tapping a header tag removes it. The save menu item returns the header's tags,
 * but only once at least MIN_TAG_COUNT are selected. The header TagGroup is the single source of
 * the current selection and count, and each ListItem's check flag is kept in step with it.
 */
package cc.elnoria.app.module.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ListItem;
import cc.elnoria.app.common.entry.TagCategory;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.person.presenter.TagPresenter;
import cc.elnoria.app.module.person.contract.TagListContract;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.widget.TagGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签修改
 */
public class SelectTagActivity extends YPToolBarActivity implements TagListContract.TagListView {

    private RecyclerView recyclerView;
    private View headerView;
    private TextView selectCountView;
    private TagGroup tagGroup;

    private TagAdapter tagAdapter;
    /**
     * These are the caller's selected tags. They fill the header once and are also passed to the
     * presenter when loading categories.
     */
    private ArrayList<ListItem> tagList;

    /**
     * Save needs at least this many tags, and a new check is refused once MAX_TAG_COUNT are
     * already selected.
     */
    private static final int MIN_TAG_COUNT = 3;
    private static final int MAX_TAG_COUNT = 10;

    private TagListContract.TagListPresenter presenter;

    /**
     * The same extra key carries the tags in both directions, into this screen and back in the
     * result.
     */
    public static void launch(Activity activity, ArrayList<ListItem> tagList, int requestCode) {
        Intent intent = new Intent(activity, SelectTagActivity.class);
        intent.putExtra("key_tag_group", tagList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new TagPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle extras) {
        setContentViewWithMenu(R.layout.activity_select_tag, R.string.edit_tag, R.menu.toolbar_text_menu);
        // The single text menu item acts as the save button, and its click is handled in
        // initListeners.
        toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.save));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This can be absent if the caller passed no extra. initListeners branches on
        // ListUtils.isEmpty before filling the header.
        tagList = (ArrayList<ListItem>) getIntent().getSerializableExtra("key_tag_group");
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The header is inflated against the list's parent only for layout params. It is not
        // attached, because it is handed to the adapter as a header in initListeners.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_select_tag_header, (ViewGroup) recyclerView.getParent(), false);
        selectCountView = (TextView) headerView.findViewById(R.id.tv_select_count);
        tagGroup = (TagGroup) headerView.findViewById(R.id.select_tag_group);
    }

    @Override
    protected void initListeners() {
        // The adapter is created here rather than in initViews, so attaching the header and the
        // header listeners happen in one place.
        tagAdapter = new TagAdapter();
        recyclerView.setAdapter(tagAdapter);
        tagAdapter.addHeaderView(headerView);

        // With nothing passed in, the count shows 0 without highlighting.
        if (ListUtils.isEmpty(tagList)) {
            selectCountView.setText(getString(R.string.select_tag_count, 0));
        } else {
            tagGroup.replaceTags(tagList,true);
            updateSelectCount(tagList.size());
        }

        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagGroup.TagView view, ListItem item) {
                // Removing from the header and clearing the flag makes the category rows, after
                // notifyDataSetChanged, show this tag as unselected again.
                tagGroup.removeTag(item);
                item.setCheck(false);
                tagAdapter.notifyDataSetChanged();
                updateSelectCount(tagGroup.getTagSize());
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                // The count is read from the header group at click time, so it reflects every add
                // and remove made so far.
                if (tagGroup.getTagSize() < MIN_TAG_COUNT) {
                    showToastSingle(getString(R.string.tip_select_tag_count));
                } else {
                    ArrayList<ListItem> tags = tagGroup.getTags();
                    Intent intent = new Intent();
                    intent.putExtra("key_tag_group", tags);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // GrowingIO SDK hooks wrap the handler. It returns false whether or not the save
                // succeeded.
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });

        // The current selection goes to the presenter, and the response arrives in showTags.
        presenter.loadTags(tagList);
    }

    /**
     * The number inside the formatted text is highlighted. For example, a count of 5 formats the
     * string with 5 and highlights every "5" in it.
     */
    private void updateSelectCount(int selectTagCount) {
        selectCountView.setText(SpanUtils.highlightAll(
                getString(R.string.select_tag_count, selectTagCount), String.valueOf(selectTagCount)));
    }

    @Override
    public void showTags(boolean success, List<TagCategory> tagList, String errMsg) {
        // A failed or empty load is ignored without a message, leaving only the header visible.
        if (success && !ListUtils.isEmpty(tagList)) {
            tagAdapter.setNewData(tagList);
        }
    }

    private class TagAdapter extends BaseQuickAdapter<TagCategory, BaseViewHolder> {

        private TagAdapter() {
            super(R.layout.item_select_tag);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagCategory item) {
            renderTagCategory(helper, item);
        }

        protected void renderTagCategory(BaseViewHolder helper, TagCategory item) {
            helper.setText(R.id.tv_name, item.getName());
            // 初始化tag view
            TagGroup mGroup = helper.getView(R.id.tag_group);
            // The tags and listener are set again on every bind because recycled rows may carry
            // another category's group.
            mGroup.setTags(item.getTags());
            mGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(int position, TagGroup.TagView textView, ListItem item) {
                    // 根据item的check状态切换
                    if (item.isCheck()) {
                        // Unchecking removes the tag from the header and restores the unselected
                        // style, using the item's description as the background color and falling
                        // back to "#ECECEC".
                        tagGroup.removeTag(item);
                        item.setCheck(false);
                        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_48));
                        String normalColor = item.getDescription();
                        textView.setBackground(textView.createBackground(TextUtils.isEmpty(normalColor) ? "#ECECEC" : normalColor));
                        updateSelectCount(tagGroup.getTagSize());
                    } else if (tagGroup.getTagSize() < MAX_TAG_COUNT) {
                        // This branch runs only while fewer than MAX_TAG_COUNT tags are selected.
                        // With 9 selected the tap adds a tenth, and with 10 it falls through to
                        // the toast.
                        item.setCheck(true);
                        tagGroup.addTag(item,true);
                        textView.setTextColor(Color.WHITE);
                        String checkColor = item.getExtraOne();
                        // The checked background comes from the item's extraOne, with "#4B9DFF" as
                        // the fallback.
                        textView.setBackground(textView.createBackground(TextUtils.isEmpty(checkColor) ? "#4B9DFF" : checkColor));
                        updateSelectCount(tagGroup.getTagSize());
                    } else {
                        // At the limit the tap changes nothing, and only the toast is shown.
                        showToastSingle(R.string.choose_more_ten);
                    }
                }
            });
        }
    }
}
