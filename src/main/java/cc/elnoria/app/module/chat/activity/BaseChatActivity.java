/*
 * Provides the shared chat screen: a pull-to-refresh message list whose rows are drawn by binders
 * chosen per message class, and an input bar with text and BQMM emoji entry, voice, photo, camera,
 * video and red packet triggers. Subclasses do the actual sending, loading, deleting and opening
 * through the abstract hooks, which this class calls from widget callbacks, list-item listeners
 * and onActivityResult. The voice, picture and emoji checkboxes each toggle a sub panel inside
 * panelRoot, and uncheckAll clears the other triggers, and the photo strip's selection, whenever
 * one of them is used. initListeners dereferences the views found by initViews and creates the
 * list adapter, so it must run after initViews.
 */
package cc.elnoria.app.module.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.chat.adapter.ChatPhotoAdapter;
import cc.elnoria.app.module.chat.model.MessageDeleteListener;
import cc.elnoria.app.module.chat.model.MessageReadListener;
import cc.elnoria.app.module.chat.model.MessageReceiveListener;
import cc.elnoria.app.module.chat.model.MessageRecallListener;
import cc.elnoria.app.module.chat.model.MessageStatusListener;
import cc.elnoria.app.module.chat.provide.AnnouncementMessage;
import cc.elnoria.app.module.chat.provide.AnnouncementViewBinder;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.module.chat.provide.FileMessage;
import cc.elnoria.app.module.chat.provide.FileMessage2;
import cc.elnoria.app.module.chat.provide.GenericMessage;
import cc.elnoria.app.module.chat.provide.ImageMessage;
import cc.elnoria.app.module.chat.provide.ImageMessage2;
import cc.elnoria.app.module.chat.provide.LocationMessage;
import cc.elnoria.app.module.chat.provide.LocationViewBinder;
import cc.elnoria.app.module.chat.provide.ReceiveFileProvider;
import cc.elnoria.app.module.chat.provide.ReceiveImageProvider;
import cc.elnoria.app.module.chat.provide.ReceiveLocationProvider;
import cc.elnoria.app.module.chat.provide.ReceiveRedPacketProvider;
import cc.elnoria.app.module.chat.provide.ReceiveShareProvider;
import cc.elnoria.app.module.chat.provide.ReceiveTextProvider;
import cc.elnoria.app.module.chat.provide.ReceiveVideoProvider;
import cc.elnoria.app.module.chat.provide.ReceiveVoiceProvider;
import cc.elnoria.app.module.chat.provide.RedPacketMessage;
import cc.elnoria.app.module.chat.provide.RedPacketMessage2;
import cc.elnoria.app.module.chat.provide.RedPacketReadMessage;
import cc.elnoria.app.module.chat.provide.RedPacketReadProvider;
import cc.elnoria.app.module.chat.provide.RedPacketViewBinder;
import cc.elnoria.app.module.chat.provide.SendFileProvider;
import cc.elnoria.app.module.chat.provide.SendImageProvider;
import cc.elnoria.app.module.chat.provide.SendTextMessage;
import cc.elnoria.app.module.chat.provide.ShareMessage;
import cc.elnoria.app.module.chat.provide.ShareMessage2;
import cc.elnoria.app.module.chat.provide.ShareViewBinder;
import cc.elnoria.app.module.chat.provide.TextMessage;
import cc.elnoria.app.module.chat.provide.TextViewBinder;
import cc.elnoria.app.module.chat.provide.VideoMessage;
import cc.elnoria.app.module.chat.provide.VideoMessage2;
import cc.elnoria.app.module.chat.provide.VideoViewBinder;
import cc.elnoria.app.module.chat.provide.VoiceMessage;
import cc.elnoria.app.module.chat.provide.VoiceMessage2;
import cc.elnoria.app.module.chat.provide.VoiceViewBinder;
import cc.elnoria.app.module.chat.widget.PicView;
import cc.elnoria.app.module.chat.widget.VoiceView;
import cc.elnoria.app.module.page.activity.PageActivity;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.other.BoolCallback;
import cc.elnoria.app.util.other.ClipboardUtil;
import cc.elnoria.app.util.other.FileUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.widget.recyclerview.RefreshHeader;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.bilibili.boxing.utils.CameraPickerHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.hyphenate.util.PathUtil;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 聊天页面基类
 */

public abstract class BaseChatActivity extends YPActivity {
    private static final String TAG = "BaseChatActivity";

    /**
     * Request codes passed to startActivityForResult and Boxing and matched in onActivityResult;
     * PREVIEW, CARD and RED_PACKET are only matched in this class, never started from it. Keep
     * them distinct from each other and from the literal codes 8193 and 4123 that onActivityResult
     * also checks.
     */
    public static final int REQUEST_CODE_PREVIEW = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_PICK_IMAGE = 3;
    public static final int REQUEST_CODE_CARD = 4;
    public static final int REQUEST_CODE_RED_PACKET = 5;
    public static final int REQUEST_CODE_VIDEO = 6;

