/*
 * Offers the private or public group type and starts GroupCreateInfoInputFragment with the
 * matching type code. Views are bound in onViewCreated, and their click listeners are attached in
 * onActivityCreated, which runs after it.
 */
package cc.elnoria.app.module.group.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 群类型(私有、公开)选择Fragment
 */
public class GroupCreateTypeSelectFragment extends YPFragment {
    public TextView titleView;
    public FrameLayout privateTypeLayout;
    public FrameLayout publicTypeLayout;
    public Toolbar toolbar;

    /**
     * Creates the fragment with an empty argument bundle; it takes no parameters.
     */
    public static GroupCreateTypeSelectFragment newInstance() {
        GroupCreateTypeSelectFragment fragment = new GroupCreateTypeSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_create_type_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        titleView = (TextView) getView().findViewById(R.id.toolbar_middle_title);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back closes the hosting activity instead of popping this fragment.
                getActivity().finish();
            }
        });
        titleView.setText(getString(R.string.select_group_type));
        privateTypeLayout = (FrameLayout) getView().findViewById(R.id.cv_private);
        publicTypeLayout = (FrameLayout) getView().findViewById(R.id.cv_public);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        privateTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The private choice passes "0". GroupCreateInfoInputFragment reads it back as
                // groupType and forwards it to GroupSelectMemberActivity.
                start(GroupCreateInfoInputFragment.newInstance("0"));
            }
        });
        publicTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The public choice passes "1" along the same path.
                start(GroupCreateInfoInputFragment.newInstance("1"));
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }
}
