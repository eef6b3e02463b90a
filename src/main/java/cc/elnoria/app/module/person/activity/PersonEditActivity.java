/*
 * Edits the signed-in user's profile. It binds the account's stored User into rows, lets pickers,
 * other screens and typed fields change the values, and sends them with presenter.updateProfile
 * when the toolbar save item is tapped. Homepage images live in homepageItems, shown in a
 * four-column grid whose add tile stays last while there are fewer than 8 images. Uploads, deletes
 * and avatar changes go through the presenter and come back through the ContactInfoView callbacks,
 * which edit that list. Province and city choices come from presenter.loadAreas, whose result
 * fills areaList and the parallel cityList used by the area picker. On leaving, homepageChanged
 * and locationChanged are handed back to the caller as result extras.
 */
package cc.elnoria.app.module.person.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ListItem;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.AreaResponseJE;
import cc.elnoria.app.logic.json.CityResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.person.entity.ImageItem;
import cc.elnoria.app.module.person.presenter.ProfilePresenter;
import cc.elnoria.app.module.person.contract.ContactInfoContract;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.BoxingConfigs;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.KeyboardHelper;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.CommonRowView;
import cc.elnoria.app.widget.TagGroup;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.SpacingItemDecoration;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bilibili.boxing.Boxing;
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
import java.util.Date;
import java.util.List;

/**
 * 个人资料编辑
 */
public class PersonEditActivity extends YPToolBarActivity implements ContactInfoContract.ContactInfoView {

    /**
     * Request codes that onActivityResult uses to tell apart the image picker, the occupation
     * screen and the tag screen.
     */
    private static final int REQUEST_PHOTO = 1; // 图片选择请求
    private static final int REQUEST_INDUSTRY = 2; // 选择从业方向请求
    private static final int REQUEST_TAG = 3; // 选择标签请求

    /**
     * Bundle key under which homepageItems is serialized across recreation, including the trailing
     * add placeholder when the list holds one.
     */
    private static final String KEY_HOMEPAGE_ITEMS = "key_homepage_items";

    /**
     * Passed to showAreaPicker so that one picker can write either the hometown fields or the
     * current-city fields.
     */
    private static final int TYPE_HOMETOWN = 0; // 家乡
    private static final int TYPE_CITY = 1;  // 现居地

    // 是否展开个性签名编辑
    private static final String KEY_EDIT_SIGNATURE = "key_edit_signature";
    private static final int REQUEST_CODE_EXTRA = 4;
    /**
     * Intent extra read into from by initData; the value "key_setting" makes initListeners reload
     * the user from the server.
     */
    private static final String KEY_FROM = "key_from";

    private NestedScrollView scrollView;
    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    private CommonRowView rowNickname;
    private CommonRowView rowGender;
    private CommonRowView rowBirthday;
    private CommonRowView rowConstellation;
    private CommonRowView rowEmotion;
    private CommonRowView rowHometown;
    private CommonRowView rowCity;
    private EditText etSignature;
    private RelativeLayout tagLayout;
    private TagGroup tagGroup;
    private CommonRowView rowEducation;
    private CommonRowView rowCollege;
    private CommonRowView rowIndustryOccupation;
    private CommonRowView rowCompany;
    private CommonRowView rowPet;
    private CommonRowView rowPetName;

    /**
     * Reports keyboard show and hide into keyboardShowing, which the pickers check before hiding
     * the keyboard; it is attached in initListeners and released in onDestroy.
     */
    private KeyboardHelper keyboardHelper = new KeyboardHelper();
    private boolean keyboardShowing;

    /**
     * Created in createSubscription. Area loading, user reload, profile save, avatar change and
     * image upload and delete are all requested through it, and the results return through the
     * ContactInfoView callbacks below.
     */
    private ContactInfoContract.ContactInfoPresenter presenter;

    private ImageAdapter imageAdapter;
    // 首页图片
    private ArrayList<ImageItem> homepageItems = new ArrayList<>();
    /**
     * Shared placeholder of item type 1 that renders as the add tile; it is kept as the last entry
     * of homepageItems whenever fewer than 8 images are present.
     */
    private ImageItem addItem = new ImageItem(1);

    /**
     * Set to true by a successful image upload or delete, or by a confirmed area pick; back() and
     * onProfileUpdated send them as "key_homepage" and "key_edit_location".
     */
    private boolean homepageChanged;
    private boolean locationChanged;

    // 省份列表
    private List<AreaResponseJE> areaList = new ArrayList<>();
    // 城市列表（对应省份）
    private ArrayList<ArrayList<CityResponseJE>> cityList = new ArrayList<>();

    /**
     * Snapshot taken from AccountHelper in initData and taken again in onUserLoaded; bindUserInfo
     * and showAreas read the starting values from it.
     */
    private User user;
    /**
     * Filled only when a date is picked in this session, so save sends a birthday only after the
     * user has changed it.
     */
    private String birthday;
    /**
     * Constellation value sent on save; it is derived from a birthday only, either in bindUserInfo
     * when no constellation is stored or after a date pick, and it stays null otherwise.
     */
    private String constellation;

