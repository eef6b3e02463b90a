/*
 * Runs the screen for filing an advice or complaint. It loads communities and advice types through
 * the presenter and shows each advice type as a tab page holding a selectable list. It collects a
 * description, an optional name, a phone number, up to three photos and a community, then builds
 * an AdviceResponse and submits it. The selection is shared state: page item clicks set adviceType
 * and complaintType, commit validation reads them, and the type rows use them to draw their
 * checkmark. The presenter callbacks update the views, and initViews calls the presenter, so it
 * relies on createSubscription having run first.
 */
package cc.elnoria.app.module.complaint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.widget.AutoFitViewPager;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.with.TextIconUtils;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateAdviceActivity extends YPToolBarActivity implements ComplaintSubmitContract.View2 {

    /**
     * Request code 1 serves two launches: start() uses it when another activity opens this screen,
     * and the image picker uses it here. Only the picker's result comes back to this activity's
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private NestedScrollView scrollView;
    private LinearLayout llChoose;
    private LinearLayout llSuccess;
    private SlidingTabLayout tabLayout;
    private AutoFitViewPager viewPager;
    private RecyclerView recyclerView;
    /**
     * Filled by onAdviceTypesLoaded with addAll and never cleared. The pager position indexes it,
     * so page N shows adviceTypes.get(N).
     */
    private List<AdviceTypeResponse> adviceTypes = new ArrayList<>();
    /**
     * Tab titles, in the same order as adviceTypes. Each load resets this to an empty array before
     * filling it.
     */
    private String[] complaintTypes;
    private ComplaintSubmitContract.Presenter presenter;
    private AdviceTypePagerAdapter pagerAdapter;
    private AdviceImageAdapter imageAdapter;
    //用于保存投诉选中的类型的type
    private String adviceType;
    /**
     * The complaint_type of the page whose row was clicked last. It is set together with
     * adviceType, so both always come from the same click.
     */
    private String complaintType;
    private EditText etContent;
    private EditText etName;
    private EditText etTel;

    private TextView commitButton;
    private TextView tvCheckAdvice;

    //投诉建议的图片可添加三张
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * A type-1 placeholder tile that opens the picker. It is kept as the last element of images
     * only while fewer than three photos are present.
     */
    private ImageItem addItem = new ImageItem(1);
    private SimpleDraweeView ivChoose;

    private RelativeLayout rlCommunity;
    private TextView tvCommunity;
    /**
     * Index-aligned with communities: the picker's selected index is read from both lists.
     */
    private List<String> communityNames = new ArrayList<>();
    private List<CommunityResponseJE> communities = new ArrayList<>();
    /**
     * Defaults to the user's current complex when one exists, and is replaced by any community
     * picked from the options dialog.
     */
    private String complexId;

    /**
     * Started for a result; the caller gets RESULT_OK when the user leaves through the back button
     * or the check-advice link.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CreateAdviceActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new ComplaintSubmitPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Sets the layout together with the title, and initViews looks up its views inside this
        // layout.
        setContentViewWithTitle(R.layout.activity_creat_advice, R.string.my_advice);
    }

    @Override
    protected void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (AutoFitViewPager) findViewById(R.id.viewpager);
        scrollView = (NestedScrollView) findViewById(R.id.ll_parent);
        llChoose = (LinearLayout) findViewById(R.id.ll_choose);
        llSuccess = (LinearLayout) findViewById(R.id.ll_success);
        etTel = (EditText) findViewById(R.id.et_tel);
        etContent = (EditText) findViewById(R.id.et_content);
        etName = (EditText) findViewById(R.id.et_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivChoose = (SimpleDraweeView) findViewById(R.id.iv_choose);
        tvCheckAdvice = (TextView) findViewById(R.id.tv_check_advice);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        rlCommunity = (RelativeLayout) findViewById(R.id.rl_community);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Created with no data; the images list with its add tile is attached at the end of this
        // method.
        imageAdapter = new AdviceImageAdapter(null);
        recyclerView.setAdapter(imageAdapter);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        // Both loads report back through onCommunitiesLoaded and onAdviceTypesLoaded, which fill
        // the community picker and the type tabs.
        presenter.loadCommunities();
        presenter.loadAdviceTypes();
        etTel.setText(AccountHelper.getUserPhone());

        if (AccountHelper.getUserCurrentSpace() != null) {
            tvCommunity.setText(AccountHelper.getUserCurrentSpace().getComplexName());
            complexId = AccountHelper.getCurrentComplexId();
        }
        // The list is empty at this point, so the add tile always goes in, and the adapter shows
        // one tappable tile.
        if (images.size() < 3) {
            images.add(addItem);
        }
        imageAdapter.setNewData(images);
    }

    @Override
    protected void initListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The description is trimmed, so whitespace-only text counts as empty; the name
                // and phone are sent untrimmed.
                String content = etContent.getText().toString().trim();
                AdviceResponse response = new AdviceResponse();
                String userName = etName.getText().toString();
                // Validation order: the description first, then a selected type. The name and
                // phone are not checked.
                if (TextUtils.isEmpty(content)) {
                    showToastSingle("请详细描述事情经过");
                    return;
                } else {
                    response.setAdvice_desc(content);
                }
                if (TextUtils.isEmpty(adviceType)) {
                    showToastSingle("请选择投诉类型");
                    return;
                }
                response.setAdvice_complaint_type(complaintType);
                response.setAdvice_type(adviceType);

                response.setAdvice_info(userName);
                response.setAdvice_phone(etTel.getText().toString());
                response.setAdvice_user_id(AccountHelper.getUserId());
                // Only type-2 items carry photos; their local path is stored in the profile's
                // account field by onActivityResult. Two photos plus the add tile give two paths,
                // and the placeholder is skipped.
                if (!ListUtils.isEmpty(images)) {
                    List<String> imgPaths = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        ImageItem imageItem = images.get(i);
                        if (imageItem == null) {
                            return;
                        }
                        if (imageItem.getItemType() == 2) {
                            imgPaths.add(images.get(i).getEntity().getAccount());
                        }
                    }
                    response.setImages(imgPaths);
                }
                // The category is always sent as "1".
                response.setAdvice_category("1");
                response.setAdvice_complex_id(complexId);

                presenter.submitAdvice(response);
                // The button stays disabled until onSubmitResult re-enables it, so repeated taps
                // cannot send duplicates while a request is pending.
                showDefaultProgressDialog();
                commitButton.setClickable(false);
                commitButton.setEnabled(false);
            }
        });

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A photo tile (type 2) opens the delete sheet for its position. The add tile
                // (type 1) opens the Boxing picker with the app cache directory. An empty
                // directory means storage can't be used, so a toast is shown instead.
                final ImageItem imageItem = (ImageItem) adapter.getItem(position);
                if (imageItem == null) {
                    return;
                }
                int type = imageItem.getItemType();
                if (type == 2) {
                    showImageActionSheet(position);
                } else if (type == 1) {
                    String directory = BoxingFileHelper.getCacheDir(CreateAdviceActivity.this);
                    if (TextUtils.isEmpty(directory)) {
                        ToastUtils.show(R.string.boxing_storage_deny);
                        return;
                    }
                    Boxing.of(BoxingConfigs.createLargeCroppedConfig(directory))
                            .withIntent(CreateAdviceActivity.this, BoxingActivity.class)
                            .start(CreateAdviceActivity.this, REQUEST_CODE_PICK_IMAGE);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tvCheckAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the caller RESULT_OK so it can show the submitted advice.
                setResult(RESULT_OK);
                finish();
            }
        });

        rlCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until communities have loaded. The chosen index options1 reads both
                // the display name and the complex id from the parallel lists.
                if (!ListUtils.isEmpty(communities)) {
                    KeyboardUtils.hideKeyboard(CreateAdviceActivity.this);
                    DialogUtils.showOptionsPicker(CreateAdviceActivity.this, getString(R.string.choose_community), communityNames, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            tvCommunity.setText(communityNames.get(options1));
                            complexId = communities.get(options1).getComplex_id();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onAdviceTypesLoaded(boolean success, List<AdviceTypeResponse> response, String errMsg) {
        // On failure or an empty list, no tabs are built and the error message is toasted. On
        // success, llChoose is hidden until a type with comment input is picked.
        complaintTypes = new String[0];
        List<String> complaintNames = new ArrayList<>();
        if (success && !ListUtils.isEmpty(response)) {
            adviceTypes.addAll(response);
            for (int i = 0; i < response.size(); i++) {
                complaintNames.add(response.get(i).getComplaint());
            }
            complaintTypes = complaintNames.toArray(new String[complaintNames.size()]);
            pagerAdapter = new AdviceTypePagerAdapter(complaintNames);
            viewPager.setAdapter(pagerAdapter);
            // Setting the offscreen limit to the page count keeps every page attached. The
            // row-click handler refreshes lists by walking the pager's children, so a page that
            // had been detached would keep a stale checkmark.
            viewPager.setOffscreenPageLimit(response.size());
            tabLayout.setViewPager(viewPager);
            llChoose.setVisibility(View.GONE);
        } else {
            showToastSingle(errMsg);
        }
    }

    @Override
    public void onCommunitiesLoaded(boolean status, List<CommunityResponseJE> list, String errorMsg) {
        if (status && !ListUtils.isEmpty(list)) {
            // The community list is replaced on each successful load, and its names are appended
            // to communityNames.
            communities.clear();
            communities.addAll(list);
            for (CommunityResponseJE communityResponseJE : list) {
                communityNames.add(communityResponseJE.getComplex_name());
            }
        }
    }

    @Override
    public void onSubmitResult(boolean success, String errMsg) {
        // The button is re-enabled and the dialog dismissed on both outcomes. Only success swaps
        // the form for the success panel and changes the title.
        commitButton.setClickable(true);
        commitButton.setEnabled(true);
        dismissProgressDialog();
        if (!success) {
            showToastSingle(errMsg);
        } else {
            scrollView.setVisibility(View.GONE);
            llSuccess.setVisibility(View.VISIBLE);
            cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(llSuccess);
            setMiddleTitle(R.string.commit_success);
        }
    }

    //删除图片
    private void showImageActionSheet(final int position) {
        WITHBottomSheet.BottomListSheetBuilder builder = new WITHBottomSheet.BottomListSheetBuilder(this, false);
        builder.addColorItem(getString(R.string.remove_pic), "1",
                ContextCompat.getColor(this, R.color.red));
        builder.addItem(getString(R.string.cancel), "3");

        builder.setOnItemClickListener(new WITHBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(WITHBottomSheet dialog, View itemView, int index, String tag) {
                switch (tag) {
                    case "1":
                        images.remove(position);
                        if (!images.contains(addItem)) {
                            images.add(addItem);
                        }
                        imageAdapter.setNewData(images);
                        break;
                    case "3":
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * Renders one advice type row. A row counts as checked when its type equals adviceType, and
     * only a checked row shows its detail text, if that text is non-empty.
     */
    private class AdviceTypeAdapter extends BaseQuickAdapter<AdviceTypeResponse.DataBean, BaseViewHolder> {

        public AdviceTypeAdapter() {
            super(R.layout.item_advice_type);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdviceTypeResponse.DataBean item) {
            bindTypeItem(helper, item);
        }

        protected void bindTypeItem(BaseViewHolder helper, AdviceTypeResponse.DataBean item) {
            TextView textView = helper.getView(R.id.tv_title);
            // Rows are rebound through notifyDataSetChanged after each click, which moves the
            // checked icon to the newly selected type.
            if (!TextUtils.isEmpty(adviceType) && adviceType.equals(item.getType())) {
                if (!TextUtils.isEmpty(item.getDetail())) {
                    helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_content, item.getDetail());
                } else {
                    helper.getView(R.id.tv_content).setVisibility(View.GONE);
                }
                textView.setText(TextIconUtils.createIconText(true, ScreenUtils.dp_2_px_int(CreateAdviceActivity.this, 5), item.getTitle(),
                        ContextCompat.getDrawable(CreateAdviceActivity.this, R.drawable.with_icon_checkbox_checked)));
            } else {
                helper.getView(R.id.tv_content).setVisibility(View.GONE);
                textView.setText(TextIconUtils.createIconText(true, ScreenUtils.dp_2_px_int(CreateAdviceActivity.this, 5), item.getTitle(),
                        ContextCompat.getDrawable(CreateAdviceActivity.this, R.drawable.with_icon_checkbox_normal)));
            }

        }
    }

    /**
     * Maps ImageItem type 2 to the photo layout and type 1 to the add-tile layout; the numbers
     * passed to new ImageItem must match these.
     */
    private class AdviceImageAdapter extends BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder> {
        private AdviceImageAdapter(List<ImageItem> data) {
            super(data);
            addItemType(2, R.layout.view_advice_layout_view);
            addItemType(1, R.layout.view_advice_layout_add);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageItem item) {
            bindImageItem(helper, item);
        }

        protected void bindImageItem(BaseViewHolder helper, ImageItem item) {
            int type = item.getItemType();
            switch (type) {
                case 1:
                    //添加
                    break;
                case 2:
                    //加载图片
                    SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
                    UserProfile profile = item.getEntity();
                    // Remote http URLs load as a medium thumbnail; anything else is treated as a
                    // local path from the picker.
                    if (StringUtils.isHttpUrl(profile.getAccount())){
                        ImageLoader2.loadMediumThumbnail(ivImage, profile.getAccount());
                    }else {
                        ImageLoader2.setImageUrl(ivImage, profile.getAccount());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one page per advice type, titled by complaint name, with each page showing that
     * type's rows in its own list.
     */
    private class AdviceTypePagerAdapter extends PagerAdapter {
        private List<String> complaintNames;

        public AdviceTypePagerAdapter(List<String> complaintNames) {
            this.complaintNames = complaintNames;
        }

        @Override
        public int getCount() {
            return complaintNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads from the activity's complaintTypes array rather than complaintNames; both are
            // built from the same loop in the same order.
            return complaintTypes[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without a parent and added to the container below, and
            // destroyItem removes the same view.
            View view = getLayoutInflater().inflate(R.layout.item_viewpage_advice_type, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            AdviceTypeAdapter adapter = new AdviceTypeAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(CreateAdviceActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Disables nested scrolling so the list scrolls with the outer NestedScrollView
            // instead of on its own.
            recyclerView.setNestedScrollingEnabled(false);
            adapter.setNewData(adviceTypes.get(position).getData());
            container.addView(view);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position2) {
                    // The outer position picks the page and position2 picks the row. With comment
                    // input present, its icon fills ivChoose, and a non-empty detail becomes the
                    // name field's hint and shows llChoose. Otherwise llChoose is hidden.
                    AdviceTypeResponse.DataBean dataBean = (AdviceTypeResponse.DataBean) adapter.getData().get(position2);
                    adviceType = dataBean.getType();
                    complaintType = adviceTypes.get(position).getComplaint_type();
                    if (adviceTypes.get(position).getData().get(position2).getComment_input() != null) {
                        String icon = adviceTypes.get(position).getData().get(position2).getComment_input().getIcon();
                        if (!TextUtils.isEmpty(icon)) {
                            ImageLoader2.setImageOrPlaceholder(ivChoose, icon);
                        }
                        if (!TextUtils.isEmpty(adviceTypes.get(position).getData().get(position2).getComment_input().getDetail())) {
                            etName.setHint(adviceTypes.get(position).getData().get(position2).getComment_input().getDetail());
                            llChoose.setVisibility(View.VISIBLE);
                        } else {
                            llChoose.setVisibility(View.GONE);
                        }

                    } else {
                        llChoose.setVisibility(View.GONE);
                    }
                    // Refreshes every attached page, not just this one, so the row checked earlier
                    // on another tab loses its checkmark.
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        RecyclerView pageList = (RecyclerView) viewPager.getChildAt(i).findViewById(R.id.recycler_view);
                        if (pageList != null && pageList.getAdapter() != null) {
                            pageList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their root view, which instantiateItem returns as the key.
            return view == object;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked media item is used, and anything that is not an image is ignored.
        // The new photo is appended, the add tile removed, and the tile re-added last while fewer
        // than three photos remain. For example, [p1, p2, add] becomes [p1, p2, p3] with no tile,
        // and [add] becomes [p1, add].
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (ListUtils.isEmpty(medias)) {
                return;
            }
            BaseMedia media = medias.get(0);
            if (!(media instanceof ImageMedia)) {
                return;
            }
            final ImageMedia imageMedia = (ImageMedia) media;
            final ImageItem imageItem = new ImageItem(2);
            UserProfile profile = new UserProfile();
            profile.setAccount(imageMedia.getPath());

            imageItem.setEntity(profile);
            images.add(imageItem);
            images.remove(addItem);
            if (images.size() < 3) {
                images.add(addItem);
            }
            imageAdapter.setNewData(images);
        }
    }

    @Override
    protected void onBackClick() {
        // Returns RESULT_OK on back as well, so the caller gets the same result whether or not
        // anything was submitted.
        setResult(RESULT_OK);
        super.onBackClick();
    }
}
