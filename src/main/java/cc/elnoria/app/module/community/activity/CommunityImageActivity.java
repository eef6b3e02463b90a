/*
 * Shows the pictures of a community's shop activities in a two-column grid and opens a photo
 * viewer on tap. start() passes the community as a Parcelable extra, initData reads it back, and
 * initViews hands its shop_activity list to the adapter. The click handler collects every item's
 * URL so the viewer can page through all of them, starting at the tapped one. No network calls are
 * made here, so createSubscription returns null.
 */
package cc.elnoria.app.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CommunityImageActivity extends YPToolBarActivity {

    private RecyclerView recyclerView;
    private ImageAdapter imageAdapter;
    private CityCommunityInfoResponseJE communityInfo;

    /**
     * communityInfo must be non-null, because initViews reads its shop_activity list without a
     * null check.
     */
    public static void start(Context context, CityCommunityInfoResponseJE communityInfo) {
        Intent intent = new Intent(context, CommunityImageActivity.class);
        intent.putExtra("data", communityInfo);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        setContentViewWithTitle(R.layout.activity_community_image, R.string.activity_pic);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Null when the activity was not launched through start() with a "data" extra.
        communityInfo = getIntent().getParcelableExtra("data");
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns, matching the halving of the width in convertImage.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter();
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setNewData(communityInfo.getShop_activity());
    }

    @Override
    protected void initListeners() {
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rebuilt on every tap from the adapter's current data, so indices match adapter
                // positions. For example, tapping the third tile opens the viewer at index 2 of
                // this list.
                ArrayList<String> images = new ArrayList<>();
                List<CityCommunityInfoResponseJE.ShopActivityBean> shopActivity = adapter.getData();
                for (int i = 0; i < shopActivity.size(); i++) {
                    images.add(shopActivity.get(i).getUrl());
                }
                PhotoViewActivity.startAtPosition(CommunityImageActivity.this, images, position);
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    private class ImageAdapter extends BaseQuickAdapter<CityCommunityInfoResponseJE.ShopActivityBean, BaseViewHolder> {

        protected void convertImage(BaseViewHolder holder, CityCommunityInfoResponseJE.ShopActivityBean image) {
            FrameLayout item = holder.getView(R.id.fl_item);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            // Half of the screen width after subtracting 100 px. On a 1080 px wide screen each
            // tile is (1080 - 100) / 2 = 490 px wide, and the height follows the content.
            params.width = (ScreenUtils.getScreenWidth() - 100) / 2;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            item.setLayoutParams(params);
            SimpleDraweeView imageView = holder.getView(R.id.image);
            // Each tile loads a medium thumbnail of the URL; the full URL list goes to the viewer
            // on tap.
            ImageLoader2.loadMediumThumbnail(imageView, image.getUrl());
        }

        public ImageAdapter() {
            super(R.layout.item_community_image);
        }

        @Override
        protected void convert(BaseViewHolder holder, CityCommunityInfoResponseJE.ShopActivityBean data) {
            convertImage(holder, data);
        }
    }
}
