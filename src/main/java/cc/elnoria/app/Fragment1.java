/*
 * Fragment that inflates the fragment_1 layout and logs each lifecycle step it overrides. After
 * view creation it looks up three text views and two buttons and keeps them in public fields.
 * Nothing here sets their content or attaches listeners.
 */
package cc.elnoria.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.util.other.Logger2;

public class Fragment1 extends YPFragment {

    private static final String TAG = "Fragment1";

    /**
     * Attaches an empty argument Bundle, so getArguments() on the new fragment returns that Bundle
     * rather than null.
     */
    public static Fragment1 newInstance() {
        Bundle bundle = new Bundle();
        Fragment1 fragment = new Fragment1();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.e(TAG, "onCreateView");
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself; passing true would try to add it a second time.
        return inflater.inflate(R.layout.fragment_1, container, false);
    }

    public TextView contentText;
    public TextView contentText2;
    public TextView contentText3;
    public Button button1;
    public Button button2;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.e(TAG, "onViewCreated");

        // These lookups need the layout inflated in onCreateView; until this method runs, all five
        // fields stay null.
        contentText = (TextView) getView().findViewById(R.id.tv_content);
        contentText2 = (TextView) getView().findViewById(R.id.tv_content2);
        contentText3 = (TextView) getView().findViewById(R.id.tv_content3);
        button1 = (Button) getView().findViewById(R.id.btn1);
        button2 = (Button) getView().findViewById(R.id.btn2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }
}
