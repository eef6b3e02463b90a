/*
 * Android screen where the user writes a suggestion, picks a type and attaches up to three images,
 * then sends it all through the complaint presenter. initViews builds a horizontal image strip
 * from itemList, which starts with only the "add" placeholder. Tapping the placeholder opens the
 * Boxing picker, and onActivityResult appends the chosen image. Tapping an image offers to remove
 * it. The commit click packs the text, phone, type and image paths into an AdviceResponse and
 * disables the button, and onSubmitResult re-enables it and shows either an error toast or the
 * success layout.
 */
package cc.elnoria.app.module.complaint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.AdviceResponse;
import cc.elnoria.app.logic.json.AdviceTypeResponse;
import cc.elnoria.app.logic.json.CommunityResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.complaint.mvp.presenter.ComplaintSubmitPresenter;
import cc.elnoria.app.module.complaint.mvp.contract.ComplaintSubmitContract;
import cc.elnoria.app.module.person.entity.ImageItem;
import cc.elnoria.app.util.image.BoxingConfigs;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateSuggestActivity extends YPToolBarActivity implements ComplaintSubmitContract.View2 {

    private EditText contentEditText;
    private EditText phoneEditText;
    private TextView commitButton;
    private LinearLayout parentLayout;
    private LinearLayout successLayout;
    private RecyclerView recyclerView;
    private ImageAdapter imageAdapter;
    // Item types: 1 = "add image" placeholder, 2 = selected image
    private ArrayList<ImageItem> itemList = new ArrayList<>();
    /**
     * The one placeholder instance that is added to and removed from itemList as the image count
     * changes, so at most one "add" cell exists.
     */
    private ImageItem addItem = new ImageItem(1);
    private TextView typeTextView;
    private ComplaintSubmitContract.Presenter presenter;
    /**
     * Must stay equal to the literal request code 1 passed to Boxing's start call, or
     * onActivityResult ignores picked images.
     */
    private static final int REQUEST_IMAGE=1;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CreateSuggestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is created here and kept in a field so the commit handler can call
        // submitAdvice; it is also returned to the base activity as its subscription.
        presenter = new ComplaintSubmitPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        setContentLayout(R.layout.activity_suggest, R.string.my_suggest);
    }

    @Override
    protected void initViews() {
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        contentEditText = (EditText) findViewById(R.id.et_content);
        phoneEditText = (EditText) findViewById(R.id.et_tel);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        typeTextView = (TextView) findViewById(R.id.tv_type);
        // Pre-fills the contact phone with the logged-in account's number, which the user may edit
        // before submitting.
        phoneEditText.setText(AccountHelper.getUserPhone());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The adapter starts without data and gets itemList below, so adapter positions are the
        // same as itemList indexes; showRemoveImageSheet relies on this.
        imageAdapter = new ImageAdapter(null);
        recyclerView.setAdapter(imageAdapter);
        // The list is empty here, so the placeholder is always added and the strip first shows
        // only the "add" cell.
        if (itemList.size() < 3) {
            itemList.add(addItem);
        }
        imageAdapter.setNewData(itemList);
    }

    @Override
    protected void initListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of whitespace counts as empty and is rejected with a
                // toast before any request is built.
                String content = contentEditText.getText().toString().trim();
                AdviceResponse adviceResponse = new AdviceResponse();
                if (TextUtils.isEmpty(content)) {
                    showToastSingle("请详细描述事情经过");
                    return;
                }
                adviceResponse.setAdvice_desc(content);
                // The type is read back from the label that showTypeSheet sets, so a label
                // containing "App" is sent as type "1" and any other text is sent as "2".
                if (typeTextView.getText().toString().contains("App")) {
                    adviceResponse.setAdvice_type("1");
                } else {
                    adviceResponse.setAdvice_type("2");
                }
                adviceResponse.setAdvice_phone(phoneEditText.getText().toString());
                adviceResponse.setAdvice_user_id(AccountHelper.getUserId());
                // Only items of type 2 give an image; their local file path or URL is stored in
                // the entity's account field. A null entry ends the handler without submitting.
                if (!ListUtils.isEmpty(itemList)) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < itemList.size(); i++) {
                        ImageItem imageItem = itemList.get(i);
                        if (imageItem == null) {
                            return;
                        }
                        if (imageItem.getItemType() == 2) {
                            list.add(itemList.get(i).getEntity().getAccount());
                        }
                    }
                    adviceResponse.setImages(list);
                }
                adviceResponse.setAdvice_complex_id(AccountHelper.getCurrentComplexId());
                adviceResponse.setAdvice_category("2");
                presenter.submitAdvice(adviceResponse);
                // Disabled until onSubmitResult comes back, so repeated taps don't send duplicate
                // suggestions.
                commitButton.setClickable(false);
                commitButton.setEnabled(false);
            }
        });
        typeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeSheet();
            }
        });
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageItem imageItem = (ImageItem) adapter.getItem(position);
                if (imageItem == null) {
                    return;
                }
                if (imageItem.getItemType() == 2) {
                    showRemoveImageSheet(position);
                } else if (imageItem.getItemType() == 1) {
                    // The picker needs a cache directory for cropping, so the picker is not opened
                    // without one.
                    String path = BoxingFileHelper.getCacheDir(CreateSuggestActivity.this);
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.show(R.string.boxing_storage_deny);
                        return;
                    }
                    // Request code 1 matches REQUEST_IMAGE, which onActivityResult checks.
                    Boxing.of(BoxingConfigs.createLargeCroppedConfig(path)).withIntent(CreateSuggestActivity.this, BoxingActivity.class).start(CreateSuggestActivity.this, 1);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void onCommunitiesLoaded(boolean success, List<CommunityResponseJE> response, String errorMsg) {

    }

    @Override
    public void onAdviceTypesLoaded(boolean success, List<AdviceTypeResponse> adviceTypeList, String errorMsg) {

    }

    /**
     * Re-enables the commit button on both outcomes. On failure the form stays as it is so the
     * user can retry; on success the form is hidden, the keyboard is closed and the title changes.
     */
    @Override
    public void onSubmitResult(boolean success, String errorMsg) {
        commitButton.setClickable(true);
        commitButton.setEnabled(true);
        if (!success) {
            showToastSingle(errorMsg);
        } else {
            parentLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            KeyboardUtil.hideKeyboard(successLayout);
            setMiddleTitle(R.string.commit_success);
        }
    }

    /**
     * Binds the two cell kinds of itemList: type 2 uses the image-cell layout and type 1 uses the
     * "add" layout, which needs no binding.
     */
    private class ImageAdapter extends BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder> {

        private ImageAdapter(List<ImageItem> data) {
            super(data);
            addItemType(2, R.layout.view_advice_layout_view);
            addItemType(1, R.layout.view_advice_layout_add);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageItem item) {
            convertImage(helper, item);
        }

        protected void convertImage(BaseViewHolder view, final ImageItem imageItem) {
            // For selected images, the path is read back from the entity's account field. Values
            // that are http URLs load as a medium thumbnail, and anything else, such as the local
            // path returned by the picker, is passed to setImageUrl.
            if (imageItem.getItemType() == 2) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.getView(R.id.iv_image);
                UserProfile userProfile = imageItem.getEntity();
                if(StringUtils.isHttpUrl(userProfile.getAccount())){
                    ImageLoader2.loadMediumThumbnail(simpleDraweeView,userProfile.getAccount());
                }else {
                    ImageLoader2.setImageUrl(simpleDraweeView,userProfile.getAccount());
                }
            } else {
                imageItem.getItemType();
            }
        }
    }

    /**
     * The position is the adapter position of the tapped image and is used directly as an itemList
     * index.
     */
    private void showRemoveImageSheet(final int position) {
        WITHBottomSheet.BottomListSheetBuilder builder = new WITHBottomSheet.BottomListSheetBuilder(this, false);
        builder.addColoredItem(getString(R.string.remove_pic), "1", ContextCompat.getColor(this, R.color.red));
        builder.addItem(getString(R.string.cancel), "3");
        WITHBottomSheet dialog = builder.setOnSheetItemClickListener(new WITHBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(WITHBottomSheet dialog, View itemView, int index, String tag) {
                switch (tag) {
                    case "1":
                        // After a removal the placeholder is put back if it was missing. For
                        // example, [a, b, c] with index 1 removed becomes [a, c], and then [a, c,
                        // add].
                        itemList.remove(position);
                        if (!itemList.contains(addItem)) {
                            itemList.add(addItem);
                        }
                        // Resetting the data redraws the whole strip rather than animating a
                        // single removal.
                        imageAdapter.setNewData(itemList);
                        break;
                    case "3":

                        break;
                }
                dialog.dismiss();
            }
        }).build();
        dialog.show();
    }

    /**
     * The chosen label is written into typeTextView, and the commit handler later maps it to an
     * advice type by checking the label for "App".
     */
    private void showTypeSheet() {
        WITHBottomSheet.BottomListSheetBuilder builder = new WITHBottomSheet.BottomListSheetBuilder(this, false);
        builder.addItem(getString(R.string.my_suggestion_you), "1");
        builder.addItem(getString(R.string.my_suggestion_with), "2");
        WITHBottomSheet dialog = builder.setOnSheetItemClickListener(new WITHBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(WITHBottomSheet dialog, View itemView, int position, String tag) {
                switch (tag) {
                    case "1":
                        typeTextView.setText(getString(R.string.my_suggestion_you));
                        break;

                    case "2":
                        typeTextView.setText(getString(R.string.my_suggestion_with));
                        break;

                }
                dialog.dismiss();
            }
        }).build();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the image request is handled; a cancelled pick or another
        // request code leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (ListUtils.isEmpty(medias)) {
                return;
            }
            // Only the first picked item is used, and only if it is an ImageMedia; other media
            // types are ignored.
            BaseMedia baseMedia = medias.get(0);
            if (baseMedia instanceof ImageMedia) {
                ImageMedia imageMedia = (ImageMedia) baseMedia;
                ImageItem imageItem = new ImageItem(2);
                UserProfile userProfile = new UserProfile();
                userProfile.setAccount(imageMedia.getPath());
                imageItem.setEntity(userProfile);
                // The new image is appended and the placeholder is taken out, so the image sits
                // before where "add" was. The placeholder then goes back on the end only while
                // fewer than three images are present. For example, [a, b, add] becomes [a, b,
                // add, c], then [a, b, c]; at size 3 no "add" cell is shown.
                itemList.add(imageItem);
                itemList.remove(addItem);
                if (itemList.size() < 3) {
                    itemList.add(addItem);
                }
                imageAdapter.setNewData(itemList);
            }
        }

    }
}
