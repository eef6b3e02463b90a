/*
 * Hosts two OrderFragment tabs in a ViewPager driven by a SlidingTabLayout. One fragment is built
 * with "0" and labelled un_complete_order; the other is built with "1" and labelled
 * complete_order. initViews loads the titles and finds the views. initListeners then creates the
 * fragments, sets the adapter and links the tabs. The inner adapter reads the shared fragments and
 * titles arrays by position. No presenter is used.
 */
package cc.elnoria.app.module.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.module.person.fragment.OrderFragment;

import com.flyco.tablayout.SlidingTabLayout;

public class OrderActivity extends YPToolBarActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Filled in initListeners. Index i must line up with titles[i], since the adapter reads both
     * by the same position.
     */
    private Fragment[] fragments = new Fragment[2];

    private String[] titles;

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_order, R.string.my_order);
    }

    @Override
    protected void initViews() {
        titles = new String[]{getString(R.string.un_complete_order), getString(R.string.complete_order)};
        tabLayout = findViewById(R.id.sliding_tabs);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initListeners() {
        fragments[0] = OrderFragment.newInstance("0");
        fragments[1] = OrderFragment.newInstance("1");

        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 covers both pages, so neither fragment is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // Linked after setAdapter so the tabs can read their labels from getPageTitle.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected Subscription createSubscription() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    class OrderPagerAdapter extends FragmentPagerAdapter {

        private OrderPagerAdapter(FragmentManager fm) {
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
            // The count comes from the fragments array, which is 2; titles must have at least that
            // many entries or getPageTitle would go out of bounds.
            return fragments.length;
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OrderActivity.class);
        context.startActivity(intent);
    }
}
