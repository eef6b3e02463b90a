/*
 * Lists saved posts as a three-column grid of square thumbnails. UserPostsPresenter loads pages
 * through refreshPosts and loadPosts, and the results come back in onPostsLoaded. Tapping a
 * thumbnail opens PostCommentActivity for a result. onActivityResult then drops the post from the
 * grid if the comment screen reports it deleted or returns an empty save list.
 */
package cc.elnoria.app.module.page.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.contract.PostListContract;
import cc.elnoria.app.module.page.impl.UserPostsPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.SpacingItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看个人收藏的帖子列表
 */

public class PostFavoriteActivity extends BaseListActivity<PostResponse> implements PostListContract.PostListView {
  /**
   * Request code that ties the result from PostCommentActivity back to onActivityResult.
   */
  private static final int REQUEST_CODE_COMMENT = 10;
  public FavoritePostAdapter postAdapter;
  public PostListContract.PostListPresenter presenter;
  private static final int SPAN_COUNT = 3;
  //每一张图片的大小
  public int itemSize;


  public static void startActivity(Context context) {
    Intent intent = new Intent(context, PostFavoriteActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {

  }

  @Override
  protected Subscription createSubscription() {
    presenter = new UserPostsPresenter(this);
    return presenter;
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    setMiddleTitle(R.string.has_favorite);
    // The decoration uses the same span count as the GridLayoutManager built in getLayoutManager.
    recyclerView.addItemDecoration(new SpacingItemDecoration(SPAN_COUNT, 3, false, ScreenUtils.dp_2_px_int(this, 5)));
    // Each cell is a third of the screen width after subtracting 6 pixels; on a 1080-pixel screen
    // that is (1080 - 6) / 3 = 358 pixels square. renderItem reads this value for both width and
    // height.
    itemSize = (ScreenUtils.getScreenWidth() - 6) / SPAN_COUNT;
    onRefresh();

    postAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // The next page starts 20 past the inherited offset.
        presenter.loadPosts(offset + 20);
      }
    }, recyclerView);
    postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PostResponse postResponse = (PostResponse) adapter.getItem(position);
        if (postResponse != null) {
          PostCommentActivity.launchForResult(PostFavoriteActivity.this, postResponse.getPost_id(), REQUEST_CODE_COMMENT);
        }
      }
    });
  }

  @Override
  protected BaseQuickAdapter createAdapter() {
    postAdapter = new FavoritePostAdapter();
    return postAdapter;
  }

  @Override
  protected RecyclerView.LayoutManager getLayoutManager() {
    return new GridLayoutManager(this, SPAN_COUNT);
  }

  @Override
  public void onRefresh() {
    presenter.refreshPosts();
  }

  @Override
  public void onPostsLoaded(boolean success, List<PostResponse> data, int offset, String msg) {
    stopRefreshing();
    loadPageResult(success, offset, data, "暂无");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result from the comment screen with RESULT_OK and a non-null intent is handled; a
    // cancelled return leaves the grid unchanged.
    if (requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_OK && data != null) {
      int position = -1;
      boolean remove = data.getBooleanExtra("key_post_remove", false);
      String postId = data.getStringExtra("post_id");
      // A deleted post is found by post_id and removed. If it is not in the list, position stays
      // -1 and nothing changes.
      if (remove) {
        List<PostResponse> list = postAdapter.getData();
        if (!ListUtils.isEmpty(list)) {
          for (int i = 0; i < list.size(); i++) {
            PostResponse post = list.get(i);
            if (postId.equals(post.getPost_id())) {
              position = i;
              break;
            }
          }
        }
        if (position > -1) {
          postAdapter.remove(position);
        }
      } else {
        // When ListUtils reports the returned save list as empty, the post counts as no longer
        // saved and is removed the same way; a non-empty list keeps it in the grid.
        ArrayList saves = data.getParcelableArrayListExtra("key_save_list");
        List<PostResponse> list = postAdapter.getData();
          if (ListUtils.isEmpty(saves)) {
            for (int i = 0; i < list.size(); i++) {
              PostResponse post = list.get(i);
              if (postId.equals(post.getPost_id())) {
                position = i;
                break;
              }
            }
          }
        if (position > -1) {
          postAdapter.remove(position);
        }
      }
    }
  }

  class FavoritePostAdapter extends BaseQuickAdapter<PostResponse, BaseViewHolder> {

    private FavoritePostAdapter() {
      super(R.layout.item_post_favorite);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostResponse item) {
      renderItem(helper, item);
    }

    protected void renderItem(BaseViewHolder helper, PostResponse item) {
      RelativeLayout rlItem = helper.getView(R.id.rl_item);
      ViewGroup.LayoutParams params = rlItem.getLayoutParams();
      // Forces the recycled cell to the square size computed in initListeners.
      params.width = itemSize;
      params.height = itemSize;
      rlItem.setLayoutParams(params);
      SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
      ImageView ivArticle = helper.getView(R.id.iv_article);
      ImageView ivType = helper.getView(R.id.iv_type);
      int imageSize = 0;
      // Clears the recycled view's previous image first, so a post with no images does not show a
      // stale thumbnail.
      ivImage.setImageURI((Uri) null);
      List<String> imageList = item.getPost_images();
      if (imageList != null) {
        imageSize = imageList.size();
        if (imageSize > 0) {
          String coverImage = imageList.get(0);
          // Only the first image is used as the cover.
          ImageLoader2.loadScaledImage(ivImage, coverImage, 120, R.color.color_F8);
        }
      }
      String type = item.getPost_type();
      if (!TextUtils.isEmpty(type)) {
        // Type values other than the three cases fall through without changing either badge.
        switch (type) {
          case "image":
            // The multi-image badge appears only when the post has two or more images.
            if (imageSize > 1) {
              ivType.setImageResource(R.drawable.svg_ic_post_multi_image);
              ivType.setVisibility(View.VISIBLE);
            } else {
              ivType.setVisibility(View.GONE);
            }
            ivArticle.setVisibility(View.GONE);
            break;
          case "video":
            String url = item.getPost_video();
            // Video posts replace the cover with an image loaded from the video URL with a fixed
            // query appended, falling back to the color resource.
            ImageLoader2.setImageOrResource(ivImage, url + "?vframe/png/offset/1", R.color.color_F8);
            ivType.setImageResource(R.drawable.svg_ic_post_video);
            ivType.setVisibility(View.VISIBLE);
            ivArticle.setVisibility(View.GONE);
            break;
          case "article":
            ivArticle.setVisibility(View.VISIBLE);
            ivType.setVisibility(View.GONE);
            break;
        }
      }
    }
  }
}
