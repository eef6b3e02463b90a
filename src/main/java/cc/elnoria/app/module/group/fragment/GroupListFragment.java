/*
 * Shows the groups the user has joined as one list with no paging, loaded through
 * JoinedGroupListPresenter and drawn by the inner GroupAdapter. A full load goes from the
 * presenter to onGroupsLoaded, which either fills the adapter or hides the list and shows an empty
 * or error message. Changes to a single group come from two places: the chat SDK's group listener,
 * which is registered in onCreate and removed in onDestroy, and the view callback onGroupChanged.
 * Both paths edit the adapter's own list in place by matching each row's hx id. Tapping a row
 * opens ChatActivity for that group.
 */
package cc.elnoria.app.module.group.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.model.EaseGroupChangeListener;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.group.contract.GroupListContract;
import cc.elnoria.app.module.group.presenter.JoinedGroupListPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMClient;

import java.util.Iterator;
import java.util.List;

/**
 * 已加入的群组列表页面
 */
public class GroupListFragment extends BaseListFragment<YPGroup> implements GroupListContract.GroupListView {

    /**
     * The fragment is created with an empty argument Bundle.
     */
    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Typed by the contract, so any GroupListPresenter fits here; the fragment only ever calls
     * loadGroups on it.
     */
    public GroupListContract.GroupListPresenter presenter;
    /**
     * Being removed from a group and the group being destroyed are handled the same way: the row
     * with that group id leaves the list. These callbacks arrive on an SDK thread, so the removal
     * is posted to the main thread.
     */
    EaseGroupChangeListener groupChangeListener = new EaseGroupChangeListener() {
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            postRemoveGroup(groupId);
        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            postRemoveGroup(groupId);
        }
    };

    /**
     * Each call builds a new Handler on the main looper. The removal runs after the SDK callback
     * has returned, so the adapter list is only changed and redrawn on the main thread.
     */
    private void postRemoveGroup(final String groupId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeGroup(groupId);
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        // presenter is assigned only here. The loadGroups calls in onActivityCreated, onRefresh
        // and onGroupChanged need this to have run first.
        presenter = new JoinedGroupListPresenter(this);
        return presenter;
    }

    /**
     * Stores the adapter in the inherited adapter field as well as returning it. removeGroup,
     * updateGroup and the item click listener all go through that field.
     */
    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new GroupAdapter();
        return adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy ties the listener to the fragment's lifetime,
        // so the SDK stops calling back once the fragment is destroyed.
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
    }

    private class GroupAdapter extends BaseQuickAdapter<YPGroup,BaseViewHolder>{

        GroupAdapter() {
            super(R.layout.item_group_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, YPGroup item) {
            bindItem(helper, item);
        }

        /**
         * Fills one row. The group photo and the owner avatar both use R.color.color_F8 as the
         * placeholder, then the name, description and owner nickname are set as plain text.
         */
        protected void bindItem(BaseViewHolder helper, YPGroup data) {
            SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.iv_image);
            TextView nameView = (TextView) helper.getView(R.id.tv_name);
            TextView typeView = (TextView) helper.getView(R.id.tv_type);
            TextView dimensionView = (TextView) helper.getView(R.id.tv_signature);
            ImageLoader2.loadMediumThumbnailWithRes(avatar, data.getPhotoUrl(),
                    R.color.color_F8);

            // 群主头像
            SimpleDraweeView ownerAvatar = (SimpleDraweeView) helper.getView(R.id.iv_avatar);
            ImageLoader2.loadMediumThumbnailWithRes(ownerAvatar, data.getUserAvatar(),
                    R.color.color_F8);
            nameView.setText(data.getGroupName());
            dimensionView.setText(data.getGroupDescription());

            helper.setText(R.id.tv_owner_name,data.getUserNickname());
            // 群类型
            switch (data.getGroupType()) {
                case "0":
                    typeView.setText(getString(R.string.private_group));
                    typeView.setBackgroundResource(R.drawable.shape_group_type_private);
                    break;
                case "1":
                    typeView.setText(getString(R.string.public_group));
                    typeView.setBackgroundResource(R.drawable.shape_group_type_public);
                    break;
                case "2":
                    typeView.setText(getString(R.string.official_group));
                    typeView.setBackgroundResource(R.drawable.shape_group_type_official);
                    break;
            }
        }
    }

    /**
     * 移除群
     * @param groupId
     */
    private void removeGroup(String groupId) {
        // An empty or null id returns before the list is touched.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Edits the adapter's backing list directly, so the row is gone from the data before any
        // notify call. Only the first row with a matching hx id is removed: if two rows shared id
        // g1, the second one would stay.
        List<YPGroup> data = adapter.getData();
        // With an empty list nothing is removed and no empty message is shown.
        if (!ListUtils.isEmpty(data)) {
            Iterator<YPGroup> iterator = data.iterator();
            YPGroup temp;
            while (iterator.hasNext()) {
                temp = iterator.next();
                if (temp != null && groupId.equals(temp.getHxId())) {
                    iterator.remove();
                    break;
                }
            }
            // Without an activity the row is already gone from the data, but the view is not
            // redrawn.
            if (null == getActivity()) {
                return;
            }
            // runOnUiThread keeps the notify on the UI thread whichever thread called removeGroup,
            // and it runs at once when already on that thread. When the last row goes, the list is
            // hidden and the no-joined-groups message appears, the same state an empty load shows.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    if (adapter.getData().size() == 0) {
                        hideList();
                        emptyView.showMessage(getString(R.string.no_join_group));
                    }
                }
            });
        }
    }

    private void updateGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // The fresh group comes from GroupHelper. The old row's owner avatar and nickname are set
        // on it before it replaces the old entry, so those two fields keep their current values.
        YPGroup group = GroupHelper.getInstance().getGroup2(groupId);
        List<YPGroup> data = adapter.getData();
        if (!ListUtils.isEmpty(data)) {
            YPGroup temp;
            for (int i = 0; i < data.size(); i++) {
                temp = data.get(i);
                if (temp != null && groupId.equals(temp.getHxId())) {
                    group.setUserAvatar(temp.getUserAvatar());
                    group.setUserNickname(temp.getUserNickname());
                    data.set(i, group);
                    // Only the matched position is rebound; a match at index 4 redraws row 4
                    // alone.
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state shows until onGroupsLoaded arrives, because the first load starts
        // right here, and presenter must already have been created.
        emptyView.setLoadingShowing(true);
        presenter.loadGroups();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YPGroup item = (YPGroup) adapter.getItem(position);
                if(item != null){
                    // Rows are tied to chats by hx id, the same id that removeGroup and
                    // updateGroup compare against.
                    ChatActivity.start(getActivity(),item.getHxId(), 2);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh reloads every group; with load-more turned off there is no page position to
        // keep.
        presenter.loadGroups();
    }

    @Override
    public void onGroupsLoaded(boolean success, List<YPGroup> data, String msg) {
        Logger2.e("loadJoinedGroupListFinish","success:" + success + ", msg:" + msg + "xxx");
        // Refreshing stops on every outcome, before the list or the message is chosen.
        stopRefreshing();
        if (success) {
            // Null data and empty data are handled the same way: the list is hidden and the
            // no-joined-groups message is shown, while the adapter keeps whatever rows it had.
            if(data != null && data.size() > 0){
                showList();
                adapter.setNewData(data);
            }else {
                hideList();
                emptyView.showMessage(getString(R.string.no_join_group));
            }
        } else {
            // On failure the server message is shown as it came.
            hideList();
            emptyView.showMessage(msg);
        }
    }

    @Override
    public void onGroupChanged(int action, String groupId) {
        // Actions 3 and 2 act on the one group. Any other action reloads the whole list.
        if (3 == action) {
            // 被移除，解散群
            removeGroup(groupId);
        } else if (2 == action) {
            // 群更新
            updateGroup(groupId);
        } else {
            presenter.loadGroups();
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Groups arrive in a single load, so refresh and group changes are the only ways the list is
     * reloaded.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

}
