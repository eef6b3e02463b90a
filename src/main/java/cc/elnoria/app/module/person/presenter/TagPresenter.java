/*
 * Loads every tag group from the server and turns each into a TagCategory, marking the tags the
 * caller has already selected. loadTags maps each group to a category holding its name and a list
 * of ListItem rows, comparing every server tag id against selectedTags. Matching selected items
 * are reused and updated in place, so the caller's own objects end up checked and recolored. Every
 * other tag becomes a new item. The result, or the error message, goes to showTags.
 */
package cc.elnoria.app.module.person.presenter;

import android.text.TextUtils;

import cc.elnoria.app.common.entry.ListItem;
import cc.elnoria.app.common.entry.TagCategory;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.AllTagResponseJE;
import cc.elnoria.app.logic.json.UserTagResponseJE;
import cc.elnoria.app.module.person.contract.TagListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 感兴趣
 */

public class TagPresenter extends BaseSubscriber implements TagListContract.TagListPresenter {
    private TagListContract.TagListView view;

    public TagPresenter(TagListContract.TagListView view) {
        this.view = view;
    }

    @Override
    public void loadTags(final ArrayList<ListItem> selectedTags) {
        // selectedTags is final so the mapping function can read it. It may be null or empty, in
        // which case every tag is built fresh.
        addSubscription(ApiHolder.getApi().getAllTags()
                .compose(ResponseUnwrapper.<List<AllTagResponseJE>>unwrapResponse())
                .map(new Func1<List<AllTagResponseJE>, List<TagCategory>>() {
                    @Override
                    public List<TagCategory> call(List<AllTagResponseJE> allTagResponseJEs) {
                        // A null or empty response yields an empty, mutable list rather than null.
                        List<TagCategory> tagGroups = new ArrayList<>();
                        if (!ListUtils.isEmpty(allTagResponseJEs)) {
                            for (AllTagResponseJE allTagResponseJE : allTagResponseJEs) {
                                TagCategory group = new TagCategory();
                                //添加组名
                                group.setName(allTagResponseJE.getName());
                                //添加组下标签
                                List<UserTagResponseJE> userTagResponseJEs = allTagResponseJE.getValue();
                                // A group with no tags is still added, but setTags is not called
                                // for it, so its tag list stays at whatever TagCategory starts
                                // with.
                                if (!ListUtils.isEmpty(userTagResponseJEs)) {
                                    //遍历标签
                                    List<ListItem> tags = new ArrayList<>();
                                    for (UserTagResponseJE userTagResponseJE : userTagResponseJEs) {
                                        // Ends as either the matching selected item or, when no
                                        // selected id matches, a new item built on the last
                                        // non-matching pass.
                                        ListItem tagItem = null;
                                        //判断本地是否有数据
                                        if (!ListUtils.isEmpty(selectedTags)) {
                                            for (ListItem selectedTag : selectedTags) {
                                                // TextUtils.equals treats two nulls as equal, so a
                                                // server tag without an id matches a selected item
                                                // without an id. Null entries in selectedTags are
                                                // skipped. Example: with selected [A, B] and server
                                                // tag B, A misses and a new item is built; then B
                                                // matches, replaces that item and ends the search.
                                                if (null != selectedTag && TextUtils.equals(userTagResponseJE.getId(), selectedTag.getId())) {
                                                    tagItem = selectedTag;
                                                    // The reused item gets the same fixed values and
                                                    // server color a new item would get, plus check set
                                                    // to true.
                                                    tagItem.setDescription("#ECECEC");
                                                    tagItem.setExtraOne(userTagResponseJE.getColor());
                                                    tagItem.setExtraTwo("#484848");
                                                    tagItem.setExtraThree("#FFFFFF");
                                                    tagItem.setCheck(true);
                                                    break;
                                                } else {
                                                    tagItem = new ListItem(userTagResponseJE.getId(), userTagResponseJE.getName(),
                                                            "#ECECEC",
                                                            userTagResponseJE.getColor(),
                                                            "#484848",
                                                            "#FFFFFF");
                                                }
                                            }
                                        } else {
                                            tagItem = new ListItem(userTagResponseJE.getId(), userTagResponseJE.getName(),
                                                    "#ECECEC",
                                                    userTagResponseJE.getColor(),
                                                    "#484848",
                                                    "#FFFFFF");
                                        }
                                        // Adds exactly one item per server tag, in server order. A
                                        // selected id missing from the server list adds nothing.
                                        tags.add(tagItem);
                                    }
                                    group.setTags(tags);
                                }
                                //添加进入组集合
                                tagGroups.add(group);
                            }
                        }
                        return tagGroups;
                    }
                })
                .compose(SchedulerTransformer.<List<TagCategory>>applySchedulers())
                .subscribe(new ServerSubscriber<List<TagCategory>>() {
                    @Override
                    public void onSuccess(List<TagCategory> data) {
                        view.showTags(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.showTags(false, null, errMsg);
                    }
                }));
    }
}
