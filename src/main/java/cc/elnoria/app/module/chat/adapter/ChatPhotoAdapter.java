/*
 * Shows picked photos as chat grid rows. Each row loads a media path into a drawee image. When the
 * Boxing picker config is in multi-image mode, image rows also get a wired checkbox. The adapter
 * keeps its own copy of the rows in medias, filled by setNewData, and bindMedia reads each row's
 * media from that copy by layout position. Image taps go to an outside click listener; checkbox
 * taps go through OnCheckListener to the OnPhotoSelectListener, which decides what selection
 * means.
 */
package cc.elnoria.app.module.chat.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.util.image.ImageLoader2;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ChatPhotoAdapter extends BaseQuickAdapter {
    private List<BaseMedia> medias = new ArrayList<>();
    private List<BaseMedia> selectedMedias = new ArrayList<>();
    private BoxingConfig boxingConfig;
    private boolean multiImageMode;
    private View.OnClickListener imageClickListener;
    private OnCheckListener checkListener;
    private OnPhotoSelectListener listener;

    public ChatPhotoAdapter(List data) {
        super(R.layout.item_chat_photo, data);

        boxingConfig = BoxingManager.getInstance().getBoxingConfig();
        // The mode is read once, here, from the BoxingManager singleton, so it fixes which rows
        // get a wired checkbox for this adapter's lifetime.
        multiImageMode = boxingConfig.getMode() == BoxingConfig.Mode.MULTI_IMG;
        checkListener = new OnCheckListener();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMedia(helper, (BaseMedia) item);
    }

    @Override
    public void setNewData(List data) {
        // Clearing before addAll keeps medias a same-order mirror of the new rows. If data were
        // medias itself, the clear would empty it, which is why unselectAll passes a fresh list.
        medias.clear();
        medias.addAll(data);
        super.setNewData(data);
    }

    protected void bindMedia(BaseViewHolder helper, BaseMedia item) {
        SimpleDraweeView image = helper.getView(R.id.image);
        ImageLoader2.setImageUrl(image, item.getPath());
        AppCompatCheckBox checkBox = helper.getView(R.id.cb_select);

        image.setOnClickListener(imageClickListener);

        // The row position is stored under the R.id.image key, so the shared imageClickListener
        // can tell which row was tapped.
        image.setTag(R.id.image, helper.getLayoutPosition());

        // The media comes from medias by position rather than from item, so medias must hold the
        // adapter's rows in the same order.
        BaseMedia media = medias.get(helper.getLayoutPosition());

        if (multiImageMode && media instanceof ImageMedia) {
            checkBox.setChecked(((ImageMedia) media).isSelected());
            // The checkbox stores itself under the R.id.cb_select key and the media as its plain
            // tag; OnCheckListener reads both back on click.
            checkBox.setTag(R.id.cb_select, checkBox);
            checkBox.setTag(media);
            checkBox.setOnClickListener(checkListener);
        }
    }


    private class OnCheckListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            AppCompatCheckBox checkBox = (AppCompatCheckBox) v.getTag(R.id.cb_select);
            BaseMedia media = (BaseMedia) v.getTag();
            // The mode is checked again at click time. The checkbox state is not changed here, so
            // the listener must handle selection.
            if (boxingConfig.getMode() == BoxingConfig.Mode.MULTI_IMG) {
                if (listener != null) {
                    listener.onPhotoSelect(checkBox, media);
                }
            }
        }
    }

    public void setListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void clearData() {
        medias.clear();
    }

    public List<BaseMedia> getMedias() {
        return medias;
    }

    public List<BaseMedia> getSelectedMedias() {
        return selectedMedias;
    }

    /**
     * Every row is cast to ImageMedia, so the list must hold only images. For example, three
     * checked photos end unchecked and are rebound, with selectedMedias empty.
     */
    public void unselectAll() {
        selectedMedias.clear();
        List<BaseMedia> tmpList = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            ImageMedia imageMedia = (ImageMedia) medias.get(i);
            imageMedia.setSelected(false);
            tmpList.add(imageMedia);
        }
        clearData();
        setNewData(tmpList);
    }

    /**
     * A null list is ignored and keeps the current selection; otherwise the elements are copied
     * into the adapter's own list.
     */
    public void setSelectedMedias(List<BaseMedia> mediaList) {
        if (mediaList == null) {
            return;
        }
        selectedMedias.clear();
        selectedMedias.addAll(mediaList);
    }

    public interface OnPhotoSelectListener {
        void onPhotoSelect(View v, BaseMedia photo);
    }

}