    // 布局控件
    public Toolbar toolbar;
    public LinearLayout llToolbar;
    public TextView tvGroupName, tvTitle, tvMemberCount;
    public ImageView chatBg;

    // 下拉刷新
    protected PtrFrameLayout ptrFrame;

    // 列表
    public LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Created and filled with binders in initListeners, not initViews, so it is null until then;
     * the keyboard and panel callbacks read its item count to scroll to the last row.
     */
    public MultiTypeAdapter adapter;

    protected KPSwitchPanelLinearLayout panelRoot;
    protected BQMMKeyboard keyboard;
    protected BQMMSendButton sendButton;
    protected BQMMEditView editText;

    // 工具条
    protected CheckBox voiceCheckBox;
    protected CheckBox pictureCheckBox;
    protected CheckBox cameraCheckBox;
    protected CheckBox videoCheckBox;
    protected CheckBox bqmmCheckBox;
    protected CheckBox redPacketCheckBox;
    public VoiceView voiceView;// 录音视图
    private PicView picView;// 图片视图
    /**
     * Taken from picView in initViews. Every uncheckAll call clears its selection, once per
     * checkbox passed, so switching panels drops any photos ticked in the strip.
     */
    public ChatPhotoAdapter chatPhotoAdapter;

    /**
     * Built in initData; onActivityResult forwards to it only results carrying request code 8193,
     * whatever their result code, and its outcome arrives through CameraPickCallback.
     */
    private CameraPickerHelper cameraPickerHelper;// 拍照保存

    /**
     * Found in the toolbar_icon_menu inflated in initViews; any toolbar menu tap, whichever item
     * it is, goes to the single onMenuItemClick hook.
     */
    public MenuItem actionMenuItem;

    /**
     * Read only by the list touch listener; it starts false, so lifting a finger on the list
     * closes the input panels.
     */
    protected boolean skipAtCheck;

