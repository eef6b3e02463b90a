/*
 * Shows which users and pages a given user follows, as two tabs in a ViewPager. The caller passes
 * the user id through startForResult, and initData reads it. initListeners picks the title by
 * comparing that id with the signed-in id, builds both list fragments for it and binds the pager
 * to the SlidingTabLayout. On back, RESULT_OK is set only when the user list reports a changed
 * favorite, so the caller can tell that follow state changed.
 */
package cc.elnoria.app.module.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.person.fragment.AttentionPageListFragment;
import cc.elnoria.app.module.person.fragment.AttentionUserListFragment;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * 关注页面
 */
public class AttentionActivity extends YPToolBarActivity {

    /**
     * Kept apart from the fragments array so the back handler can ask it whether any follow
     * changed.
     */
    public AttentionUserListFragment userListFragment;

    /**
     * The context is cast to Activity so a result can come back, so it must be an Activity; any
     * other Context throws ClassCastException here.
     */
    public static void startForResult(Context context, String userId, int requestCode) {
        Intent intent = new Intent(context, AttentionActivity.class);
        intent.putExtra("key_user_id", userId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private String userId;
    private String[] titles;
    /**
     * Index 0 holds the user list and index 1 the page list, in the same order as titles. The
     * length of 2 sets the tab count.
     */
    private Fragment[] fragments = new Fragment[2];

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("key_user_id");
    }

    @Override
    protected void initViews() {
        titles = new String[]{getString(R.string.user), getString(R.string.page)};
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setToolbarBackgroundColor(Color.WHITE);
        setDividerColor(ContextCompat.getColor(this, R.color.color_F5));
    }

    @Override
    protected void initListeners() {
        // Equal ids mean the signed-in user is viewing their own follows and get the my-attention
        // title. A null userId compares unequal and gets the other title.
        if (AccountHelper.getUserId().equals(userId)) {
            setMiddleTitle(R.string.my_attention);
        } else {
            setMiddleTitle(R.string.other_attention);
        }
        userListFragment = AttentionUserListFragment.newInstance(userId);
        fragments[0] = userListFragment;
        fragments[1] = AttentionPageListFragment.newInstance(userId);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 covers both pages, so neither fragment is dropped when it goes off screen.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }


    /**
     * Hands out the fragments built in initListeners by position instead of creating new ones in
     * getItem.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override public void onBackPressedSupport() {
        if(userListFragment!=null && userListFragment.isFavoriteChanged()){
          setResult(Activity.RESULT_OK);
        }
        super.onBackPressedSupport();
    }
}
