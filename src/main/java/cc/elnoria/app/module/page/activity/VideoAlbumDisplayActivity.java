/*
 * Shows a Boxing video picker. startActivity switches the shared config to video mode before
 * launching, and onCreate sets the layout and toolbar. createFragment reuses or adds a
 * VideoAlbumFragment, and a finished pick goes back to the caller as RESULT_OK with the picker's
 * intent.
 */
package cc.elnoria.app.module.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.module.page.fragment.VideoAlbumFragment;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Display for boxing.
 */
public class VideoAlbumDisplayActivity extends VideoAlbumActivity {

    private VideoAlbumFragment albumFragment;
    private RelativeLayout rootLayout;

    /**
     * Calls setMode with Mode.VIDEO on the process-wide Boxing config before launching. initViews reads
     * the same singleton, so this must run before the activity starts.
     */
    public static void startActivity(Context context){
        BoxingManager.getInstance().getBoxingConfig().setMode(BoxingConfig.Mode.VIDEO);
        Intent intent = new Intent(context, VideoAlbumDisplayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album_display);
        rootLayout = (RelativeLayout) findViewById(R.id.boxing_relative_layout);

        setupToolbar();
    }

    @NonNull
    @Override
    public AbsBoxingViewFragment createFragment(ArrayList<BaseMedia> medias) {
        // Looks up the fragment by tag first, so a fragment the FragmentManager restored after
        // recreation is reused rather than stacked under a second one. Only a newly created
        // fragment receives the incoming selection.
        albumFragment = (VideoAlbumFragment) getSupportFragmentManager().findFragmentByTag("VideoAlbumFragment");
        if (albumFragment == null) {
            albumFragment = (VideoAlbumFragment) VideoAlbumFragment.newInstance().setSelectedBundle(medias);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout,albumFragment,"VideoAlbumFragment").commit();
        }
        return albumFragment;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.nav_top_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        // The title is hidden, so the toolbar shows only the back icon.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The navigation icon behaves like the system back button.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBoxingFinish(Intent intent, @Nullable List<BaseMedia> medias) {
        // The picker's intent is handed back to the caller as the result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
