/*
 * Runs a form where the signed-in user writes a praise message, attaches up to three gallery
 * pictures and submits it. The form's views are found in initViews, and a horizontal picture strip
 * is backed by pictureItems, which holds picked pictures plus one trailing "add" tile. Tapping the
 * add tile opens the Boxing picker, onActivityResult appends the picked path, and tapping a
 * picture offers to remove it. The commit click packs the fields and picture paths into an
 * AdviceResponse with category "3" and passes it to the presenter. onSubmitResult then re-enables
 * the button and either shows the message or swaps to the success layout.
 */
package cc.elnoria.app.module.complaint.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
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
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建表扬的页面
 */
public class CreatePraiseActivity extends YPToolBarActivity implements ComplaintSubmitContract.View2 {


    /**
     * Assigned only in createSubscription, which also returns it to the base class, so the commit
     * click uses the same presenter the base class holds.
     */
    private ComplaintSubmitContract.Presenter presenter;

    @Override
    protected Subscription createSubscription() {
        presenter =  new ComplaintSubmitPresenter(this);
        return presenter;
    }

    /**
     * Starts the screen with no extras, so parseArguments has nothing to read and only sets up
     * layout and title.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CreatePraiseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle extras) {
        // initViews looks up every view from this layout, so the layout must be set before
        // initViews runs.
        setContentViewWithTitle(R.layout.activity_praise, R.string.my_praise);
    }

    private LinearLayout parentLayout;
    private LinearLayout successLayout; //成功界面

    private EditText contentEdit; //内容
    private EditText telEdit; //电话
    private EditText nameEdit; //姓名


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private RecyclerView recyclerView;
    private PictureAdapter pictureAdapter;
    /**
     * Shared by the adapter, the picker result and the removal sheet; type 2 entries are picked
     * pictures, and at most one entry is addPictureItem.
     */
    private ArrayList<ImageItem> pictureItems = new ArrayList<>();
    // item type 1 is the "add picture" tile, 2 is a picked picture
    private ImageItem addPictureItem = new ImageItem(1);

    private TextView commitButton; //提交

    @Override
    protected void initViews() {

        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);


        contentEdit = (EditText) findViewById(R.id.et_content);
        telEdit = (EditText) findViewById(R.id.et_tel);
        nameEdit = (EditText) findViewById(R.id.et_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data; the real list is supplied through setNewData once the
        // add tile is in place.
        pictureAdapter = new PictureAdapter(null);
        recyclerView.setAdapter(pictureAdapter);
        commitButton = (TextView) findViewById(R.id.tv_commit);


        // The phone field is prefilled from the account but stays editable, and the edited text is
        // what gets submitted.
        telEdit.setText(AccountHelper.getUserPhone());
        //图片默认加号
        if (pictureItems.size() < 3) {
            // The list is empty on a fresh screen, so this leaves exactly one add tile.
            pictureItems.add(addPictureItem);
        }
        pictureAdapter.setNewData(pictureItems);

    }

