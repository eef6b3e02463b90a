/*
 * Shows a user's posts as a three-column grid of square thumbnails. Pages are loaded through a
 * PostListPresenterImpl, which reports back through showPosts. The posts come from the signed-in
 * account when the fragment was created with isMe true, fetched in onRefresh, or from whoever the
 * host passes to showContact. userId is shared state: onRefresh or showContact sets it, and
 * onLoadMore reuses it, so a contact must be shown before paging works for another user. Tapping a
 * cell opens the comment page for that post.
 */
package cc.elnoria.app.module.person.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.person.contract.PostListContract;
import cc.elnoria.app.module.person.presenter.PostListPresenterImpl;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.SpacingItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PersonAlbumFragment extends BaseListFragment<PostResponse> implements PostListContract.PostListView {

    private static final String TAG = "PersonAlbumFragment";

    public PostListContract.PostListPresenter presenter;
    /**
     * Side length in pixels of each square cell, computed once in onActivityCreated and read by
     * the adapter on every bind.
     */
    public int itemWidth;
    public boolean isMe;

    /**
     * Id of the user whose posts are listed, set by onRefresh or showContact and reused by
     * onLoadMore for later pages.
     */
    private String userId;
    private static final String ARG_IS_ME = "key_me";
    private static final int GRID_SPAN_COUNT = 3;

    public static PersonAlbumFragment newInstance(boolean isMe) {
        PersonAlbumFragment fragment = new PersonAlbumFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_ME, isMe);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter gets this fragment as its view, so results come back through showPosts;
        // the field is kept for the refresh and paging calls.
        presenter = new PostListPresenterImpl(this);
        return presenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new PersonAlbumAdapter();
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Only the signed-in user is loaded here; for other users nothing is requested until
        // showContact supplies an id.
        if (isMe) {
            userId = AccountHelper.getUserId();
            presenter.refresh(userId);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be read before onRefresh below, because onRefresh checks isMe.
        isMe = getArguments().getBoolean(ARG_IS_ME);

        disableRefresh();

        recyclerView.addItemDecoration(new SpacingItemDecoration(3,
                GRID_SPAN_COUNT, false, ScreenUtils.dp_2_px_int(getContext(), 5)));

        // Splits the screen width minus 6 pixels into three cells with integer division; a
        // 1080-pixel-wide screen gives (1080 - 6) / 3 = 358.
        itemWidth = (ScreenUtils.getScreenWidth() - 6) / GRID_SPAN_COUNT;

        onRefresh();

        // Shows the loading state in the empty view while the first request is outstanding.
        emptyView.setLoadingShowing(true);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check keeps an activity from starting without a post id.
                PostResponse response = (PostResponse) adapter.getItem(position);
                if (response != null) {
                    PostCommentActivity.startActivity(getActivity(), response.getPost_id());
                }
            }
        });
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Asks for the next page at the current offset advanced by 20, for the same userId used by
        // the last refresh.
        presenter.loadPosts(userId, offset + 20);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), GRID_SPAN_COUNT);
    }

    @Override
    public void showPosts(boolean result, List<PostResponse> data, int offset, String message) {
        // A null message is replaced by the empty-album text before the base class shows the page
        // result.
        if (message == null)
            message = "还没有相册~";
        loadPageResult(result, offset, data, message);
    }

    public void showContact(Contact contact) {
        userId = contact.getUserId();
        presenter.refresh(userId);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    class PersonAlbumAdapter extends BaseQuickAdapter<PostResponse, BaseViewHolder> {

        private PersonAlbumAdapter() {
            super(R.layout.item_person_album);
        }

        @Override
        protected void convert(BaseViewHolder helper, PostResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, PostResponse response) {
            FrameLayout flItem = (FrameLayout) helper.getView(R.id.fl_item);
            ViewGroup.LayoutParams layoutParams = flItem.getLayoutParams();
            // Forces every cell to be square at itemWidth, so grid rows line up whatever the image
            // size.
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            flItem.setLayoutParams(layoutParams);

            SimpleDraweeView ivImage = (SimpleDraweeView) helper.getView(R.id.iv_image);
            ImageView ivType = (ImageView) helper.getView(R.id.iv_type);

            int imageCount = 0;
            List<String> images = response.getPost_images();
            if (images != null) {
                imageCount = images.size();
                // The first image becomes the thumbnail, loaded scaled with a color placeholder.
                if (imageCount > 0) {
                    ImageLoader2.loadScaledImage(ivImage, images.get(0), 120, R.color.color_F8);
                }
            }
            // Clears the image so a recycled cell does not keep showing the previous post's
            // picture.
            if (imageCount == 0) {
                ivImage.setImageURI((Uri) null);
            }

            String postType = response.getPost_type();
            if (!TextUtils.isEmpty(postType)) {
                switch (postType) {
                    case "image":
                        // The multi-image badge appears only for more than one image: 3 images
                        // show it, 1 image hides it.
                        if (imageCount > 1) {
                            ivType.setImageResource(R.drawable.svg_ic_post_multi_image);
                            ivType.setVisibility(View.VISIBLE);
                        } else {
                            ivType.setVisibility(View.GONE);
                        }
                        break;
                    case "article":
                        ivType.setVisibility(View.GONE);
                        break;
                    case "video":
                        // For videos, this replaces any thumbnail set above with an image loaded
                        // from the video URL plus the fixed suffix.
                        ImageLoader2.setImageOrResource(ivImage, new StringBuilder(response.getPost_video())
                                .append("?vframe/png/offset/1").toString(), R.color.color_F8);
                        ivType.setImageResource(R.drawable.svg_ic_post_video);
                        ivType.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }
}
