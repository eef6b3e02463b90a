/*
 * A panel with a horizontal strip of photos from ChatPhotoAdapter plus album and send buttons that
 * forward to ClickCallBack. Selection lives in two places: the adapter's selected list and each
 * ImageMedia's selected flag. toggle keeps the two in step, caps the list at BoxingConfig's max
 * count, and refreshes the send label. While preview is on, taps leave the selection unchanged.
 */
package cc.elnoria.app.module.chat.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.chat.adapter.ChatPhotoAdapter;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片面板：横向列出最近的图片，可勾选后发送，或打开相册
 */
public class PicView extends LinearLayout {

    private ChatPhotoAdapter chatPhotoAdapter;
    private TextView sendView;
    private ClickCallBack clickCallBack;
    /**
     * While true, checkbox flips are undone and image taps ignored.
     */
    private boolean preview;

    public PicView(Context context) {
        this(context, null);
    }

    public PicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_pic_view, this);

        // 适配器按图片选择器的配置决定能否多选
        if (BoxingManager.getInstance().getBoxingConfig() == null) {
            // BoxingManager's config is global; one set elsewhere is kept. toggle reads the max
            // count from it, so it must not be null.
            BoxingManager.getInstance().setBoxingConfig(new BoxingConfig(BoxingConfig.Mode.MULTI_IMG));
        }
        // Starts empty; callers fill it through getChatPhotoAdapter.
        chatPhotoAdapter = new ChatPhotoAdapter(new ArrayList());
        chatPhotoAdapter.setListener(new ChatPhotoAdapter.OnPhotoSelectListener() {
            @Override
            public void onPhotoSelect(View v, BaseMedia photo) {
                // The adapter hands over the checkbox as v; the cast relies on that.
                toggle((CheckBox) v, photo);
            }
        });
        // Clicking the sibling checkbox runs the same path as ticking it: the flip, then toggle.
        chatPhotoAdapter.setImageClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点图片与点它的勾选框一样
                if (!preview) {
                    ((View) v.getParent()).findViewById(R.id.cb_select).performClick();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(chatPhotoAdapter);

        sendView = (TextView) findViewById(R.id.tv_send_photo);
        findViewById(R.id.tv_album).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the taps do nothing.
                if (clickCallBack != null) {
                    clickCallBack.onSelectPhotos();
                }
            }
        });
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onSendPhotos();
                }
            }
        });
        // Starts with the plain label, since nothing is selected yet.
        setChooseNum(0);
    }

    /**
     * 勾选框已翻转，按它的新状态增减已选图片；超过上限的勾选被撤回
     */
    private void toggle(CheckBox checkBox, BaseMedia photo) {
        if (preview) {
            // The click has already flipped the box, so flipping it again restores its state.
            checkBox.setChecked(!checkBox.isChecked());
            return;
        }
        if (!(photo instanceof ImageMedia)) {
            return;
        }
        ImageMedia media = (ImageMedia) photo;
        List<BaseMedia> selected = chatPhotoAdapter.getSelectedMedias();
        if (checkBox.isChecked()) {
            // Checked before adding: with a max of 9 and 9 already selected, a tenth tick is
            // undone.
            if (selected.size() >= BoxingManager.getInstance().getBoxingConfig().getMaxCount()) {
                checkBox.setChecked(false);
                return;
            }
            media.setSelected(true);
            // Guards against listing the same photo twice.
            if (!selected.contains(media)) {
                selected.add(media);
            }
        } else {
            media.setSelected(false);
            selected.remove(media);
        }
        // The label follows the list, not a separate counter.
        setChooseNum(selected.size());
    }

    public ChatPhotoAdapter getChatPhotoAdapter() {
        return chatPhotoAdapter;
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * 发送按钮上显示已选张数
     */
    public void setChooseNum(int num) {
        // A positive count uses the formatted string, e.g. 3; zero or less shows the plain label.
        sendView.setText(num > 0 ? getContext().getString(R.string.send_photo_count, num)
                : getContext().getString(R.string.send_photo));
    }

    /**
     * 大图预览打开期间，面板上的点击不再改动勾选
     */
    public void setPreview(boolean preview) {
        // Only sets the flag; existing selections stay as they are.
        this.preview = preview;
    }

    public interface ClickCallBack {
        void onSelectPhotos();

        void onSendPhotos();
    }
}