    // 初始化 handler
    protected SafeHandler handler = new SafeHandler();

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // 设置布局资源
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The helper receives the saved state bundle; its callback holds the activity through a
        // weak reference and does nothing once that reference is cleared.
        cameraPickerHelper = new CameraPickerHelper(savedInstanceState);
        cameraPickerHelper.setPickCallback(new CameraPickCallback(this));
    }

    // 初始化view
    @Override
    protected void initViews() {
        // Binds views only; listeners are attached later in initListeners. Further down, the BQMM
        // singleton is pointed at this screen's edit view, keyboard and send button before load is
        // called.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        llToolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        tvGroupName = (TextView) findViewById(R.id.toolbar_top_title);
        tvMemberCount = (TextView) findViewById(R.id.toolbar_bottom_title);
        tvTitle = (TextView) findViewById(R.id.toolbar_middle_title);
        toolbar.inflateMenu(R.menu.toolbar_icon_menu);
        actionMenuItem = toolbar.getMenu().findItem(R.id.menu_icon);

        chatBg = (ImageView) findViewById(R.id.iv_chat_bg);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.pfl_frame);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        keyboard = (BQMMKeyboard) findViewById(R.id.keyboard);
        sendButton = (BQMMSendButton) findViewById(R.id.btn_send);
        editText = (BQMMEditView) findViewById(R.id.et_content);
        voiceCheckBox = (CheckBox) findViewById(R.id.cb_voice);
        pictureCheckBox = (CheckBox) findViewById(R.id.cb_picture);
        cameraCheckBox = (CheckBox) findViewById(R.id.cb_camera);
        videoCheckBox = (CheckBox) findViewById(R.id.cb_video);
        bqmmCheckBox = (CheckBox) findViewById(R.id.cb_bqmm);
        redPacketCheckBox = (CheckBox) findViewById(R.id.cb_red_packet);
        voiceView = (VoiceView) findViewById(R.id.voice_view);
        picView = (PicView) findViewById(R.id.pic_view);
        // chatPhotoAdapter is read from picView right after picView is found, so these two lines
        // must stay in this order.
        chatPhotoAdapter = picView.getChatPhotoAdapter();
        panelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);

        BQMM.getInstance().setEditView(editText);
        BQMM.getInstance().setKeyboard(keyboard);
        BQMM.getInstance().setSendButton(sendButton);
        BQMM.getInstance().load();

        // 关闭条目变化动画
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        // Until the user first taps the video trigger, the flag in UserPrefs is false and the
        // trigger shows the colored icon; the video click listener flips the flag and swaps in the
        // normal selector.
        if (!UserPrefs.isUserSendVideo()) {
            videoCheckBox.setBackgroundResource(R.drawable.ic_chat_color_send_video);
        }
    }

    // 设置事件监听器
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListeners() {
        // 设置顶部标题栏
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);

        // The toolbar back arrow finishes the activity at once without closing any open panel
        // first; only the hardware back key, in dispatchKeyEvent, closes an open panel instead of
        // leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returns false whichever item was tapped, so the click is reported as not consumed after
        // onMenuItemClick runs.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                BaseChatActivity.this.onMenuItemClick();
                return false;
            }
        });

        // ==========================
        // 聊天面板
        // ==========================
        panelRoot.setIgnoreRecommendHeight(true);

        // Runs when the soft keyboard shows or hides. Showing it focuses the edit box, clears the
        // voice, picture and emoji triggers so none stays checked while typing, and scrolls to the
        // newest row at index itemCount - 1; hiding it only drops focus.
        KeyboardUtil.attach(this, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(final boolean isShowing) {
                if (isShowing) {

                    editText.requestFocus();

                    uncheckAll(voiceCheckBox, pictureCheckBox, bqmmCheckBox);// 取消其他选项的勾选
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);

                } else {
                    editText.clearFocus();
                }
            }
        });

        // Pairs each sub panel inside panelRoot with the checkbox that toggles it: voiceView with
        // voiceCheckBox, picView with pictureCheckBox and the BQMM keyboard with bqmmCheckBox. The
        // switch listener gets true when a panel replaces the keyboard, then focus leaves the edit
        // box and the list scrolls to the bottom; false means the keyboard returns and the edit
        // box takes focus again.
        KPSwitchConflictUtil.attach(panelRoot, editText,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean isShowing) {
                        Logger2.log("switchToPanel: " + isShowing);

                        if (isShowing) {

                            editText.clearFocus();
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);

                        } else {

                            editText.requestFocus();
                        }
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(voiceView, voiceCheckBox,
                        new KPSwitchConflictUtil.MyClickListener() {
                            @Override
                            public void onClick() {
                                uncheckAll(pictureCheckBox, bqmmCheckBox);// 取消其他选项的勾选
                                // The other triggers are cleared before the permission check. If
                                // the check fails while panelRoot is shown, the voice trigger is
                                // cleared too and panel and keyboard both close, so the voice
                                // panel is not left open without permission.
                                checkVoiceAllowed(new BoolCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (!success && panelRoot.getVisibility() == View.VISIBLE) {
                                            uncheckAll(voiceCheckBox);
                                            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);// 关闭面板
                                        }
                                    }
                                });
                            }
                        }),
                new KPSwitchConflictUtil.SubPanelAndTrigger(picView, pictureCheckBox, new KPSwitchConflictUtil.MyClickListener() {
                    @Override
                    public void onClick() {
                        // Unlike the voice trigger, nothing is cleared when this check fails. On
                        // success the shared BoxingManager config is set to multi-image with GIFs
                        // before openImagePicker runs, and the voice and emoji triggers are
                        // cleared after it.
                        checkPictureAllowed(new BoolCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    // 设置图片选择参数
                                    BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needGif();
                                    BoxingManager.getInstance().setBoxingConfig(config);

                                    // 打开图片选择器
                                    openImagePicker();

                                    uncheckAll(voiceCheckBox, bqmmCheckBox);// 取消其他选项的勾选
                                }
                            }
                        });
                    }
                }),
                new KPSwitchConflictUtil.SubPanelAndTrigger(keyboard, bqmmCheckBox, new KPSwitchConflictUtil.MyClickListener() {
                    @Override
                    public void onClick() {
                        uncheckAll(voiceCheckBox, pictureCheckBox);// 取消其他选项的勾选
                    }
                }));

        // ==========================
        // 列表区域
        // ==========================
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While skipAtCheck is set, touches leave the input panels alone. Returning
                // false lets the list still scroll and deliver item clicks.
                if (!skipAtCheck && event.getAction() == MotionEvent.ACTION_UP) {
                    uncheckAll(voiceCheckBox, pictureCheckBox, bqmmCheckBox);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                }
                return false;
            }
        });
        // The same RefreshHeader is both the header view and a UI handler, so it is drawn and also
        // told about pull progress. checkCanDoRefresh defers to PtrDefaultHandler, which allows a
        // pull only when the list cannot scroll further up, and each refresh calls
        // refreshMessages.
        final RefreshHeader header = new RefreshHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshMessages();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Binders must be registered before the adapter is attached. The listener fields they
        // receive are set by field initializers, so they are already non-null when
        // registerAdapterProviders runs.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        registerAdapterProviders();
        recyclerView.setAdapter(adapter);

        // ==========================
        // 输入框
        // ==========================
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the row
                // does not shift as text appears or is cleared.
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.INVISIBLE);
                }

                // The abstract method's third parameter receives count here, the number of
                // characters just inserted at start, along with the full current text.
                handleTextChanged(s, start, count);
            }
        });

        // Emoji and send-button events from BQMM reach bqmmSendListener; onDestroy clears both the
        // field and this registration.
        BQMM.getInstance().setBqmmSendMsgListener(bqmmSendListener);

        // ==========================
        // 语音按钮
        // ==========================
        voiceView.setCallback(new VoiceView.RecordCallback() {
            @Override
            public void onVoiceRecordComplete(String path, int timeLength) {
                sendVoice(path, timeLength);
            }
        });

        // ==========================
        // 摄像按钮
        // ==========================
        cameraCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the camera permission check passes, CameraViewActivity is started; its
                // result is read under REQUEST_CODE_CAMERA from the camera_path extra.
                checkCameraAllowed(new BoolCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            Intent intent = new Intent(BaseChatActivity.this, CameraViewActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }
                    }
                });
            }
        });

        // ==========================
        // 小视频按钮
        // ==========================
        videoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every tap but changes state only the first time, and does so whether or
                // not the permission check below succeeds.
                if (!UserPrefs.isUserSendVideo()) {
                    UserPrefs.setUserSendVideo(true);
                    videoCheckBox.setBackgroundResource(R.drawable.selector_chat_tab_video);
                }

                checkCameraAllowed(new BoolCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // Opens Boxing in video mode only when permission is granted;
                        // onActivityResult uses just the first returned item.
                        if (success) {
                            // 视频选择器
                            Boxing.of(new BoxingConfig(BoxingConfig.Mode.VIDEO))
                                    .withIntent(BaseChatActivity.this, BoxingActivity.class)
                                    .start(BaseChatActivity.this, REQUEST_CODE_VIDEO);
                        }
                    }
                });
            }
        });

        // ==========================
        // 图片面板
        // ==========================
        picView.setClickCallBack(new PicView.ClickCallBack() {
            @Override
            public void onSelectPhotos() {
                // Clears the strip's selection and count before opening the full picker, so its
                // result, handled under REQUEST_CODE_PICK_IMAGE, is sent on its own rather than
                // merged with strip picks.
                chatPhotoAdapter.unselectAll();
                picView.setChooseNum(0);

                BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
                config.needGif();
                Boxing.of(config).withIntent(BaseChatActivity.this, BoxingActivity.class)
                        .start(BaseChatActivity.this, REQUEST_CODE_PICK_IMAGE);
            }

            @Override
            public void onSendPhotos() {
                // Sends the strip's selection and then clears it; a null or empty selection only
                // shows the no_select toast.
                List<BaseMedia> selectedMedias = chatPhotoAdapter.getSelectedMedias();
                if (selectedMedias != null && selectedMedias.size() > 0) {
                    sendImages(selectedMedias);
                    chatPhotoAdapter.unselectAll();
                } else {
                    showToastSingle(R.string.no_select);
                }
            }
        });

        // ==========================
        // 红包按钮
        // ==========================
        redPacketCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The panel is closed first only when visible, and openRedPacket runs either way;
                // the result comes back through onRedPacketResult under REQUEST_CODE_RED_PACKET.
                if (panelRoot.getVisibility() == View.VISIBLE) {
                    uncheckAll(voiceCheckBox, pictureCheckBox, bqmmCheckBox);// 取消其他选项的勾选
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);// 关闭面板
                }

                openRedPacket();
            }
        });
    }

    /**
     * Returns 0 before initListeners has created the layout manager. Once it exists, the value
     * comes straight from LinearLayoutManager, which gives RecyclerView.NO_POSITION (-1) when no
     * row is visible.
     */
    protected int findLastVisibleItemPosition() {
        if (layoutManager != null) {
            return layoutManager.findLastVisibleItemPosition();
        }

        return 0;
    }

    /**
     * Clears the photo strip's selection once per checkbox, not once per call, so called with no
     * arguments it clears nothing. Boxes already unchecked are left alone.
     */
    private void uncheckAll(CheckBox... checkBoxes) {
        for (CheckBox checkBox : checkBoxes) {
            if (chatPhotoAdapter != null) {
                chatPhotoAdapter.unselectAll();
            }
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back is swallowed, and only while panelRoot is visible: the triggers
        // are cleared and panel and keyboard close instead of leaving the screen. With the panel
        // hidden, or for any other key or action, the event goes to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && panelRoot.getVisibility() == View.VISIBLE) {
            uncheckAll(voiceCheckBox, pictureCheckBox, bqmmCheckBox);// 取消其他选项的勾选
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);// 关闭面板
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // 获取选择图片与相机返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("onActivityResult: " + requestCode + " " + resultCode);

        // Forwarded before the result-code check, so the helper also sees cancelled results for
        // request code 8193; the switch below never matches 8193.
        if (cameraPickerHelper != null && requestCode == 8193) {
            cameraPickerHelper.onActivityResult(requestCode, resultCode);
        }

        // Only RESULT_OK results reach the switch; every case except the red packet one returns
        // early when data is null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PREVIEW:// 从自定义相册图片选择页面返回
                    if (data == null) {
                        return;
                    }
                    picView.setPreview(false);
                    // When isBack is false the returned selection is sent straight away. When
                    // true, syncSelectedMedia first updates the strip's items; an empty or missing
                    // selection then reopens the picker, and a non-empty one becomes the strip's
                    // selection and the strip redraws.
                    boolean isBack = data.getBooleanExtra("com.bilibili.boxing_impl.ui.BoxingViewActivity.type_back",
                            false);
                    ArrayList<BaseMedia> selectedMedias = data.getParcelableArrayListExtra(
                            "com.bilibili.boxing.Boxing.selected_media");
                    syncSelectedMedia(selectedMedias, chatPhotoAdapter.getMedias(), isBack);
                    if (isBack) {
                        if (selectedMedias == null || selectedMedias.size() == 0) {
                            //继续打开图片选择器
                            openImagePicker();
                        } else {
                            //这里需要把带回的图片列表设置最新的已经全部被选择的状态
                            chatPhotoAdapter.setSelectedMedias(selectedMedias);
                            chatPhotoAdapter.notifyDataSetChanged();
                        }
                    } else {
                        sendImages(selectedMedias);
                    }
                    break;
                case REQUEST_CODE_CAMERA:// 从相机拍照返回
                    if (data == null) {
                        return;
                    }
                    // The camera screen returns a file path in camera_path, which goes to
                    // sendImageMessage unchanged.
                    String filePath = data.getStringExtra("camera_path");
                    sendImageMessage(filePath);
                    break;
                case REQUEST_CODE_PICK_IMAGE:// 从图片选择返回
                    if (data == null) {
                        return;
                    }
                    // Boxing.getResult reads the picked list from data; a null or empty list shows
                    // no_select instead of sending.
                    ArrayList<BaseMedia> medias = Boxing.getResult(data);
                    if (medias != null && medias.size() > 0) {
                        sendImages(medias);
                    } else {
                        showToastSingle(R.string.no_select);
                    }
                    break;
                case REQUEST_CODE_CARD:// 从名片选择返回
                    if (data == null) {
                        return;
                    }
                    // The chosen card supplies an id and a name that are inserted as a mention
                    // with atCursor false.
                    String hxId = data.getStringExtra("key_user_hx_id");
                    String userName = data.getStringExtra("key_user_name");
                    insertMention(hxId, userName, false);
                    break;
                case REQUEST_CODE_RED_PACKET:
                    // Called without reading data, which may be null for this request.
                    onRedPacketResult();
                    break;
                case REQUEST_CODE_VIDEO:// 从视频选择返回
                    if (data == null) {
                        Logger2.log(TAG, "data == null");
                        return;
                    }
                    Logger2.log(TAG, "data != null");

                    ArrayList<BaseMedia> videoMedias = Boxing.getResult(data);
                    // Only the first picked video is used. The size check compares bytes with 1024
                    // * 1024 * 10 = 10485760: a 10485760-byte file passes, a 10485761-byte file is
                    // refused with a toast and nothing is sent.
                    if (!ListUtils.isEmpty(videoMedias)) {
                        VideoMedia videoMedia = (VideoMedia) videoMedias.get(0);
                        String videoPath = videoMedia.getPath();
                        long videoSize = videoMedia.getSize();

                        Logger2.log(TAG, "videoPath = " + videoPath +
                                ", videoDuration = " + videoMedia.getDuration() +
                                ", videoSize = " + videoSize +
                                ", 10M = " + (1024 * 1024 * 10));

                        // 视频大小不能超过10M
                        if (videoSize > 1024 * 1024 * 10) {
                            showToastSingle("视频大小不能超过10M");
                            return;
                        }

                        // Each thumbnail gets a fresh name from the current time in milliseconds,
                        // under the image path from PathUtil and without a file extension; the
                        // JPEG is written there at quality 100 before sendVideo receives both
                        // paths.
                        String thumbPath = new File(PathUtil.getInstance().getImagePath(),
                                "th_video" + System.currentTimeMillis()).getAbsolutePath();

                        // If any step here throws, sendVideo is never reached and the user is
                        // told the send failed. ThumbnailUtils.createVideoThumbnail returns null
                        // when it cannot decode a frame, so compress then throws.
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(thumbPath);
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();

                            sendVideo(videoPath, thumbPath, videoMedia.getTimeLength());
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastSingle(R.string.send_failure_please);
                        } finally {
                            // Closes again in case compress threw before the close in the try;
                            // closing an already closed FileOutputStream has no effect, and any
                            // error here is ignored.
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result with the literal request code 4123 reopens the image picker;
            // every other cancelled result is ignored.
            if (requestCode == 4123) {
                openImagePicker();
            }
        }
    }

    /**
     * 为 recyclerView 适配 view 对应的 item-view-model
     */
    private void registerAdapterProviders() {
        // MultiTypeAdapter chooses a binder from each list item's class, so every message class
        // that can appear in the list must be registered here. The listeners passed decide which
        // taps a row reacts to; the announcement, red-packet-read, location and file binders get
        // none, so this class gives their rows no click, avatar or long-press handling.
        adapter.register(TextMessage.class, new TextViewBinder(messageReadListener, messageRecallListener));
        adapter.register(GenericMessage.class, new ReceiveTextProvider(messageStatusListener, messageDeleteListener, messageRecallListener));
        adapter.register(ImageMessage2.class, new SendImageProvider(messageReadListener, messageReceiveListener, messageRecallListener));
        adapter.register(ImageMessage.class, new ReceiveImageProvider(messageStatusListener, messageDeleteListener, messageReceiveListener, messageRecallListener));
        adapter.register(VoiceMessage.class, new VoiceViewBinder(messageReadListener, messageRecallListener));
        adapter.register(VoiceMessage2.class, new ReceiveVoiceProvider(messageStatusListener, messageDeleteListener, messageRecallListener));
        adapter.register(VideoMessage.class, new VideoViewBinder(messageReadListener, messageReceiveListener, messageRecallListener));
        adapter.register(VideoMessage2.class, new ReceiveVideoProvider(messageStatusListener, messageDeleteListener, messageReceiveListener, messageRecallListener));
        adapter.register(RedPacketMessage.class, new RedPacketViewBinder(messageReadListener, messageReceiveListener, messageRecallListener));
        adapter.register(RedPacketMessage2.class, new ReceiveRedPacketProvider(messageStatusListener, messageDeleteListener, messageReceiveListener, messageRecallListener));
        adapter.register(RedPacketReadMessage.class, new RedPacketReadProvider());
        adapter.register(ShareMessage.class, new ShareViewBinder(messageReadListener, messageReceiveListener, messageRecallListener));
        adapter.register(ShareMessage2.class, new ReceiveShareProvider(messageStatusListener, messageDeleteListener, messageReceiveListener, messageRecallListener));
        adapter.register(AnnouncementMessage.class, new AnnouncementViewBinder());
        adapter.register(SendTextMessage.class, new LocationViewBinder());
        adapter.register(LocationMessage.class, new ReceiveLocationProvider());
        adapter.register(FileMessage.class, new ReceiveFileProvider());
        adapter.register(FileMessage2.class, new SendFileProvider());
    }

    /**
     * onSendFace sends the emoji through sendEmoji. For onSendMixedMessage, isMixed chooses the
     * path: true sends the raw list with sendMixedMessage, false flattens it with
     * BQMMMessageHelper and sends the string with sendText.
     */
    private IBqmmSendMessageListener bqmmSendListener = new IBqmmSendMessageListener() {
        /**
         * 发送BQMM提供的表情
         */
        @Override
        public void onSendFace(Emoji bqmmEmoji) {
            sendEmoji(bqmmEmoji);
        }

        /**
         * 发送图文混合消息
         * @param mixedList sdk默认内容格式
         */
        @Override
        public void onSendMixedMessage(List<Object> mixedList, boolean isMixed) {
            String messageStr = BQMMMessageHelper.getMixedMessageString(mixedList);
            if (isMixed) {
                sendMixedMessage(mixedList);
            } else {
                sendText(messageStr);
            }
        }
    };

    /**
     * 点击消息时按类型打开对应内容
     */
    private MessageReceiveListener messageReceiveListener = new MessageReceiveListener() {
        @Override
        public void onContentClick(ChatMessage message) {
            // Dispatches on the message's type string: "8" and "9" go to openImageMessage, "2" and
            // "3" to openFileMessage, "19" and "20" to a share target, "21" and "22" to the video
            // player. A null message, an empty type or any other type does nothing.
            if (message != null && !TextUtils.isEmpty(message.getType())) {
                switch (message.getType()) {
                    case "8":
                    case "9":
                        openImageMessage(message);
                        break;
                    case "3":
                    case "2":
                        openFileMessage(message);
                        break;
                    case "20":
                    case "19":
                        // Share targets by shareType: activity opens the share link in
                        // ActivityWebActivity; post, article, page, user and topic open their
                        // screens with the share source; order and bill open nothing; any other
                        // value, null included, opens the share link in a web view with a toolbar.
                        if ("activity".equals(message.getShareType())) {
                            ActivityWebActivity.startActivity(BaseChatActivity.this, message.getShareLink());

                        } else if ("post".equals(message.getShareType())
                                || "article".equals(message.getShareType())) {
                            PostCommentActivity.startActivity(BaseChatActivity.this, message.getShareSource());

                        } else if ("page".equals(message.getShareType())) {
                            PageActivity.startActivity(BaseChatActivity.this, message.getShareSource());

                        } else if ("user".equals(message.getShareType())) {
                            PersonActivity.startActivity(BaseChatActivity.this, message.getShareSource());

                        } else if ("topic".equals(message.getShareType())) {
                            TopicDetailActivity.startActivity(BaseChatActivity.this, message.getShareSource());

                        } else if ("order".equals(message.getShareType())
                                || "bill".equals(message.getShareType())) {
                            // 订单与流水不跳转

                        } else {
                            CommonWebViewActivity.startWithToolbar(BaseChatActivity.this, message.getShareLink(), true);
                        }
                        break;
                    case "22":
                    case "21":
                        // 1、如果视频存在，就播放本地视频
                        // 2、如果视频不存在，就播放远程视频
                        String localUrl = message.getLocalUrl();
                        Logger2.log(TAG, "localUrl = " + localUrl
                                + ", videoUrl = " + message.getRemoteUrl());
                        String videoUrl;
                        // Prefers the local copy: the remote URL is used only when the local path
                        // is empty or no file exists there, so an existing local file plays
                        // without fetching.
                        if (TextUtils.isEmpty(localUrl)
                                || !FileUtils.isFileExist(localUrl)) {
                            videoUrl = message.getRemoteUrl();
                        } else {
                            videoUrl = localUrl;
                        }
                        Logger2.log(TAG, "videoUrl = " + videoUrl);
                        VideoPlayerActivity.start(BaseChatActivity.this, message.getThumbnailUrl(), videoUrl);
                        break;
                }
            }
        }
    };

    /**
     * Resends the message whose resend button was tapped.
     */
    private MessageReadListener messageReadListener = new MessageReadListener() {
        @Override
        public void onResendClick(ChatMessage message) {
            resendMessage(message);
        }
    };

    /**
     * 打开消息发送者的个人页
     */
    private MessageStatusListener messageStatusListener = new MessageStatusListener() {
        @Override
        public void onAvatarClick(ChatMessage message) {
            // Opens the sender's profile by getFrom, the same value passed as hxId to
            // insertMention on a long press.
            PersonActivity.startActivityByHxId(BaseChatActivity.this, message.getFrom());
        }
    };

    /**
     * A long press on the avatar passes the sender to insertMention with atCursor set to true.
     * The member picker's result passes false.
     */
    private MessageDeleteListener messageDeleteListener = new MessageDeleteListener() {
        @Override
        public void onAvatarLongClick(ChatMessage message) {
            insertMention(message.getFrom(), message.getHint(), true);
        }
    };

    /**
     * 长按消息时按类型弹出操作菜单
     */
    private MessageRecallListener messageRecallListener = new MessageRecallListener() {
        @Override
        public void onItemLongClick(ChatMessage message) {
            // Types "0" and "1" get the copy-or-delete menu, the other listed types get only the
            // delete menu, and any type not listed, like a null message or empty type, gets no
            // menu.
            if (message != null && !TextUtils.isEmpty(message.getType())) {
                switch (message.getType()) {
                    case "0":
                    case "1":
                        showMessageMenu(message);
                        break;
                    case "4":
                    case "5":
                    case "2":
                    case "3":
                    case "8":
                    case "9":
                    case "19":
                    case "20":
                    case "21":
                    case "22":
                        showDeleteMenu(message);
                        break;
                }
            }
        }
    };

    private void showMessageMenu(final ChatMessage message) {
        // Index 0 copies the message content to the clipboard and any other index deletes, so this
        // relies on the order of items in the msg_operate array.
        DialogUtils.showListDialog(this, getResources().getStringArray(R.array.msg_operate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ClipboardUtil.copyText(BaseChatActivity.this, message.getContent());

                        } else {
                            deleteMessage(message);
                        }

                        dialog.dismiss();
                    }
                });
    }

    private void showDeleteMenu(final ChatMessage message) {
        DialogUtils.showListDialog(this, getResources().getStringArray(R.array.msg_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // Only index 0 deletes; any other choice just closes the dialog.
                        if (position == 0) {
                            deleteMessage(message);
                        }

                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Applies the returned selection to the strip's items only when isBack is true; otherwise the
     * strip is left as it was.
     */
    private void syncSelectedMedia(List<BaseMedia> selectedMedias, List<BaseMedia> medias, boolean isBack) {
        if (isBack) {
            markSelected(medias, selectedMedias);
        }
    }

    public void markSelected(List<BaseMedia> medias, List<BaseMedia> selectedMedia) {
        // Returns at once if either list is null or empty. Otherwise every strip item is first
        // marked unselected, then items whose path matches a returned item are marked selected;
        // matching is by path, not identity. Example: strip [a.jpg, b.jpg] with returned [b.jpg,
        // c.jpg] leaves a unselected, marks b selected and ignores c.
        if (medias == null || medias.size() == 0 || selectedMedia == null
                || selectedMedia.size() == 0) {
            return;
        }

        // Keyed by path; if two strip items share a path, only the later one stays in the map and
        // can be marked selected again.
        Map<String, ImageMedia> tempMap = new HashMap<>(medias.size());
        for (BaseMedia media : medias) {
            if (media instanceof ImageMedia) {
                ImageMedia baseMedia = (ImageMedia) media;
                baseMedia.setSelected(false);
                tempMap.put(baseMedia.getPath(), baseMedia);
            } else {
                // Meeting any item that is not an ImageMedia ends the method: items before it have
                // already been unselected, and no selection is applied.
                return;
            }
        }

        for (BaseMedia media : selectedMedia) {
            if (tempMap.containsKey(media.getPath())) {
                ImageMedia baseMedia = tempMap.get(media.getPath());
                baseMedia.setSelected(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 清除
        bqmmSendListener = null;
        // The field and the BQMM registration are both cleared, and the red packet launcher is
        // detached, before super.onDestroy runs.
        BQMM.getInstance().setBqmmSendMsgListener(null);
        com.ralnebex.redpacketui.util.RedPacketLauncher.getInstance().detach();

        super.onDestroy();
    }

    /**
     * Called on every edit of the input box with the current text, the change start and the
     * inserted count; its return value is not used here.
     */
    protected abstract boolean handleTextChanged(CharSequence s, int start, int before);

    /**
     * Receives the flattened BQMM string when the send button produced a non-mixed message.
     */
    protected abstract void sendText(String text);

    /**
     * Receives the camera_path extra unchanged, which is null if the returned intent lacks that
     * extra.
     */
    protected abstract void sendImageMessage(String filePath);

    /**
     * timeLength is whatever videoMedia.getTimeLength() returns for the picked video.
     */
    protected abstract void sendVideo(String videoPath, String thumbPath, int timeLength);

    protected abstract void insertMention(String hxId, String name, boolean atCursor);

    protected abstract void sendEmoji(Emoji bqmmEmoji);

    /**
     * Called from the pull-to-refresh handler each time the frame starts refreshing.
     */
    protected abstract void refreshMessages();

    protected abstract void openFileMessage(ChatMessage item);

    protected abstract void openImageMessage(ChatMessage item);

    /**
     * Reached from both long-press menus, after the user picks the delete entry.
     */
    protected abstract void deleteMessage(ChatMessage item);

    protected abstract void resendMessage(ChatMessage item);

    /**
     * Receives the path and length that VoiceView reports when a recording completes.
     */
    protected abstract void sendVoice(String filePath, int timeLength);

    protected abstract void onMenuItemClick();

    // 显示图片选择器
    protected abstract void openImagePicker();

    // 显示红包
    protected abstract void openRedPacket();

    // 处理红包返回结果
    protected abstract void onRedPacketResult();

    // 发送图文混合消息
    protected abstract void sendMixedMessage(List<Object> mixedList);

    // 发送多张图片
    protected abstract void sendImages(List<BaseMedia> medias);

    // 发送拍照后的文件
    protected abstract void sendCapturedFile(File file);

    /**
     * Receives the outcome of cameraPickerHelper. The activity is held weakly; once that reference
     * is cleared, both callbacks return without doing anything.
     */
    private class CameraPickCallback implements CameraPickerHelper.Callback {
        private WeakReference<Activity> activityRef;

        CameraPickCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish(@NonNull CameraPickerHelper cameraPickerHelper) {
            if (activityRef.get() == null) {
                return;
            }
            // A finish whose source file does not exist is handed to onError, which only logs;
            // only an existing file reaches sendCapturedFile.
            final File file = new File(cameraPickerHelper.getSourceFilePath());
            if (!file.exists()) {
                onError(cameraPickerHelper);
                return;
            }

            sendCapturedFile(file);
        }

        @Override
        public void onError(@NonNull CameraPickerHelper cameraPickerHelper) {
            if (activityRef.get() == null) {
                return;
            }

            Logger2.log("onError");
        }

    }
}