    @Override
    protected void initListeners() {

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only the description is trimmed and required; name and phone are sent as typed
                // and may be empty.
                String content = contentEdit.getText().toString().trim();
                String name = nameEdit.getText().toString();
                AdviceResponse adviceResponse = new AdviceResponse();
                if (TextUtils.isEmpty(content)) {
                    showToastSingle("请详细描述事情经过");
                    return;
                }
                adviceResponse.setAdvice_desc(content);
                adviceResponse.setAdvice_info(name);
                adviceResponse.setAdvice_phone(telEdit.getText().toString());
                adviceResponse.setAdvice_user_id(AccountHelper.getUserId());

                //表扬图片传到参数里面去
                if (!ListUtils.isEmpty(pictureItems)) {
                    List<String> list = new ArrayList<>();
                    // Walks the strip in display order, so images are sent in the order they were
                    // added.
                    for (int i = 0; i < pictureItems.size(); i++) {
                        ImageItem item = pictureItems.get(i);
                        if (item == null) {
                            return;
                        }
                        // The add tile has type 1 and is skipped; each picture contributes the
                        // path or URL stored in its profile's account field.
                        if (item.getItemType() == 2) {
                            list.add(pictureItems.get(i).getEntity().getAccount());

                        }
                    }

                    adviceResponse.setImages(list);
                }

                // The complex id comes from the account's current selection, not from anything on
                // this form.
                adviceResponse.setAdvice_complex_id(AccountHelper.getCurrentComplexId());
                adviceResponse.setAdvice_category("3"); //表扬

                presenter.submitAdvice(adviceResponse);

                // Blocks repeat submissions; onSubmitResult re-enables the button whether the
                // request succeeded or failed.
                commitButton.setClickable(false);
                commitButton.setEnabled(false);

            }
        });

        pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageItem item = (ImageItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Type 2 opens the remove sheet for that position, and type 1 (the add tile) opens
                // the picker.
                if (item.getItemType() == 2) {
                    showPictureActionSheet(position);
                } else if (item.getItemType() == 1) {
                    String dir = BoxingFileHelper.getCacheDir(CreatePraiseActivity.this);
                    // An empty cache directory stops the picker from opening and shows the
                    // storage-denied message.
                    if (TextUtils.isEmpty(dir)) {
                        ToastUtils.show(R.string.boxing_storage_deny);
                        return;
                    }
                    // The picker writes into the cache directory, and its result comes back to
                    // onActivityResult under REQUEST_PICK_IMAGE.
                    BoxingConfig singleImgConfig = BoxingConfigs.createLargeCroppedConfig(dir);
                    // 打开相册
                    Boxing.of(singleImgConfig).withIntent(
                            CreatePraiseActivity.this, BoxingActivity.class).start(CreatePraiseActivity.this,
                            REQUEST_PICK_IMAGE);
                }
            }
        });
    }

    @Override
    public void onSubmitResult(boolean isSuccess, String msg) {
        // Re-enabled for both outcomes, so a failed submit can be retried without leaving the
        // screen.
        commitButton.setClickable(true);
        commitButton.setEnabled(true);

        if (!isSuccess) {
            showToastSingle(msg);
        } else {
            // On success the form is hidden in favour of the success view, the keyboard is closed
            // and the title changes.
            parentLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            KeyboardUtil.hideKeyboard(successLayout);
            setMiddleTitle(R.string.commit_success);
        }


    }


    /**
     * Maps item type 2 to the picture cell and type 1 to the add cell; both types must be
     * registered before any item is bound.
     */
    private class PictureAdapter extends BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder> {

        private PictureAdapter(List<ImageItem> imageItems) {
            super(imageItems);

            // 每个多桌类型必须填充，否则报错
            addItemType(2, R.layout.view_advice_layout_view);
            addItemType(1, R.layout.view_advice_layout_add);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ImageItem imageItem) {
            bindPicture(baseViewHolder, imageItem);
        }


        protected void bindPicture(BaseViewHolder baseViewHolder, ImageItem imageItem) {
            // Only picture cells need binding; the add cell is shown as its layout defines it.
            if (imageItem.getItemType() == 2) {
                SimpleDraweeView draweeView = (SimpleDraweeView) baseViewHolder.getView(R.id.iv_image);
                final UserProfile profile = imageItem.getEntity();
                // Remote images load as a medium thumbnail, while a local picker path is set
                // directly on the view.
                if (StringUtils.isHttpUrl(profile.getAccount())) {
                    ImageLoader2.loadMediumThumbnail(draweeView, profile.getAccount());
                } else {
                    ImageLoader2.setImageUrl(draweeView, profile.getAccount());
                }
            } else {
                // Nothing is bound for the add tile.
                imageItem.getItemType();
            }
        }
    }

    /**
     * The request code that matches the picker launch with its result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * 显示要删除的图片
     */
    private void showPictureActionSheet(final int position) {
        WITHBottomSheet.BottomListSheetBuilder builder = new WITHBottomSheet.BottomListSheetBuilder(this, false);

        // Tag "1" removes the picture and tag "3" cancels; only "1" has a case, and every tag ends
        // by dismissing the sheet.
        builder.addColoredItem(getString(R.string.remove_pic), "1", ContextCompat.getColor(this, R.color.red));
        builder.addItem(getString(R.string.cancel), "3");
        WITHBottomSheet sheet = builder.setOnSheetItemClickListener(new WITHBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(WITHBottomSheet dialog, View itemView, int position1, String tag) {
                switch (tag) {
                    case "1":
                        // Uses the position captured when the picture was tapped. For [p1, p2, p3]
                        // with no add tile, removing position 0 leaves [p2, p3], and the add tile
                        // is then appended.
                        pictureItems.remove(position);
                        if (!pictureItems.contains(addPictureItem)) {
                            pictureItems.add(addPictureItem);
                        }
                        pictureAdapter.setNewData(pictureItems);
                        break;

                }

                dialog.dismiss();
            }
        }).build();
        sheet.show();
        // The isRightClass checks run in order, and the first one that passes hands the sheet to
        // the matching VdsAgent call; handled stops the checks after it.
        boolean handled = false;
        if (VdsAgent.isRightClass("cc/elnoria/app/widget/dialog/WITHBottomSheet", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) sheet);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("cc/elnoria/app/widget/dialog/WITHBottomSheet", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) sheet);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("cc/elnoria/app/widget/dialog/WITHBottomSheet", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) sheet);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("cc/elnoria/app/widget/dialog/WITHBottomSheet", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) sheet);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // Only the first returned media is used, and anything other than an ImageMedia is
                // ignored.
                ArrayList<BaseMedia> medias = Boxing.getResult(data);
                if (ListUtils.isEmpty(medias)) {
                    return;
                }
                BaseMedia baseMedia = medias.get(0);
                if (!(baseMedia instanceof ImageMedia)) {
                    return;
                }
                ImageMedia imageMedia = ((ImageMedia) baseMedia);

                // Type 2 marks a picture, and its path travels in the profile's account field,
                // where the adapter and the submit loop both read it.
                ImageItem imageItem = new ImageItem(2);
                UserProfile userProfile = new UserProfile();
                userProfile.setAccount(imageMedia.getPath());
                imageItem.setEntity(userProfile);

                // The new picture goes in, the add tile comes out and is re-added only below three
                // entries. For example, [p1, p2, add] becomes [p1, p2, p3], and the add tile is
                // not re-added, which caps the strip at three pictures.
                pictureItems.add(imageItem);
                pictureItems.remove(addPictureItem);
                if (pictureItems.size() < 3) {
                    pictureItems.add(addPictureItem);
                }

                pictureAdapter.setNewData(pictureItems);
            }
        }
    }


    /**
     * Part of the View2 contract, left empty because this screen loads no advice types.
     */
    @Override
    public void onAdviceTypesLoaded(boolean isSuccess, List<AdviceTypeResponse> responses, String msg) {

    }

    /**
     * Part of the View2 contract, left empty because this screen does not list communities.
     */
    @Override
    public void onCommunitiesLoaded(boolean isSuccess, List<CommunityResponseJE> responses, String msg) {

    }
}
