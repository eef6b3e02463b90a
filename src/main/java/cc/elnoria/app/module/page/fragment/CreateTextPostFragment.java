/*
 * Shows the text post creation layout as a fragment. newInstance builds it with an empty argument
 * bundle, onCreateView inflates the layout, and createSubscription returns null, giving the base
 * fragment no subscription.
 */
package cc.elnoria.app.module.page.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;

public class CreateTextPostFragment extends YPFragment {
    public static CreateTextPostFragment newInstance() {
        CreateTextPostFragment fragment = new CreateTextPostFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_text_post, container, false);
    }

    @Nullable
    @Override
    protected Subscription createSubscription() {
        return null;
    }

}
