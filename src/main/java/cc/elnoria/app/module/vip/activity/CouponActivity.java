/*
 * Shows coupons in three ViewPager tabs, one CouponListFragment per status in STATUSES, with tab
 * titles built from TITLES and the counts in the last loaded coupon head. initListeners loads the
 * head, and showCouponHead stores it and notifies the pager adapter so the titles are rebuilt. A
 * code is redeemed through exchangeCoupon. On success showExchangeResult reloads the head and
 * refreshes each CouponListFragment the fragment manager holds.
 */
package cc.elnoria.app.module.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.CouponHeadResponse;
import cc.elnoria.app.module.vip.contract.CouponHeadContract;
import cc.elnoria.app.module.vip.fragment.CouponListFragment;
import cc.elnoria.app.module.vip.presenter.CouponPresenter;

/**
 * 我的优惠券: the usable, used and invalid coupons in three tabs whose titles carry the counts of
 * the coupon head, and a field to redeem a coupon code. A redeemed code reloads counts and lists.
 */
public class CouponActivity extends YPToolBarActivity implements CouponHeadContract.View {
    /**
     * CouponListFragment's statuses in tab order: usable, used, invalid.
     */
    private static final String[] STATUSES = {"2", "1", "3"};
    /**
     * These title formats match STATUSES index for index, and each takes the tab's count as its
     * one argument.
     */
    private static final int[] TITLES = {R.string.coupon_unused_count, R.string.coupon_used_count, R.string.coupon_invalid_count};

    private CouponHeadContract.Presenter presenter;
    /**
     * Null until the first successful head load, so every title shows a count of 0 until then.
     */
    private CouponHeadResponse head;

    private FragmentPagerAdapter pagerAdapter;
    private EditText codeInput;
    private TextView exchangeText;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CouponActivity.class));
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new CouponPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_coupon, R.string.my_coupon);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        codeInput = (EditText) findViewById(R.id.et_code);
        exchangeText = (TextView) findViewById(R.id.tv_exchange);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // position indexes STATUSES, so tab 0 lists status "2", the usable coupons.
                return CouponListFragment.newInstance(STATUSES[position]);
            }

            @Override
            public int getCount() {
                return STATUSES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                int count = 0;
                if (head != null) {
                    // Position 0 takes the unused count, 1 the used count, and any other position
                    // the invalid count, in the same order as STATUSES.
                    count = position == 0 ? head.getUnused_count() : position == 1 ? head.getUsed_count() : head.getInvalid_count();
                }
                // With an unused_count of 3, for example, tab 0 shows the coupon_unused_count
                // format filled with 3.
                return getString(TITLES[position], count);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    protected void initListeners() {
        exchangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    // A blank or whitespace-only code only shows a hint; no request is sent and no
                    // dialog opens.
                    showToastSingle(R.string.please_input_coupon_code);
                } else {
                    showDefaultProgressDialog();
                    presenter.exchangeCoupon(code);
                }
            }
        });
        presenter.loadCouponHead();
    }

    @Override
    public void showCouponHead(boolean isSuccess, CouponHeadResponse data, String error) {
        if (isSuccess && data != null) {
            head = data;
            // notifyDataSetChanged makes the TabLayout set up with this pager read getPageTitle
            // again; a failed load keeps the previous titles.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showExchangeResult(boolean isSuccess, String error) {
        dismissProgressDialog();
        if (isSuccess) {
            showToastSingle(R.string.exchange_success);
            codeInput.setText("");
            // The head is reloaded because a redeemed coupon changes the counts shown in the
            // titles.
            presenter.loadCouponHead();
            // Only fragments the fragment manager already holds are refreshed; null entries fail
            // the instanceof test and are skipped.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CouponListFragment) {
                    ((CouponListFragment) fragment).onRefresh();
                }
            }
        } else {
            showToastSingle(error);
        }
    }
}
