/*
 * Shows a list of images full screen in a swipeable pager, with a one-based page label,
 * tap-to-close and optional saving. A caller starts it through one of two static launchers, which
 * pack the list and options into the Intent. initData reads them back, initViews finds the views
 * and shows or hides the save button, and initListeners builds the adapter and jumps to the start
 * page. These steps depend on that order: initViews reads saveEnabled, and initListeners needs
 * both imageUrls and the views. The activity and its adapter share one list, and both ways of
 * saving go through savePicture.
 */
package cc.elnoria.app.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.StatusBarUtil;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.update.UpdateLaunchHelper;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;

import com.bilibili.boxing_impl.view.MultiTouchViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class PhotoViewActivity extends YPActivity{

    /**
     * Intent extra keys shared by the static launchers and initData; changing a key on only one
     * side breaks the hand-off.
     */
    private static final String KEY_URL = "key_url";
    private static final String KEY_URLS = "key_urls";
    private static final String KEY_SAVE = "key_save";
    private static final String KEY_POSITION = "key_position";

    private MultiTouchViewPager viewPager;
    private TextView pageText;
    private TextView saveButton;

    /**
     * Same list object the adapter holds, so the save button and the pages index the same entries.
     */
    private List<String> imageUrls;
    private boolean saveEnabled;
    private PhotoPagerAdapter adapter;
    private int position;

    /**
     * Opens the viewer with the save button on or off. No position extra is set, so initData falls
     * back to page 0.
     */
    public static void startWithUrl(Context context, ArrayList<String> imageUrls,String url,boolean saveEnabled) {
        Intent intent = new Intent(context,PhotoViewActivity.class);
        intent.putStringArrayListExtra(KEY_URLS, imageUrls);
        intent.putExtra(KEY_URL,url);
        intent.putExtra(KEY_SAVE,saveEnabled);
        context.startActivity(intent);
    }

    /**
     * Opens the viewer at the given zero-based page with saving off, since KEY_SAVE is left unset
     * and defaults to false. The context must be an Activity because it is cast to one to apply
     * the fade-in transition.
     */
    public static void startAtPosition(Context context,ArrayList<String> imageUrls,int position) {
        Intent intent = new Intent(context,PhotoViewActivity.class);
        intent.putStringArrayListExtra(KEY_URLS, imageUrls);
        intent.putExtra(KEY_POSITION,position);
        context.startActivity(intent);
        Activity activity = (Activity)context;
        activity.overridePendingTransition(R.anim.act_fade_in, R.anim.hold);
    }


    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // The layout is set here, before initViews, because findViewById returns null until a
        // content view exists.
        StatusBarUtil.setStatusBarColor(this,R.color.black);
        setContentView(R.layout.activity_photo_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras fall back to defaults: a null list, save off and page 0. A null list
        // makes the adapter report 0 pages.
        imageUrls = getIntent().getStringArrayListExtra(KEY_URLS);
        saveEnabled = getIntent().getBooleanExtra(KEY_SAVE,false);
        position = getIntent().getIntExtra(KEY_POSITION,0);
    }

    /** Downloads the picture at url under its path; an empty url saves nothing. */
    private static void savePicture(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        try {
            URL parsedUrl = new URL(url);
            UpdateLaunchHelper.downloadPicture(url,parsedUrl.getPath());
        } catch (MalformedURLException e) {
            // Text that URL cannot parse ends up here, such as a bare local path like
            // "/sdcard/x.jpg" with no scheme. The error is logged and nothing is saved.
            Logger2.e(e.getMessage());
        }
    }

    @Override
    protected void initViews() {
        viewPager = (MultiTouchViewPager)findViewById(R.id.view_pager);
        pageText = (TextView)findViewById(R.id.tv_page);
        saveButton = (TextView)findViewById(R.id.tv_save);
        // The button is in the layout either way, so it is hidden explicitly when saving is off.
        if(saveEnabled){
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a null or empty list before indexing. Otherwise the pager's
                    // current item picks the URL, and it lines up because the adapter uses the
                    // same list.
                    if(ListUtils.isEmpty(imageUrls)){
                        return;
                    }
                    savePicture(imageUrls.get(viewPager.getCurrentItem()));
                }
            });
        }else {
            saveButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // Needs imageUrls from initData and viewPager from initViews, so this must run after both.
        adapter = new PhotoPagerAdapter(imageUrls);
        viewPager.setAdapter(adapter);
        // The label is one-based: opening at position 2 of 5 images builds the string from 3 and
        // 5. It is set here because the listener is attached only after setCurrentItem, so it
        // never reports this first page.
        pageText.setText(getString(R.string.position_number, position + 1, adapter.getCount()));
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the label on each page change. The parameter shadows the field, so the
                // field keeps the start page.
                pageText.setText(getString(R.string.position_number, position + 1, adapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean statusBarVisible() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with a fade-out that mirrors the fade-in from startAtPosition, and the event
        // is still passed on to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.hold, R.anim.act_fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one zoomable image view per page and uses that view itself as the page key.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        private List<String> imageUrls;

        public PhotoPagerAdapter(List<String> imageUrls){
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 pages instead of throwing.
            if(ListUtils.isEmpty(imageUrls)){
                return 0;
            }
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view as the page key, so identity is the right test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            String url = imageUrls.get(position);
            Logger2.e("url: " , "" + url);
            // Web URLs load as given; anything else is treated as a local file and turned into a
            // file URI by ImageLoader2.
            if(StringUtils.isHttpUrl(url)){
                controller.setUri(Uri.parse(url));
            }else {
                controller.setUri(ImageLoader2.toFileUri(url));
            }
            controller.setOldController(photoView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    // Once the image is decoded, its pixel width and height go to the zoom view so
                    // scaling matches the real image. A null ImageInfo leaves the view unchanged.
                    applyImageSize(id,imageInfo,anim);
                }

                public void applyImageSize(String id, ImageInfo imageInfo, final Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo == null) {
                        return;
                    }
                    photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });

            photoView.setController(controller.build());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A single tap closes the viewer with the same fade-out as Back.
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.act_fade_out);
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press opens a sheet. Only an action equal to the literal label below
                    // saves this page's url; any other action does nothing.
                    DialogUtils.showDefaultSheet(PhotoViewActivity.this, new WITHBottomSheet.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(String type, String action) {
                            switch (action){
                                case "保存图片":{
                                    savePicture(url);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                    // Returning false leaves the long press unconsumed, so other handling of it
                    // can still run.
                    return false;
                }
            });
            return photoView;
        }
    }
}