    /**
     * Wheel positions for the two area pickers. They start at 0, which is the first province and
     * city, are matched by name in showAreas, and are overwritten by every confirmed pick.
     */
    private int hometownProvincePos;// 选中的家乡省份
    private int hometownCityPos;// 选中的家乡城市
    private int cityProvincePos;// 选中的城市省份
    private int cityCityPos;// 选中的城市城市
    /**
     * These IDs are filled only by a confirmed pick in showAreaPicker, so saving without touching
     * a location sends none of them.
     */
    private String hometownProvinceId; // 家乡省份ID
    private String hometownCityId; // 家乡城市ID
    private String provinceId; // 省份ID
    private String cityId; // 城市ID

    /**
     * Working copy of the start positions for whichever picker type showAreaPicker is opening.
     */
    private int pickerProvincePos;
    private int pickerCityPos;

    /**
     * interests is the comma-joined tag id string built in onActivityResult. industry and
     * occupation come raw from the occupation screen and are null until one is chosen.
     */
    private String interests;
    private String industry;
    private String occupation;

    /**
     * Read from KEY_EDIT_SIGNATURE in initData; when true, initViews scrolls down and opens the
     * keyboard on the signature field.
     */
    private boolean openSignatureEdit;

    private String from;

    /**
     * Starts the screen without a result request; the from value is stored in the intent under
     * KEY_FROM.
     */
    public static void startActivity(Context context, String from) {
        Intent intent = new Intent(context, PersonEditActivity.class);
        intent.putExtra(KEY_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result with no extras, so from is null and the signature edit stays
     * closed; the caller gets the change flags back from back() or onProfileUpdated.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PersonEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startForResult, and also passes editSignature so that the signature field opens for
     * editing when the screen starts.
     */
    public static void startEditSignatureForResult(Activity activity, boolean editSignature, int requestCode) {
        Intent intent = new Intent(activity, PersonEditActivity.class);
        intent.putExtra(KEY_EDIT_SIGNATURE, editSignature);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The presenter is created here together with the subscription, so every later presenter call
     * relies on this having run first.
     */
    @Override
    protected Subscription createSubscription() {
        presenter = new ProfilePresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // Uses the shared text-menu toolbar layout and renames its single item to the save label;
        // the item's clicks are handled by the save listener in initListeners.
        setContentViewWithMenu(R.layout.activity_person_edit, R.string.edit_person_info, R.menu.toolbar_text_menu);
        // 保存菜单
        toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.save));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the account's current User plus the two launch extras; initViews needs user and
        // openSignatureEdit to be set already.
        user = AccountHelper.getUser();
        from = getIntent().getStringExtra(KEY_FROM);
        openSignatureEdit = getIntent().getBooleanExtra(KEY_EDIT_SIGNATURE, false);
    }

    /**
     * Looks up the views, sets up the image grid and then binds the user's data, so imageAdapter
     * has to exist before bindUserInfo calls setNewData on it.
     */
    @Override
    protected void initViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        rootLayout = (LinearLayout) findViewById(R.id.ll_parent);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rowNickname = (CommonRowView) findViewById(R.id.rv_name);
        rowGender = (CommonRowView) findViewById(R.id.rv_gender);
        rowBirthday = (CommonRowView) findViewById(R.id.rv_birthday);
        rowConstellation = (CommonRowView) findViewById(R.id.rv_constellation);
        rowEmotion = (CommonRowView) findViewById(R.id.rv_emotion);
        rowHometown = (CommonRowView) findViewById(R.id.rv_hometown);
        rowCity = (CommonRowView) findViewById(R.id.rv_city);
        etSignature = (EditText) findViewById(R.id.et_signature);
        // The signature field starts non-focusable, so the first tap reaches its click listener,
        // which then calls focusEditText; clearEditFocus puts it back into this state.
        etSignature.setFocusable(false);
        tagLayout = (RelativeLayout) findViewById(R.id.rl_tag);
        tagGroup = (TagGroup) findViewById(R.id.tag_group);
        rowEducation = (CommonRowView) findViewById(R.id.rv_education);
        rowCollege = (CommonRowView) findViewById(R.id.rv_college_name);
        rowIndustryOccupation = (CommonRowView) findViewById(R.id.rv_industry_occupation);
        rowCompany = (CommonRowView) findViewById(R.id.rv_company);
        rowPet = (CommonRowView) findViewById(R.id.rv_pet);
        rowPetName = (CommonRowView) findViewById(R.id.rv_pet_name);
        // recyclerView
        recyclerView.setLayoutManager(new GridLayoutManager(PersonEditActivity.this, 4));
        // A spacing of 5 dp is converted to pixels and used for both spacing arguments of the grid
        // decoration.
        int spacing = ScreenUtils.dp_2_px_int(this, 5);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, spacing, false));
        // The adapter starts with no data; bindUserInfo supplies homepageItems through setNewData.
        imageAdapter = new ImageAdapter(null);
        recyclerView.setAdapter(imageAdapter);

        // 展开个性签名编辑
        if (openSignatureEdit) {
            // The 100 ms delay defers the scroll and focus until after initViews returns. The
            // scroll target is a fixed 450 dp converted to pixels.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, ScreenUtils.dp_2_px_int(PersonEditActivity.this, 450));
                    focusEditText(etSignature);
                }
            }, 100);
        }

        // 绑定用户信息
        bindUserInfo();
    }

    /**
     * Copies every shown field from user into its row and rebuilds the image list from scratch.
     * Fields that are empty on the server leave the row untouched, so a rebind never clears text
     * already set in a row.
     */
    private void bindUserInfo() {
        // 绑定首页图片列表
        homepageItems.clear();
        List<UserProfile> list = user.getHomepageList();
        if (!ListUtils.isEmpty(list)) {
            for (UserProfile e : list) {
                ImageItem item = new ImageItem(e, 2);
                homepageItems.add(item);
            }
        }
        // The add tile is appended only below 8 images. For example, 5 images give 6 entries,
        // while 8 or more images give no add tile.
        if (homepageItems.size() < 8) {
            homepageItems.add(addItem);
        }
        imageAdapter.setNewData(homepageItems);
        rowNickname.setEditTextContent(user.getNickname());
        // Only "1" shows the boy label; every other value, including null, shows the girl label.
        // Gender is displayed here but never sent on save.
        if ("1".equals(user.getGender())) {
            rowGender.setMiddleTextContent(getString(R.string.gender_boy));
        } else {
            rowGender.setMiddleTextContent(getString(R.string.gender_girl));
        }
        rowBirthday.setMiddleTextContent(user.getBirthday());
        // 星座
        if (!TextUtils.isEmpty(user.getConstellation())) {
            // A stored zodiac name is shown as is, and any other stored value is converted with
            // getZodiacName. In both cases the constellation field stays null, so save will not
            // send it unless a new birthday is picked.
            if (DateUtils.isZodiacName(user.getConstellation())) {
                rowConstellation.setMiddleTextContent(user.getConstellation());// 直接绑定星座汉字
            } else {
                rowConstellation.setMiddleTextContent(DateUtils.getZodiacName(user.getConstellation())); // 转换为星座汉字
            }
        } else if (!TextUtils.isEmpty(user.getBirthday())) {
            // With no stored constellation, the sign is derived from the yyyy-MM-dd birthday and
            // its index is kept in constellation, so the next save sends it even if the user never
            // touches the birthday row.
            rowConstellation.setMiddleTextContent(DateUtils.getZodiacSign(user.getBirthday(), "yyyy-MM-dd"));
            constellation = DateUtils.getZodiacIndex(rowConstellation.getMiddleTextContent());
        }
        // 情感状态
        if (!TextUtils.isEmpty(user.getEmotion())) {
            rowEmotion.setMiddleTextContent(user.getEmotion());
        }
        // 家乡
        if (!TextUtils.isEmpty(user.getHometownProvinceName()) && !TextUtils.isEmpty(user.getHometownCityName())) {
            // Hometown is shown only when both the province and the city name are present, joined
            // through the text_with_space string format.
            rowHometown.setMiddleTextContent(getString(R.string.text_with_space,
                    user.getHometownProvinceName(), user.getHometownCityName()));
        }
        // 现居地
        if (!TextUtils.isEmpty(user.getProvinceName()) && !TextUtils.isEmpty(user.getCityName())) {
            rowCity.setMiddleTextContent(getString(R.string.text_with_space, user.getProvinceName(), user.getCityName()));
        }

        // 个性签名
        if (!TextUtils.isEmpty(user.getSignature())) {
            etSignature.setText(user.getSignature());
        }

        // 兴趣标签
        if (!ListUtils.isEmpty(user.getTagList())) {
            tagGroup.setTags(user.getTagList());
        }

        // 教育背景
        if (!TextUtils.isEmpty(user.getEducation())) {
            rowEducation.setMiddleTextContent(user.getEducation());
        }

        // 毕业院校
        if (!TextUtils.isEmpty(user.getCollegeName())) {
            rowCollege.setEditTextContent(user.getCollegeName());
        }

        // 从业方向
        if (!TextUtils.isEmpty(user.getIndustry()) && !TextUtils.isEmpty(user.getOccupation())) {
            // Shown only when both parts exist, separated by a single space. The industry and
            // occupation fields are not filled from user here, so save sends null for them unless
            // the occupation screen returns a choice.
            rowIndustryOccupation.setMiddleTextContent(user.getIndustry() + " " + user.getOccupation());
        }
        // 公司
        if (!TextUtils.isEmpty(user.getCompany())) {
            rowCompany.setEditTextContent(user.getCompany());
        }

        // 宠物
        if (!TextUtils.isEmpty(user.getPet())) {
            // The pet-name row is shown only when a pet value exists, and the stored pet name is
            // shown only in that case.
            rowPet.setMiddleTextContent(user.getPet());
            rowPetName.setVisibility(View.VISIBLE);
            // 宠物名
            if (!TextUtils.isEmpty(user.getPetName())) {
                rowPetName.setEditTextContent(user.getPetName());
            }
        } else {
            rowPetName.setVisibility(View.GONE);
        }
    }

    /**
     * Wires keyboard tracking, row clicks, the save action and the click-to-focus behaviour of the
     * EditTexts, then starts the area load and, when opened from settings, a user reload.
     */
    @Override
    protected void initListeners() {
        // 监听键盘变化
        keyboardHelper.attach(this).setKeyboardListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isActive) {
                // Every keyboard change is mirrored here; when the keyboard hides, clearFocus
                // drops focus so the EditTexts become non-focusable again.
                keyboardShowing = isActive;
                Logger2.e("keyboardShowing", "" + keyboardShowing);
                // 键盘隐藏，清除编辑状态
                if (!isActive) {
                    clearFocus();
                }
            }
        });
        // 关闭页面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The toolbar arrow goes through back(), so the change flags reach the caller on
                // this path as well.
                back();
            }
        });

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageItem item = (ImageItem) adapter.getItem(position);
                if (null == item) {
                    return;
                }
                // Image tiles (type 2) open the action menu, and the add tile (type 1) opens the
                // image picker.
                if (item.getItemType() == 2) {
                    showImageMenu(item, position);
                } else if (item.getItemType() == 1) {
                    // 选择图片
                    String directory = BoxingFileHelper.getCacheDir(PersonEditActivity.this);
                    // An empty cache directory means no storage is available for the picker, so a
                    // toast is shown and the picker is never opened.
                    if (TextUtils.isEmpty(directory)) {
                        ToastUtils.show(R.string.boxing_storage_deny);
                        return;
                    }
                    // The picker opens with the large cropped config; its result returns to
                    // onActivityResult under REQUEST_PHOTO.
                    Boxing.of(BoxingConfigs.createLargeCroppedConfig(directory))
                            .withIntent(PersonEditActivity.this, BoxingActivity.class).start(PersonEditActivity.this, REQUEST_PHOTO);
                }
            }
        });

        // 出生日期
        rowBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (keyboardShowing) {
                    KeyboardUtils.hideSoftInput(PersonEditActivity.this);
                }
                // An empty birthday row passes a null start date to the picker; otherwise the row
                // text is parsed with the same yyyy-MM-dd pattern it was written with.
                Date date = null;
                if (!TextUtils.isEmpty(rowBirthday.getMiddleTextContent())) {
                    date = DateUtils.parseDate(rowBirthday.getMiddleTextContent(), "yyyy-MM-dd");
                }
                DialogUtils.showBirthdayPicker(PersonEditActivity.this, date, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // birthday keeps a time part for getZodiacSign. The row shows
                        // only the date.
                        birthday = DateUtils.formatDate(date, "yyyy-MM-dd 00:00:00");
                        rowBirthday.getMiddleText().setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                        rowConstellation.getMiddleText().setText(DateUtils.getZodiacSign(birthday));
                        // The index is taken from the name that was just displayed, so the row and
                        // the constellation value that is sent always agree.
                        constellation = DateUtils.getZodiacIndex(rowConstellation.getMiddleTextContent());
                    }
                });
            }
        });
        // 情感状态
        rowEmotion.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (keyboardShowing) {
                    KeyboardUtils.hideSoftInput(PersonEditActivity.this);
                }
                // The picker's options1 index reads back from this same list, so the chosen string
                // goes into the row, and from there into the save request.
                final List<String> emotions = getEmotionOptions();
                DialogUtils.showOptionsPicker(PersonEditActivity.this, getString(R.string.emotion), emotions, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        rowEmotion.getMiddleText().setText(emotions.get(options1));
                    }
                });
            }
        });
        // 家乡
        rowHometown.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both location rows share one picker; the type flag decides which IDs and
                // positions the selection writes.
                showAreaPicker(TYPE_HOMETOWN);
            }
        });
        // 现居地
        rowCity.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showAreaPicker(TYPE_CITY);
            }
        });

        // 兴趣标签
        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The current tags are handed to the tag screen, and its result comes back under
                // REQUEST_TAG.
                SelectTagActivity.launch(PersonEditActivity.this, tagGroup.getTags(), REQUEST_TAG);
            }
        });

        // 教育背景
        rowEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (keyboardShowing) {
                    KeyboardUtils.hideSoftInput(PersonEditActivity.this);
                }
                final List<String> educations = getEducationOptions();
                DialogUtils.showOptionsPicker(PersonEditActivity.this, getString(R.string.highest_education),
                        educations, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                rowEducation.getMiddleText().setText(educations.get(options1));
                            }
                        });
            }
        });

        // 从业方向
        rowIndustryOccupation.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The chosen industry and occupation come back under REQUEST_INDUSTRY as the
                // extras "key_industry" and "key_occupation".
                SelectOccupationActivity.launch(PersonEditActivity.this, REQUEST_INDUSTRY);
            }
        });

        // 宠物
        rowPet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (keyboardShowing) {
                    KeyboardUtils.hideSoftInput(PersonEditActivity.this);
                }
                final List<String> pets = getPetOptions();
                DialogUtils.showOptionsPicker(PersonEditActivity.this, getString(R.string.pet), pets, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        rowPet.getMiddleText().setText(pets.get(options1));
                        // Any pet choice, the first option included, makes the pet-name row
                        // visible; nothing hides it again on this screen.
                        if (rowPetName.getVisibility() == View.GONE) {
                            rowPetName.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        //点击任意空白位置，关闭编辑状态和键盘
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击的是输入框区域，保留点击EditText的事件
                if (!(v instanceof EditText)) {
                    // Touching the background drops focus from the five editable fields and hides
                    // the keyboard when it is showing.
                    clearFocus();
                    if (keyboardShowing) {
                        KeyboardUtils.hideSoftInputFrom(rootLayout);
                    }
                }
                // Returning false leaves the touch unconsumed, so the layout's normal touch
                // handling still runs.
                return false;
            }
        });

        // Each editable row's EditText sends its click to focusEditText, because a field made
        // non-focusable by clearEditFocus would otherwise never take focus again.
        rowNickname.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEditText(rowNickname.getEditText());
            }
        });

        etSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEditText(etSignature);
            }
        });

        rowCollege.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEditText(rowCollege.getEditText());
            }
        });

        rowCompany.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEditText(rowCompany.getEditText());
            }
        });

        rowPetName.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusEditText(rowPetName.getEditText());
            }
        });

        // 保存
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                // 昵称不能为空
                if (TextUtils.isEmpty(rowNickname.getEditTextContent())) {
                    // An empty nickname stops the save with a toast; no request is built.
                    showToastSingle(getString(R.string.please_input_nickname));
                } else {
                    // The progress dialog shown here is dismissed by onProfileUpdated.
                    showDefaultProgressDialog();
                    ContactResponseJE data = new ContactResponseJE();
                    data.setUser_nickname(rowNickname.getEditTextContent()); // 昵称
                    if (!TextUtils.isEmpty(birthday)) {
                        // The birthday is sent only after a pick in this session, and the sent
                        // value is the row's yyyy-MM-dd text rather than the birthday field with
                        // its time part.
                        data.setUser_birthday(rowBirthday.getMiddleTextContent());// 出生日期
                    }
                    if (!TextUtils.isEmpty(constellation)) {
                        data.setUser_constellation(constellation); // 星座
                    }
                    // Emotion, signature, education, college, company, pet and pet name are always
                    // sent from the rows, even when they are empty or unchanged.
                    data.setUser_marital_status(rowEmotion.getMiddleTextContent());// 情感状态
                    data.setUser_signature(etSignature.getText().toString());// 个性签名
                    if (!TextUtils.isEmpty(interests)) {
                        data.setUser_interests(interests); // 兴趣标签
                    }
                    data.setUser_education(rowEducation.getMiddleTextContent()); // 教育背景
                    data.setUser_college_name(rowCollege.getEditTextContent()); // 毕业院校
                    // Industry and occupation are sent even when still null, because the
                    // occupation screen is the only place that sets them.
                    data.setUser_industry(industry); // 从业方向
                    data.setUser_occupation(occupation); // 从业方向
                    data.setUser_company(rowCompany.getEditTextContent());// 公司
                    data.setUser_pet(rowPet.getMiddleTextContent()); // 宠物
                    data.setUser_pet_name(rowPetName.getEditTextContent());// 宠物名
                    // Each location ID is sent only when a pick in this session has filled it, so
                    // stored locations are not resent.
                    if (!TextUtils.isEmpty(hometownProvinceId)) {
                        data.setUser_hometown_province_id(hometownProvinceId);// 家乡省份ID
                    }
                    if (!TextUtils.isEmpty(hometownCityId)) {
                        data.setUser_hometown_city_id(hometownCityId); // 家乡城市ID
                    }
                    if (!TextUtils.isEmpty(provinceId)) {
                        data.setUser_province_id(provinceId); // 现居地省ID
                    }
                    if (!TextUtils.isEmpty(cityId)) {
                        data.setUser_city_id(cityId); // 现居地城市ID
                    }
                    // Sends the update under the current account's user id; the outcome arrives in
                    // onProfileUpdated.
                    presenter.updateProfile(AccountHelper.getUserId(), data);
                }
                // The click result is reported to VdsAgent as false and the same false is
                // returned.
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });

        // Areas are loaded once per screen; showAreaPicker does nothing until showAreas has filled
        // areaList.
        presenter.loadAreas();

        // 从设置界面过来，刷新用户信息
        if ("key_setting".equals(from)) {
            // Only the "key_setting" origin reloads the user; onUserLoaded then rebinds every row.
            presenter.loadUser();
        }
    }

    /**
     * Makes the field focusable, focuses it and puts the cursor after its last character. The
     * keyboard request is posted so that it runs after the focus change has been handled.
     */
    private void focusEditText(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(editText);
            }
        });
        editText.setSelection(editText.length());
    }

    /**
     * Covers the five EditTexts on the screen; any new editable field needs adding here, or it
     * will keep focus when the keyboard hides.
     */
    private void clearFocus() {
        clearEditFocus(new EditText[]{
                rowNickname.getEditText(), // 昵称
                etSignature, // 个性签名
                rowCollege.getEditText(), // 毕业院校
                rowCompany.getEditText(), // 公司 工作组织
                rowPetName.getEditText(), // 宠物名
        });
    }

    /**
     * Only the focused field is changed; making it non-focusable again means the next tap reaches
     * its click listener instead of just taking focus.
     */
    private void clearEditFocus(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText.isFocused()) {
                editText.clearFocus();
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            }
        }
    }

    // 展示图片菜单
    private void showImageMenu(final ImageItem item, final int position) {
        // Builds a bottom sheet of actions for one homepage image, with each entry tagged "0" to
        // "3", then shows it.
        WITHBottomSheet.BottomListSheetBuilder builder = new WITHBottomSheet.BottomListSheetBuilder(this, false);
        final UserProfile imageData = item.getEntity();
        // The image currently used as the avatar can only be viewed or cancelled; delete and
        // set-as-avatar are left out for it.
        boolean inUse = TextUtils.equals(imageData.getAccount(), AccountHelper.getUserAvatar());

        builder.addItem(getString(R.string.check_pic), "0"); // 查看图片
        if (!inUse) {
            builder.addColoredItem(getString(R.string.remove_pic), "1", ContextCompat.getColor(this, R.color.red)); // 删除图片
            builder.addItem(getString(R.string.set_head_pic), "2"); // 设为头像
        }
        builder.addItem(getString(R.string.cancel), "3");// 取消

        WITHBottomSheet ypBottomSheet = builder.setOnSheetItemClickListener(new WITHBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(WITHBottomSheet dialog, View itemView, int index, String tag) {
                switch (tag) {
                    case "0": // 查看图片
                        // Items whose entity is null are skipped when the URL list is built. The
                        // add tile is always last, so the tapped adapter position still points at
                        // the same image in the viewer.
                        ArrayList<String> urlList = new ArrayList<>();
                        for (ImageItem e : homepageItems) {
                            UserProfile entity = e.getEntity();
                            if (null != entity) {
                                urlList.add(entity.getAccount());
                            }
                        }
                        PhotoViewActivity.startAtPosition(PersonEditActivity.this, urlList, position);
                        break;
                    case "1": // 删除图片
                        showDefaultProgressDialog();
                        // The entity's getPhone value and the tapped position go to
                        // presenter.loadStories. onHomepageImageDeleted indexes homepageItems with
                        // its position argument, so that index must still match the list when the
                        // result arrives.
                        presenter.loadStories(imageData.getPhone(), position);
                        break;
                    case "2": // 设为头像
                        showDefaultProgressDialog();
                        // The image's account string is sent as the new avatar; onAvatarUpdated
                        // redraws the grid so the avatar marker moves.
                        presenter.updateAvatar(AccountHelper.getUserId(), imageData.getAccount());
                        break;
                    case "3":
                    default:
                        break;
                }
                // The sheet is closed after every choice, cancel included.
                dialog.dismiss();
            }
        }).build();
        // After showing, VdsAgent is asked whether the sheet's show() belongs to Dialog, Toast,
        // TimePickerDialog or PopupMenu, and the matching VdsAgent call is made.
        ypBottomSheet.show();
        int handled = 0;
        boolean rightClass = VdsAgent.isRightClass("cc/elnoria/app/widget/dialog/WITHBottomSheet", "show", "()V",
                "android/app/Dialog");
        int handledAfterTimePicker = 1;
        if (rightClass) {
            VdsAgent.showDialog((Dialog) ypBottomSheet);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("cc/elnoria/app/widget/dialog/WITHBottomSheet", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) ypBottomSheet);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("cc/elnoria/app/widget/dialog/WITHBottomSheet", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) ypBottomSheet);
        } else {
            // When the TimePickerDialog check fails, handledAfterTimePicker takes the value of
            // handled, so the PopupMenu check runs only when all three earlier checks failed.
            handledAfterTimePicker = handled;
        }
        if (handledAfterTimePicker == 0 && VdsAgent.isRightClass("cc/elnoria/app/widget/dialog/WITHBottomSheet", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) ypBottomSheet);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole list is stored, including the add tile when it is present, so the restored
        // grid keeps the same layout.
        outState.putSerializable(KEY_HOMEPAGE_ITEMS, homepageItems);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored list replaces whatever is in homepageItems; a missing or empty saved list
        // leaves it empty.
        homepageItems.clear();
        ArrayList<ImageItem> list = (ArrayList<ImageItem>) savedInstanceState.getSerializable(KEY_HOMEPAGE_ITEMS);
        if (!ListUtils.isEmpty(list)) {
            homepageItems.addAll(list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored for all three requests.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO) {
                // Only the first picked media is used, and only when it is an ImageMedia; its
                // local path is passed to presenter.loadStory.
                showProgressDialog(false);
                final ArrayList<BaseMedia> medias = Boxing.getResult(intent);
                if (ListUtils.isEmpty(medias)) {
                    return;
                }
                BaseMedia media = medias.get(0);
                if (!(media instanceof ImageMedia)) {
                    return;
                }
                ImageMedia imageMedia = (ImageMedia) media;
                presenter.loadStory(imageMedia.getPath());

            } else if (requestCode == REQUEST_INDUSTRY) {
                if (null != intent) {
                    industry = intent.getStringExtra("key_industry");
                    occupation = intent.getStringExtra("key_occupation");
                    // Shows both values joined by a space, for example "A" and "B" give "A B"; a
                    // missing extra shows as the text "null".
                    rowIndustryOccupation.setMiddleTextContent(industry + " " + occupation);
                }
            } else if (requestCode == REQUEST_TAG) {
                if (null != intent) {
                    // Shows the returned tags, then joins their ids with commas for saving; ids
                    // "3" and "7" give "3,7".
                    List<ListItem> tags = (List<ListItem>) intent.getSerializableExtra("key_tag_group");
                    tagGroup.setTags(tags);

                    // 获取id集合
                    List<String> tagList = new ArrayList<>();
                    for (ListItem tagData : tags) {
                        tagList.add(tagData.getId());
                    }
                    // 转换为字符串
                    interests = TextUtils.join(",", tagList.toArray());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls back(), and the event is then still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 关闭编辑个人信息页面
    private void back() {
        // A result is set only when something changed; otherwise the caller gets the default
        // result.
        if (homepageChanged || locationChanged) {
            Intent intent = new Intent();
            intent.putExtra("key_homepage", homepageChanged);
            intent.putExtra("key_edit_location", locationChanged);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper attached in initListeners.
        keyboardHelper.release();
    }

    // 获取情感状态选项
    private List<String> getEmotionOptions() {
        // This list is rebuilt on every call, and the chosen entry is stored as display text,
        // which save sends without conversion; the education and pet lists below work the same
        // way.
        List<String> emotions = new ArrayList<>();
        emotions.add("单身");
        emotions.add("热恋中");
        emotions.add("已婚");
        return emotions;
    }

    // 获取学历选项
    private List<String> getEducationOptions() {
        List<String> educations = new ArrayList<>();
        educations.add("小学");
        educations.add("初中");
        educations.add("高中/中专/技工");
        educations.add("专科");
        educations.add("本科");
        educations.add("硕士研究生");
        educations.add("博士研究生");
        return educations;
    }

    // 获取宠物选项
    private List<String> getPetOptions() {
        List<String> pets = new ArrayList<>();
        pets.add("木有");
        pets.add("狗");
        pets.add("猫");
        pets.add("兔子");
        pets.add("荷兰猪");
        pets.add("其他");
        return pets;
    }

    // 选择地区
    private void showAreaPicker(final int type) {
        // Until showAreas has filled areaList, tapping a location row does nothing at all.
        if (ListUtils.isEmpty(areaList)) {
            return;
        }
        if (keyboardShowing) {
            KeyboardUtils.hideSoftInput(this);
        }
        String title = "";
        if (type == TYPE_HOMETOWN) {
            title = getString(R.string.select_hometown);
        } else if (type == TYPE_CITY) {
            title = getString(R.string.select_city);
        }

        if (type == TYPE_HOMETOWN) {
            // Copies the stored positions for this type, so each picker reopens on its own last
            // choice.
            pickerProvincePos = hometownProvincePos;// 选中的家乡省份
            pickerCityPos = hometownCityPos;// 选中的家乡城市
        } else if (type == TYPE_CITY) {
            pickerProvincePos = cityProvincePos;// 选中的城市省份
            pickerCityPos = cityCityPos;// 选中的城市城市
        }

        OptionsPickerView pvOptions = DialogUtils.createOptionsPicker(this, title, pickerProvincePos, pickerCityPos, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards a city index that its province lacks; for example, a province with an
                // empty city list has size 0, so any option2 returns without changing anything.
                if (option2 >= cityList.get(options1).size()) {
                    return;
                }
                //省份
                locationChanged = true;
                // areaList and cityList share indexes, so options1 selects the province in both
                // and option2 selects the city inside it.
                AreaResponseJE areaResponseJE = areaList.get(options1);
                // 城市
                CityResponseJE cityResponseJE = cityList.get(options1).get(option2);
                if (type == TYPE_HOMETOWN) {
                    hometownProvinceId = areaResponseJE.getProvince_id(); // 省份ID
                    hometownCityId = cityResponseJE.getCity_id(); // 城市ID
                    // Saves the IDs for the request, the display text, and the positions used the
                    // next time this picker opens.
                    rowHometown.setMiddleTextContent(getString(R.string.text_with_space, areaResponseJE.getProvince_name(), cityResponseJE.getCity_name()));
                    hometownProvincePos = options1;
                    hometownCityPos = option2;
                } else if (type == TYPE_CITY) {
                    provinceId = areaResponseJE.getProvince_id(); // 省份ID
                    cityId = cityResponseJE.getCity_id(); // 城市ID
                    rowCity.setMiddleTextContent(getString(R.string.text_with_space, areaResponseJE.getProvince_name(), cityResponseJE.getCity_name()));
                    cityProvincePos = options1;
                    cityCityPos = option2;
                }
            }
        });
        // The picker takes both lists; each cityList entry must line up with the province at the
        // same index.
        pvOptions.setPicker(areaList, cityList);
        pvOptions.show();
        // Same VdsAgent type checks as in showImageMenu, tried in order until one of them matches.
        int handled = 0;
        if (VdsAgent.isRightClass("com/bigkoo/pickerview/view/OptionsPickerView", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) (Object) pvOptions);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/bigkoo/pickerview/view/OptionsPickerView", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) pvOptions);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/bigkoo/pickerview/view/OptionsPickerView", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) pvOptions);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/bigkoo/pickerview/view/OptionsPickerView", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) pvOptions);
        }
    }

    @Override
    public void onProfileUpdated(boolean result, String message) {
        dismissProgressDialog();
        if (result) {
            showToastSingle(getString(R.string.save_success));
            EventPoster.postRefreshEvent();
            Intent intent = new Intent();
            intent.putExtra("key_homepage", homepageChanged);
            intent.putExtra("key_edit_location", locationChanged);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToastSingle(getString(R.string.save_failed));
        }
    }

    @Override
    public void showAreas(boolean result, List<AreaResponseJE> data, String message) {
        if (result) {
            if (ListUtils.isEmpty(data)) {
                return;
            }
            areaList.clear();
            cityList.clear();
            areaList.addAll(data);
            for (int i = 0; i < data.size(); i++) {
                AreaResponseJE areaData = data.get(i);
                // Positions are matched by name; when no province matches, the position keeps its
                // earlier value, 0 by default.
                if (TextUtils.equals(areaData.getProvince_name(), user.getHometownProvinceName())) {
                    hometownProvincePos = i;
                }
                if (TextUtils.equals(areaData.getProvince_name(), user.getProvinceName())) {
                    cityProvincePos = i;
                }
                List<CityResponseJE> cities = areaData.getCities();
                ArrayList<CityResponseJE> cityList2 = new ArrayList<>();
                if (!ListUtils.isEmpty(cities)) {
                    for (int j = 0; j < cities.size(); j++) {
                        CityResponseJE cityResponseJE = cities.get(j);
                        // City names are checked in every province, so a city position comes from
                        // the last province holding a city with that name.
                        if (TextUtils.equals(cityResponseJE.getCity_name(), user.getHometownCityName())) {
                            hometownCityPos = j;
                        }
                        if (TextUtils.equals(cityResponseJE.getCity_name(), user.getCityName())) {
                            cityCityPos = j;
                        }
                        cityList2.add(cityResponseJE);
                    }
                }
                // An empty list is still added for provinces without cities, which keeps cityList
                // aligned with areaList.
                cityList.add(cityList2);
            }
        }
    }

    // 获取用户信息成功后，刷新当前用户数据
    @Override
    public void onUserLoaded(boolean result, User user, String message) {
        if (result) {
            // The account's User is read again from AccountHelper rather than taken from the
            // parameter, and every row is rebound.
            this.user = AccountHelper.getUser();
            bindUserInfo();
        }
    }

    @Override
    public void onAvatarUpdated(boolean result, User updatedUser, String message) {
        dismissProgressDialog();
        if (result) {
            EventPoster.postRefreshEvent();
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHomepageImageUploaded(boolean result, UserProfile data, String message) {
        dismissProgressDialog();
        if (result) {
            homepageChanged = true;
            ImageItem imageItem = new ImageItem(data, 2);
            // 最后一项为“添加”，所以位于倒数第二
            homepageItems.add(homepageItems.size() - 1, imageItem);
            // With 7 images plus the add tile, the insert makes 9 entries, so the add tile is
            // removed and 8 images remain.
            if (homepageItems.size() > 8) {
                // 超出数量，移除最后的“添加”项
                homepageItems.remove(homepageItems.size() - 1);
            }
            imageAdapter.notifyDataSetChanged();
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onHomepageImageDeleted(boolean result, UserProfile data, int position, String message) {
        dismissProgressDialog();
        if (result) {
            homepageChanged = true;
            // The entry is looked up by position and then removed by object.
            ImageItem removedItem = homepageItems.get(position);
            homepageItems.remove(removedItem);
            // 如果最后一个Item为图片（即不含“添加”），则重新加上“添加”
            if (homepageItems.get(homepageItems.size() - 1).getItemType() == 2) {
                // For example, 8 images and no add tile become 7 images, and the last entry is now
                // an image, so the add tile is appended again.
                homepageItems.add(addItem);
            }
            imageAdapter.notifyDataSetChanged();
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Grid adapter with two item types: type 2 is an image tile and type 1 is the add tile; the
     * view type comes from each ImageItem's getItemType.
     */
    private class ImageAdapter extends BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder> {

        private ImageAdapter(List<ImageItem> data) {
            super(data);
            addItemType(2, R.layout.view_person_edit_image); // 图片
            addItemType(1, R.layout.view_nine_layout_add); // 添加
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageItem item) {
            bindImageItem(helper, item);
        }

        /**
         * Image tiles show the avatar marker and a framed background when their account matches
         * the user's avatar; add tiles need no binding.
         */
        protected void bindImageItem(BaseViewHolder helper, ImageItem item) {
            int itemType = item.getItemType();
            if (itemType == 2) {
                FrameLayout flParent = (FrameLayout) helper.getView(R.id.fl_parent);
                SimpleDraweeView ivImage = (SimpleDraweeView) helper.getView(R.id.iv_image);
                TextView tvTip = (TextView) helper.getView(R.id.tv_tip);

                UserProfile imageData = item.getEntity();
                if (TextUtils.equals(imageData.getAccount(), AccountHelper.getUserAvatar())) {
                    tvTip.setVisibility(View.VISIBLE);
                    flParent.setBackgroundResource(R.drawable.shape_person_edit_image_bg);
                } else {
                    tvTip.setVisibility(View.GONE);
                    // The background and marker are reset here because recycled views can still
                    // carry the avatar styling from an earlier item.
                    flParent.setBackgroundResource(0);
                }

                String imageUrl = imageData.getAccount();
                // HTTP URLs load through the medium-thumbnail path; any other string is handed to
                // setImageUrl unchanged.
                if (StringUtils.isHttpUrl(imageUrl)) {
                    ImageLoader2.loadMediumThumbnail(ivImage, imageUrl);
                } else {
                    ImageLoader2.setImageUrl(ivImage, imageUrl);
                }
            } else if (itemType == 1) {
                // “添加”项无需绑定数据
            }
        }
    }
}
