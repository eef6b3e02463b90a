/*
 * Lists a community's welfare services, each row showing an icon, a name and a description.
 * start() passes the community as a Parcelable extra, initData reads it, and initViews gives its
 * shop_welfare list to the adapter. The screen only displays data: no click listeners are set and
 * no presenter is made, so createSubscription returns null.
 */
package cc.elnoria.app.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;
import cc.elnoria.app.util.image.ImageLoader2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommunityServiceActivity extends YPToolBarActivity {

    private RecyclerView recyclerView;
    private ServiceAdapter serviceAdapter;
    private CityCommunityInfoResponseJE communityInfo;

    /**
     * communityInfo must be non-null, because initViews calls getShop_welfare on it.
     */
    public static void start(Context context, CityCommunityInfoResponseJE communityInfo) {
        Intent intent = new Intent(context, CommunityServiceActivity.class);
        intent.putExtra("data", communityInfo);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Sets the layout together with a navigation bar whose icon is the black close drawable.
        setContentViewWithNavigation(R.layout.activity_community_service,
                R.drawable.svg_ic_btn_close_black, 0, 0);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Null if the activity was started without the "data" extra, which would make initViews
        // throw.
        communityInfo = getIntent().getParcelableExtra("data");
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        serviceAdapter = new ServiceAdapter();
        recyclerView.setAdapter(serviceAdapter);
        // Rows appear in the same order as the shop_welfare list.
        serviceAdapter.setNewData(communityInfo.getShop_welfare());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    private class ServiceAdapter extends BaseQuickAdapter<CityCommunityInfoResponseJE.ShopWelfareBean, BaseViewHolder> {

        protected void convertWelfare(BaseViewHolder holder, CityCommunityInfoResponseJE.ShopWelfareBean welfare) {
            SimpleDraweeView imageView = holder.getView(R.id.image);
            // The icon goes through setImageOrPlaceholder, as the city pictures do, while the name
            // and description are set as plain text.
            ImageLoader2.setImageOrPlaceholder(imageView, welfare.getWelfare_icon());
            holder.setText(R.id.tv_name, welfare.getWelfare_name());
            holder.setText(R.id.tv_content, welfare.getWelfare_des());
        }

        public ServiceAdapter() {
            super(R.layout.item_community_servece);
        }

        @Override
        protected void convert(BaseViewHolder holder, CityCommunityInfoResponseJE.ShopWelfareBean data) {
            convertWelfare(holder, data);
        }
    }
}
