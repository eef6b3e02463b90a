/*
 * Hosts the messaging tab: a toolbar whose menu item opens GroupCreateActivity, a search field
 * that opens SearchActivity, and a three-page ViewPager linked to a SlidingTabLayout. The pages
 * are conversations, groups and friends. Views are found in onViewCreated, and listeners, pages
 * and the pager adapter are set up in onActivityCreated, which needs those views to be non-null.
 * The pages array and conversationFragment are shared with MessagePagerAdapter, which overwrites
 * them with the instances it attaches. scrollToFirstTab lets a caller bring the pager back to the
 * conversations page.
 */
package cc.elnoria.app.module.chat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.module.group.activity.GroupCreateActivity;
import cc.elnoria.app.module.group.fragment.GroupListFragment;
import cc.elnoria.app.module.search.activity.SearchActivity;
import cc.elnoria.app.util.other.Logger2;

import com.flyco.tablayout.SlidingTabLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 消息fragment
 */

public class MessageFragment extends YPFragment {

    public static final String TAG = "MessageFragment";

    public Toolbar toolbar;

    public ViewPager viewPager;

    public SlidingTabLayout tabs;

    private String[] titles;

    /**
     * The slot order must match titles, because getItem and getPageTitle use the same position.
     */
    private Fragment[] pages = new Fragment[3]; // 消息，群聊，好友

    /**
     * Refers to the fragment at page 0 and is reassigned in instantiateItem whenever that page is
     * attached.
     */
    public ConversationFragment conversationFragment;

    public TextView searchView;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Index 0 is messages, 1 is groups and 2 is friends, matching the order of pages.
        titles = new String[]{getString(R.string.message), getString(R.string.group), getString(R.string.home_friend)};

        tabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_icon_menu);
        toolbar.getMenu().findItem(R.id.menu_icon).setIcon(R.drawable.svg_ic_add).setTitle(getString(R.string.add));

        searchView = (TextView) view.findViewById(R.id.tv_search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 添加群组
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                GroupCreateActivity.startActivity(getActivity());
                VdsAgent.handleClickResult(new Boolean(false));
                // Returns false, so the click is not marked as handled, and reports the same
                // result to VdsAgent first.
                return false;
            }
        });


        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SearchActivity.startActivity(getActivity());
            }
        });

        // Pages are created and stored here. The pager adapter hands them out by index and
        // replaces them with the instances it actually attaches, including restored ones.
        conversationFragment = ConversationFragment.newInstance();
        ContactFragment contactFragment = ContactFragment.newInstance();
        pages[0] = conversationFragment;// 消息
        pages[1] = GroupListFragment.newInstance();// 群聊
        pages[2] = contactFragment;// 联系人

        viewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive, so no page reloads when tabs are
        // switched.
        viewPager.setOffscreenPageLimit(2);
        // Called after setAdapter, since the tab layout reads the titles and page count from the
        // pager's adapter.
        tabs.setViewPager(viewPager);
    }

    @Nullable
    @Override
    protected Subscription createSubscription() {
        // No presenter backs this fragment.
        return null;
    }

    @Override
    public void onLazyInit(@Nullable Bundle savedInstanceState) {
        Logger2.e(TAG, "onLazyInitView");
        super.onLazyInit(savedInstanceState);
    }

    /**
     * Jumps without animation. It does nothing before the views exist or when page 0 is already
     * showing.
     */
    public void scrollToFirstTab() {
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
        }
    }

    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the child FragmentManager holds no fragment for this position; it
            // returns the instance prepared in onActivityCreated.
            return pages[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns an existing fragment, such as one restored from saved state, or the
            // one from getItem. Storing it keeps pages and conversationFragment pointing at the
            // attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            if (position == 0) {
                conversationFragment = (ConversationFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 3, the fixed length of pages.
            return pages.length;
        }
    }

}
