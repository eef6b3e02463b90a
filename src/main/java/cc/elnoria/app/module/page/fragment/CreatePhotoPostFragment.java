/*
 * Builds a photo-post picker: device images load through the Boxing media loader into a
 * four-column grid, and the tapped image is previewed in a MyCropperView above it. Single and
 * multi mode share two flags on each ImageMedia: "selected" marks the one image being previewed,
 * and "checked" marks membership in the ordered selectedImages list. Multi mode allows up to ten
 * picks, each with its own crop frame in the cropper. The toolbar's next-step item crops the
 * preview or every frame to bitmaps, saves them as PNG files and passes their paths, a size string
 * and the optional topic to the description activity. An album popup groups the loaded images by
 * parent folder and swaps the grid's contents.
 */
package cc.elnoria.app.module.page.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostTopicResponse;
import cc.elnoria.app.module.page.activity.CreateNewPostDescriptionActivity;
import cc.elnoria.app.module.page.activity.VideoAlbumDisplayActivity;
import cc.elnoria.app.module.page.view.MyCropperView;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.BitmapUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.SpacingItemDecoration;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.WindowManagerHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatePhotoPostFragment extends YPFragment {

    private static final String TAG ="CreatePhotoPostFragment" ;
    protected Toolbar toolbar;
    protected TextView toolbarMiddleTitle;
    protected TextView toolbarMiddleTitle2;
    private LinearLayout sendVideoLayout;
    private LinearLayout sendPicturesLayout;
    private TextView sendPictureText;
    private TextView sendVideoText;
    public RecyclerView recyclerView;
    public ImageView scaleView;
    public ImageView multiSelectView;
    /**
     * Grid adapter; its cells read singleSelectMode and selectedImages to draw the preview
     * highlight and the pick numbers.
     */
    public CreatePhotoPostFragment.PhotoAdapter photoAdapter;
    /**网格中每一项的宽高*/
    public int gridItemWidth;

    /**
     * The first non-empty image list received; initAllMedia fills it only while it is empty, so
     * buildAlbums groups the whole library even after the grid switches to one album.
     */
    private List<BaseMedia> allMedia = new ArrayList<>();

    /**
     * Album names, index-aligned with albums; index 0 is the all-photos entry, so one popup
     * position selects from both lists.
     */
    private List<String> albumNames = new ArrayList<>();

    /**
     * One AlbumEntity per name in albumNames, built by buildAlbums and shown by the popup's
     * AlbumAdapter.
     */
    private List<AlbumEntity> albums = new ArrayList<>();

    public MyCropperView cropperView;

    /**
     * Set once the loader returns a non-empty list; the title click opens the album popup only
     * when it is true, and otherwise shows a loading toast.
     */
    private boolean flag = false;

    /**
     * True in single mode and false in multi mode; it is flipped only by the multi-select button.
     */
    private boolean singleSelectMode = true;

    private View spacerView;

    /**
     * The images currently shown in the grid; selection clearing and mode switches loop over this
     * list, not over allMedia.
     */
    private List<ImageMedia> allImages = new ArrayList<>();
    /**
     * Order of picks in multi mode: a cell's position in this list plus one is its badge number,
     * and the list's size caps picks at ten.
     */
    private List<ImageMedia> selectedImages = new ArrayList<>();
    /**保存的路径*/
    ArrayList<String> paths = new ArrayList<>();

    private static final String KEY_POST_TOPIC = "key_post_topic";

    /**
     * Optional topic read from the arguments; when it is non-null it is forwarded to the
     * description activity with the paths.
     */
    public cc.elnoria.app.logic.json.PostTopicResponse postTopic;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_photo_post,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar= (Toolbar) view.findViewById(R.id.toolbar2);
        toolbarMiddleTitle= (TextView) view.findViewById(R.id.toolbar_middle_title);
        toolbarMiddleTitle2 = (TextView) view.findViewById(R.id.toolbar_middle_title2);
        sendVideoLayout = (LinearLayout) view.findViewById(R.id.send_video);
        sendPicturesLayout  = (LinearLayout) view.findViewById(R.id.send_pictures);
        sendPictureText = (TextView) view.findViewById(R.id.send_picture_text);
        sendVideoText = (TextView) view.findViewById(R.id.send_video_text);


        // Only the second middle title is used; it shows the current album name and opens the
        // album popup when tapped.
        toolbarMiddleTitle2.setVisibility(View.VISIBLE);
        toolbarMiddleTitle.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        toolbar.inflateMenu(R.menu.toolbar_text_menu);
        toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.next_step));

        // Screen width minus 12 pixels, split over four columns; e.g. a 1080 px wide screen gives
        // (1080 - 12) / 4 = 267 px for each square cell.
        gridItemWidth = (ScreenUtils.getScreenWidth() - 12) / 4;

        spacerView = view.findViewById(R.id.spacer);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        gridLayoutManager = new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpacingItemDecoration(4,4,false));
        photoAdapter = new CreatePhotoPostFragment.PhotoAdapter();
        recyclerView.setAdapter(photoAdapter);

        // The config is set here in onViewCreated, which runs before loadMedia is called in
        // onActivityCreated.
        BoxingManager.getInstance().setBoxingConfig(new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG));

        cropperView = (MyCropperView) view.findViewById(R.id.crop_view);
        scaleView = (ImageView) view.findViewById(R.id.iv_scale);
        multiSelectView = (ImageView) view.findViewById(R.id.iv_multi_select);

    }
    /**
     * With a null topic the bundle stays empty, so postTopic stays null and the description
     * activity is started without a topic.
     */
    public static CreatePhotoPostFragment newInstance(cc.elnoria.app.logic.json.PostTopicResponse postTopic) {
        CreatePhotoPostFragment fragment = new CreatePhotoPostFragment();
        Bundle bundle = new Bundle();
        if(postTopic != null){
            bundle.putParcelable(KEY_POST_TOPIC,postTopic);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbarMiddleTitle2.setText("所有照片");
        if(getArguments() != null){
            // Read here rather than in onViewCreated; it is needed only when next step is tapped.
            postTopic = getArguments().getParcelable(KEY_POST_TOPIC);
        }

            // Asks Boxing to load image media from the content resolver; the list arrives in
            // postMedia, which fills the grid and, for a non-empty list, builds the albums.
            BoxingManager.getInstance().loadMedia(AppContext.getContext().getContentResolver(), 0, "", new com.bilibili.boxing.model.callback.IMediaTaskCallback<ImageMedia>() {
                @Override
                public void postMedia(@android.support.annotation.Nullable List<ImageMedia> data, int index) {
                    // Cleared first so that a repeated callback does not add the same images to
                    // the grid twice.
                    allImages.clear();
                    if (!ListUtils.isEmpty(data)) {
                        // The first image starts selected, the same image sent to the cropper, so
                        // the grid highlight and the preview agree.
                        ImageMedia imageMedia = data.get(0);
                        imageMedia.setSelected(true);
                        cropperView.setImageUri(Uri.fromFile(new File(imageMedia.getPath())));
                        allImages.addAll(data);
                        initAllMedia(data);
                        flag = true;
                    }
                    // Called for empty or null data too, so the grid always shows the latest
                    // result.
                    photoAdapter.setNewData(data);

                    // Albums are built only after allMedia has been filled from a non-empty list.
                    if (flag) buildAlbums();
                }

                @Override
                public boolean needFilter(String path) {
                    // Drops entries with an empty path or a file that no longer exists, so the
                    // File-based Uris built later point at files on disk.
                    return TextUtils.isEmpty(path) || !new File(path).exists();
                }
            });

        sendVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoAlbumDisplayActivity.startActivity(getActivity());
            }
        });



        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A null item means no data at that position, so the tap is ignored.
                ImageMedia imageMedia = (ImageMedia) adapter.getItem(position);
                if(imageMedia == null){
                    return;
                }

                // Single mode: every highlight is cleared, then only the tapped image is
                // highlighted and sent to the preview.
                if(singleSelectMode){//单选
                    Logger2.e(TAG,"size = " + imageMedia.getSize());
                    cropperView.setImageUri(Uri.fromFile(new File(imageMedia.getPath())));
                    for (ImageMedia medium:allImages){
                        if(medium.isSelected()){
                            medium.setSelected(false);
                        }
                    }
                    imageMedia.setSelected(true);
                    adapter.notifyDataSetChanged();
                }else{//多选
                    // In multi mode, tapping the image that is already previewed toggles its pick.
                    if (imageMedia.isSelected()){//已经被勾选
                        Logger2.e(TAG,"imageMedia.isSelected() " + imageMedia.isSelected());
                        // No picks yet: the previewed image becomes the first pick, gets its own
                        // crop frame and stays in the preview.
                        if(selectedImages.size() == 0){//还没有勾选的图片，加入当前图片
                            imageMedia.setChecked(true);
                            selectedImages.add(imageMedia);

                            Uri uri = Uri.fromFile(new File(imageMedia.getPath()));
                            cropperView.addCropView(uri);
                            cropperView.setImageUri(uri);

                        }else{//上方至少有一个图片被勾选
                            // Otherwise the previewed image is unpicked and its frame removed; the
                            // preview falls back to the last remaining pick, e.g. picks A, B, C
                            // with C previewed, tapping C leaves A, B and previews B.
                            imageMedia.setSelected(false);
                            imageMedia.setChecked(false);
                            selectedImages.remove(imageMedia);
                            int size = selectedImages.size();
                            Logger2.e(TAG,"imageMediaCheckList size = " + size );

                            Uri uri = Uri.fromFile(new File(imageMedia.getPath()));
                            cropperView.removeCropView(uri);

                            // No picks remain, so this image stays highlighted and previewed
                            // without being checked; tapping it again picks it once more.
                            if(size == 0){

                                Logger2.e(TAG,"size == 0");
                                imageMedia.setSelected(true);
                                cropperView.setImageUri(uri);

                            }else{

                                Logger2.e(TAG,"size != 0");
                                ImageMedia selected = selectedImages.get(size - 1);
                                selected.setSelected(true);
                                cropperView.setImageUri(Uri.fromFile(new File(selected.getPath())));

                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Each change of preview is followed by a center crop, so the newly shown
                        // image fills the crop area.
                        cropperView.cropToCenter();
                    }else{//没有被勾选
                        Logger2.e(TAG,"imageMedia.isSelected() " + imageMedia.isSelected());

                        // Already picked but not previewed: the tap only moves the preview to it,
                        // without changing the pick order or the badge numbers.
                        if (imageMedia.isChecked()) {//添加过一次

                            for (ImageMedia medium:allImages){
                                if(medium.isSelected()){
                                    medium.setSelected(false);
                                }
                            }
                            imageMedia.setSelected(true);
                            adapter.notifyDataSetChanged();

                            cropperView.setImageUri(Uri.fromFile(new File(imageMedia.getPath())));
                            cropperView.cropToCenter();

                        } else {
                            // With ten picks already made, a new image is refused before any flag
                            // or list changes.
                            if(selectedImages.size() >= 10){
                                showToastSingle("最多选择十张图");
                                return;
                            }
                            // A new pick is appended to selectedImages, so its badge number is the
                            // new list size, and it becomes the previewed image with its own
                            // frame.
                            for (ImageMedia medium:allImages){
                                if(medium.isSelected()){
                                    medium.setSelected(false);
                                }
                            }
                            imageMedia.setSelected(true);
                            imageMedia.setChecked(true);
                            selectedImages.add(imageMedia);

                            adapter.notifyDataSetChanged();

                            Uri uri = Uri.fromFile(new File(imageMedia.getPath()));
                            cropperView.addCropView(uri);

                            cropperView.setImageUri(uri);
                            cropperView.cropToCenter();

                        }

                    }

                }

            }
        });

        // snappedToCenter starts false, so the first tap calls fitToCenter and then flips the
        // flag; later taps alternate between crop and fit.
        scaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**调整是否设置靠左靠顶部*/
                cropperView.setSnappedToCenter(snappedToCenter);
                if(snappedToCenter){
                    cropperView.cropToCenter();
                }else{
                    cropperView.fitToCenter();
                }
                snappedToCenter = !snappedToCenter;
            }
        });
        multiSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering multi mode seeds selectedImages from the currently highlighted images;
                // each one is checked and gets a frame, and the scale button is hidden.
                if(singleSelectMode){//加入多选
                    cropperView.setImageMode(true);
                    Logger2.e(TAG,"ivMultiSelect 1");
                    selectedImages.clear();
                    scaleView.setVisibility(View.GONE);
                    multiSelectView.setImageResource(R.drawable.svg_ic_create_photo_post_multi_select_check);
                    singleSelectMode = false;
                    for (ImageMedia imageMedia : allImages) {
                        if (imageMedia.isSelected()) {

                            imageMedia.setChecked(true);
                            selectedImages.add(imageMedia);
                            /**给cropperView加轮廓*/
                            cropperView.addCropView(Uri.fromFile(new File(imageMedia.getPath())));
                        }
                    }
                    cropperView.cropToCenter();

                    photoAdapter.notifyDataSetChanged();

                }else{//退出多选
                    // Leaving multi mode empties the picks and clears every checked flag; the
                    // selected flag is kept, so the preview highlight stays on the same image.
                    Logger2.e(TAG,"ivMultiSelect 2");
                    selectedImages.clear();
                    cropperView.setImageMode(false);

                    scaleView.setVisibility(View.VISIBLE);
                    multiSelectView.setImageResource(R.drawable.svg_ic_create_photo_post_multi_select_normal);
                    singleSelectMode = true;
                    for (ImageMedia imageMedia : allImages) {
                        if (imageMedia.isChecked()) {//被多选
                            imageMedia.setChecked(false);
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                }

            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Single mode crops the current preview; the measure specs give the cropper a
                // width of at most 720 and an unspecified height.
                if(singleSelectMode){
                    Logger2.e(TAG,"onMenuItemClick");
                    // Cleared so that a repeated tap does not send paths left over from an earlier
                    // attempt.
                    paths.clear();
                    cropperView.getCroppedBitmap(View.MeasureSpec.makeMeasureSpec(720,View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),new MyCropperView.BitmapCallback(){

                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            // The size string is "width,height" of the cropped bitmap, e.g. a 720
                            // by 540 bitmap gives "720,540".
                            if(bitmap != null){
                                /**得到的bitmap的长宽*/
                                StringBuilder size = new StringBuilder();
                                size.append(bitmap.getWidth() + ",");
                                size.append(bitmap.getHeight());

                                // The callback can arrive after the fragment has been detached;
                                // without a context nothing is saved or started.
                                if(getContext() != null){
                                    File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                    File file = new File(dir, "IMG_"+System.currentTimeMillis() + ".png");
                                    // The PNG file goes into the app's external pictures
                                    // directory, named with the current time in milliseconds.
                                    boolean save = BitmapUtils.save(bitmap,file, Bitmap.CompressFormat.PNG,true);
                                    Logger2.e(TAG,"save = " + save);
                                    paths.add(file.getPath());
                                    if(postTopic != null){
                                        CreateNewPostDescriptionActivity.start(getActivity(),paths,size.toString(),postTopic);
                                    }else{
                                        CreateNewPostDescriptionActivity.start(getActivity(),paths,size.toString());
                                    }
                                }
                            }
                        }
                    });
                }else{//多选
                    paths.clear();
                    // With no picks, a toast is shown and no crop or launch happens.
                    if(selectedImages.size() == 0){
                        showToastSingle("请至少选择一张图");
                    }else{
                        showDefaultProgressDialog();
                        /**拿到所有框框*/
                        List<MyCropperView.CropView> list = cropperView.getCropViewList();
                        int size = list.size();
                        // A one-element array lets the anonymous callbacks increment a counter
                        // from this scope; size is the frame count, fixed before the loop starts.
                        final int[] done = {0};
                        try {
                            for (MyCropperView.CropView temp : list){
                                // Each frame's stored uri, matrix, scales and offsets are passed,
                                // so every pick is cropped as it was framed, not as the current
                                // preview is framed.
                                cropperView.getCroppedBitmap(View.MeasureSpec.makeMeasureSpec(720,View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),temp.uri ,temp.matrix,temp.scale,temp.minScale,temp.maxScale,temp.baseScale,temp.offsetX,temp.offsetY,new MyCropperView.BitmapCallback() {

                                    @Override
                                    public void onBitmapReady(Bitmap bitmap) {
                                        if(bitmap != null){
                                            Logger2.e(TAG,"onBitmapReady " + bitmap.getWidth() + " " + bitmap.getHeight());
                                            // Uses the application context, so saving does not
                                            // depend on the fragment still being attached.
                                            File dir = AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                            File file = new File(dir, "IMG_"+System.currentTimeMillis() + ".png");
                                            boolean save = BitmapUtils.save(bitmap,file, Bitmap.CompressFormat.PNG,true);
                                            Logger2.e(TAG,"save2 = " + save + ", path = " + file.getPath());
                                            // Paths are appended in the order the callbacks
                                            // arrive; a null bitmap adds no path but is still
                                            // counted below.
                                            paths.add(file.getPath());
                                        }else{
                                            Logger2.e(TAG,"onBitmapReady bitmap == null");
                                        }
                                        Logger2.e(TAG,"onBitmapReady paths.size() = " + paths.size() + " size = " + size);
                                        // Each callback is counted, and the next screen starts
                                        // once every crop view has reported back.
                                        // With three frames, the third callback triggers the
                                        // launch and closes the progress dialog.
                                        if(++done[0] == size){
                                            if(postTopic != null){
                                                // Multi picks always pass the fixed size string
                                                // 1080,1080, while single mode passes the bitmap's
                                                // own width and height.
                                                CreateNewPostDescriptionActivity.start(getActivity(),paths,"1080,1080",postTopic);
                                            }else{
                                                CreateNewPostDescriptionActivity.start(getActivity(),paths,"1080,1080");
                                            }
                                            // Closed only after the last callback; onPause also
                                            // closes it when the new activity covers this screen.
                                            dismissProgressDialog();
                                        }
                                    }
                                });
                            }
                        }catch (Exception e){

                            // Any exception thrown while the crops are requested ends the loop and
                            // is logged here; callbacks already requested may still arrive.
                            Logger2.e(TAG,"" + e.toString());
                            e.printStackTrace();
                        }
                    }



                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });

        toolbarMiddleTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup needs the albums built in postMedia, so it is offered only after a
                // non-empty load.
                if(flag){
                    showAlbumPopup(v);
                }else{
                    showToastSingle("正在加载，请稍后......");
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen is paused, e.g. while the description
        // activity is in front.
        dismissProgressDialog();
    }

    /**
     * Groups allMedia by the name of each file's parent folder; e.g. a path ending in
     * DCIM/Camera/a.jpg belongs to Camera, and the all-photos entry stays first at index 0.
     */
    private void buildAlbums(){
        albumNames.clear();
        albums.clear();
        albumNames.add("所有照片");

        for (int i = 0; i < allMedia.size(); i++) {
            String[] temp  = allMedia.get(i).getPath().split("/");
            albumNames.add(temp[temp.length - 2]);
        }

        // Removes duplicate names by walking j downward from the end, so a removal never shifts an
        // index not yet checked; the first occurrence of each name is kept, so albums keep their
        // first-seen order.
        for (int i  = 0 ;i < albumNames.size();i++){
            for (int j = albumNames.size() -1; j > i; j--){
                if(albumNames.get(i).equals(albumNames.get(j))){
                    albumNames.remove(j);
                }
            }
        }

        // Each name gets one album: the all-photos entry receives every item, and the others
        // receive the items whose parent folder matches.
        for (int i = 0; i < albumNames.size(); i++) {
            String temp = albumNames.get(i);
            List<BaseMedia> media = new ArrayList<>();
            for (int j = 0; j < allMedia.size(); j++) {
                BaseMedia mediaTemp = allMedia.get(j);
                if(temp.equals("所有照片")){
                    media.add(mediaTemp);
                }else{
                    String[] name = mediaTemp.getPath().split("/");
                    if(name[name.length - 2].equals(temp)){
                        media.add(mediaTemp);
                    }
                }

            }
            albums.add(new AlbumEntity(temp,media));
        }

    }

    /**
     * Fills allMedia only while it is empty, so switching albums never shrinks the library used
     * for grouping.
     */
    private void initAllMedia(List<ImageMedia> data){
        if(allMedia.size() == 0){
            allMedia.addAll(data);
        }
    }

    /**
     * The popup is created once and reused; its height is the screen height minus toolbar and
     * status bar heights, and it is focusable and closes on an outside touch.
     */
    public void showAlbumPopup(View anchorView) {
        if (albumPopup == null) {
            Context context = anchorView.getContext();
            int y = WindowManagerHelper.getScreenHeight(context)
                    - (WindowManagerHelper.getToolbarHeight(context) + WindowManagerHelper.getStatusBarHeight(context));
            View albumView = createAlbumView();
            albumPopup = new PopupWindow(albumView, ViewGroup.LayoutParams.MATCH_PARENT, y, true);
            albumPopup.setAnimationStyle(R.style.Boxing_PopupAnimation);
            albumPopup.setOutsideTouchable(true);
            albumPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(anchorView.getContext(),R.color.boxing_colorPrimaryAlpha)));
            albumPopup.setContentView(albumView);
        }
        albumPopup.showAsDropDown(anchorView, 0, 0);
    }


    /**用于显示所有的相册*/
    private View createAlbumView() {
        // Tapping the shadow area closes the popup; the adapter holds the same albums list object
        // that buildAlbums fills.
        View container = LayoutInflater.from(getActivity()).inflate(R.layout.layout_boxing_album, null);
        RecyclerView albumRecyclerView = (RecyclerView) container.findViewById(R.id.album_recycleview);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false));
        albumRecyclerView.addItemDecoration(new com.bilibili.boxing_impl.view.SpacesItemDecoration(2,1));
        container.findViewById(R.id.album_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlbumPopup();
            }
        });
        final AlbumAdapter albumAdapter = new AlbumAdapter(getContext(), albums);
        albumRecyclerView.setAdapter(albumAdapter);
        albumAdapter.setAlbumClickListener(new AlbumClickListener() {
            @Override
            public void onAlbumSelected(View itemView, int position) {
                // Clears the old highlights, replaces allImages with the chosen album, highlights
                // and previews its first image, then shows that album in the grid under its name.
                if (albumAdapter != null) {
                    for (ImageMedia medium:allImages){
                        medium.setSelected(false);
                    }
                    allImages.clear();
                    AlbumEntity album = albums.get(position);
                    List<BaseMedia> data = album.getImageList();
                    ImageMedia temp = (ImageMedia) data.get(0);
                    temp.setSelected(true);
                    cropperView.setImageUri(Uri.fromFile(new File(temp.getPath())));

                    for (int i = 0; i < data.size(); i++) {
                        allImages.add((ImageMedia)data.get(i));
                    }
                    // allMedia is already filled at this point, so this call leaves it unchanged.
                    initAllMedia(allImages);
                    photoAdapter.setNewData(allImages);

                    // albumNames and albums share indexes, so the same position gives the album's
                    // title.
                    toolbarMiddleTitle2.setText(albumNames.get(position));
                }
                dismissAlbumPopup();
            }
        });
        return container;
    }

    /**
     * Safe to call when the popup was never created or is already hidden.
     */
    private void dismissAlbumPopup() {
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    @Override
    protected Subscription createSubscription() {
        // No subscription is created for this screen.
        return null;
    }

    /**
     * 相册
     */

    private PopupWindow albumPopup;

    /**适配器*/
    class PhotoAdapter extends BaseQuickAdapter {

        /**
         * Each cell uses the item_create_photo_post layout; binding happens in convertMedia.
         */
        private PhotoAdapter() {
            super(R.layout.item_create_photo_post);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {

            // The adapter is raw-typed, so each item is cast to ImageMedia here.
            convertMedia(holder,(ImageMedia) item);

        }

        /**
         * Forces each cell to a gridItemWidth square, loads the thumbnail, tints the previewed
         * image and, in multi mode, draws the check badge.
         */
        protected void convertMedia(BaseViewHolder holder, ImageMedia item) {
            FrameLayout fl_item = (FrameLayout) holder.getView(R.id.fl_item);
            ImageView iv_background = (ImageView) holder.getView(R.id.iv_background);
            ViewGroup.LayoutParams params = fl_item.getLayoutParams();
            params.width = gridItemWidth;
            params.height = gridItemWidth;
            fl_item.setLayoutParams(params);

            SimpleDraweeView iv_image = (SimpleDraweeView) holder.getView(R.id.iv_image);
            ImageLoader2.loadSquareThumbnail(iv_image,item.getPath());
            FrameLayout flCheck = (FrameLayout) holder.getView(R.id.fl_check);
            ImageView ivCheckBg = (ImageView) holder.getView(R.id.iv_check_bg);
            TextView tvCheckText = (TextView) holder.getView(R.id.tv_num);

            if(item.isSelected()){
                // The semi-transparent white overlay marks the image currently in the preview.
                iv_background.setBackgroundColor(ContextCompat.getColor(CreatePhotoPostFragment.this.getContext(),R.color.white_trans50));
            }else{
                iv_background.setBackgroundColor(ContextCompat.getColor(CreatePhotoPostFragment.this.getContext(),R.color.transparent));

            }
            if(!singleSelectMode){//多选
                if(item.isChecked()){//被选过
                    flCheck.setVisibility(View.VISIBLE);
                    ivCheckBg.setImageResource(R.drawable.shape_image_check_bg_checked);
                    tvCheckText.setVisibility(View.VISIBLE);
                    // The badge shows the pick order; e.g. the third image in selectedImages shows
                    // 3.
                    tvCheckText.setText(String.valueOf(selectedImages.indexOf(item) + 1));
                }else{
                    flCheck.setVisibility(View.VISIBLE);
                    ivCheckBg.setImageResource(R.drawable.shape_image_check_bg_normal);
                    tvCheckText.setVisibility(View.GONE);
                }
            }else{//单选
                // Single mode hides the check overlay completely.
                flCheck.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Callback from AlbumAdapter to the fragment, carrying the tapped album's position.
     */
    interface AlbumClickListener {

        void onAlbumSelected(View view, int position);

    }

    /**专辑的适配器*/

    class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

        private Context context;
        private List<AlbumEntity> list;
        private AlbumClickListener albumClickListener;

        /**
         * Keeps the list object passed in, so later changes to albums show up on the next bind.
         */
        public AlbumAdapter(Context context, List<AlbumEntity> list) {
            this.context = context;
            this.list = list;
        }

        public void setAlbumClickListener(AlbumClickListener albumClickListener) {
            this.albumClickListener = albumClickListener;
        }

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_boxing_album_item, parent, false);
            return new AlbumViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder holder, final int position) {
            AlbumEntity album = list.get(position);
            String name = album.getName();
            List<BaseMedia> data = album.getImageList();
            holder.nameView.setText(name);
            // The size label shows the album's image count.
            holder.sizeView.setText("" + data.size());

            // The album thumbnail is the first image in the album.
            Glide.with(context).load(data.get(0).getPath()).into(holder.thumbnailView);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time; a listener must be set before any
                    // item is tapped.
                    albumClickListener.onAlbumSelected(v, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the views of one album row; the click listener is attached to itemLayout.
         */
        public class AlbumViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public SimpleDraweeView thumbnailView;
            public TextView nameView;
            public TextView sizeView;
            public ImageView checkedView;
            public RelativeLayout itemLayout;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                thumbnailView = (SimpleDraweeView) itemView.findViewById(R.id.album_thumbnail);
                nameView = (TextView) itemView.findViewById(R.id.album_name);
                sizeView = (TextView) itemView.findViewById(R.id.album_size);
                checkedView = (ImageView) itemView.findViewById(R.id.album_checked);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.album_layout);
            }
        }
    }

    /**
     * 切图是否贴靠中心
     */
    private boolean snappedToCenter = false;
    /**
     * Four-column grid manager, created in onViewCreated.
     */
    private GridLayoutManager gridLayoutManager;
}
