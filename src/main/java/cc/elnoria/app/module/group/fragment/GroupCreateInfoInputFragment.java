/*
 * Collects the group name, an optional cropped avatar and a check-in flag for a new group, then
 * hands them with the group type to GroupSelectMemberActivity. The type arrives as a fragment
 * argument set in newInstance and is read in onActivityCreated. Views are bound in onViewCreated,
 * which runs first, and the listeners that use them are attached in onActivityCreated. nameWatcher
 * trims the name while the user types, the menu item checks its length again on submit, and the
 * Boxing picker result returns through onActivityResult into imagePath, which is passed on as the
 * avatar path.
 */
package cc.elnoria.app.module.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.group.activity.GroupSelectMemberActivity;
import cc.elnoria.app.util.image.BoxingConfigs;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.StringUtils;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

/**
 * 创建群信息输入Fragment
 */
public class GroupCreateInfoInputFragment extends YPFragment {

    /**
     * Links the Boxing picker launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    /**
     * Upper limit on the name as measured by StringUtils.getCharLength; it is enforced both while
     * typing and on submit.
     */
    private static final long MAX_NAME_LENGTH = 15;

    /**
     * Group type from the arguments; GroupCreateTypeSelectFragment passes "0" or "1".
     */
    public String groupType;
    public EditText nameEdit;
    public FrameLayout avatarLayout;
    public Toolbar toolbar;
    public FrameLayout checkInLayout;
    public AppCompatCheckBox checkInCheckBox;
    public SimpleDraweeView avatarView;
    /**
     * Local path of the picked avatar; it stays null when no image is picked and is forwarded as
     * is.
     */
    public String imagePath;

    /**
     * Stores the type under key_group_type, which onActivityCreated reads back.
     */
    public static GroupCreateInfoInputFragment newInstance(String type) {
        GroupCreateInfoInputFragment fragment = new GroupCreateInfoInputFragment();
        Bundle args = new Bundle();
        args.putString("key_group_type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_create_info_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view inflated in onCreateView; the fields bound here are used
        // later by onActivityCreated and nameWatcher.
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        toolbar.inflateMenu(R.menu.toolbar_text_menu);
        toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.next));
        nameEdit = (EditText) getView().findViewById(R.id.et_name);
        avatarLayout = (FrameLayout) getView().findViewById(R.id.fl_avatar);
        avatarView = (SimpleDraweeView) getView().findViewById(R.id.iv_avatar);
        checkInLayout = (FrameLayout) getView().findViewById(R.id.fl_check_in);
        checkInCheckBox = (AppCompatCheckBox) getView().findViewById(R.id.cb_check_in);
        // Back hides the keyboard before popping this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtils.hideKeyboard(nameEdit);
                pop();
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KeyboardUtils.showKeyboard(nameEdit);
        groupType = getArguments().getString("key_group_type");
        nameEdit.addTextChangedListener(nameWatcher);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                // An empty name, or one longer than MAX_NAME_LENGTH, only shows a toast and
                // nothing else happens.
                long length = StringUtils.getCharLength(nameEdit.getText().toString());
                if (length == 0) {
                    showToastSingle(getString(R.string.tip_group_name_input));
                } else if (length > MAX_NAME_LENGTH) {
                    showToastSingle(getString(R.string.tip_group_name_length));
                } else {
                    // Check-in is sent as "1" or "0", and the member list starts with the current
                    // user's EaseMob id.
                    String checkIn = checkInCheckBox.isChecked() ? "1" : "0";
                    ArrayList<String> users = new ArrayList<>();
                    users.add(AccountHelper.getUserEaseMobId());
                    GroupSelectMemberActivity
                            .startCreateGroup(getActivity(),"1",groupType,
                                    nameEdit.getText().toString(),
                                    imagePath,checkIn,users);
                }
                // Reports the result to GrowingIO and returns false, so the menu click counts as
                // not consumed.
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // An empty Boxing cache directory stops here with a storage-denied toast.
                // Otherwise the cropped-image picker starts with this fragment as the result
                // target.
                String cacheDir = BoxingFileHelper.getCacheDir(getActivity());
                if (TextUtils.isEmpty(cacheDir)) {
                    ToastUtils.show(R.string.boxing_storage_deny);
                    return;
                }
                Boxing.of(BoxingConfigs.createCroppedConfig(cacheDir))
                        .withIntent(getActivity(), BoxingActivity.class)
                        .start(GroupCreateInfoInputFragment.this, REQUEST_CODE_PICK_IMAGE);
            }
        });
    }

    /**
     * Keeps the name within MAX_NAME_LENGTH by deleting characters just before the cursor until
     * the length fits. Example: if a typed character pushes the name past the limit with the
     * cursor at 16 and no selection, delete(15, 16) removes it and the cursor moves to 15. The
     * watcher is removed during the edit so its own deletions do not re-enter afterTextChanged,
     * and it is added back at the end.
     */
    SimpleTextWatcher nameWatcher = new SimpleTextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = nameEdit.getSelectionStart();
            selectionEnd = nameEdit.getSelectionEnd();
            nameEdit.removeTextChangedListener(nameWatcher);
            while (StringUtils.getCharLength(s.toString()) > MAX_NAME_LENGTH) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart = selectionStart - 1;
                selectionEnd = selectionEnd - 1;
            }
            nameEdit.setSelection(selectionStart);
            nameEdit.addTextChangedListener(nameWatcher);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e("onActivityResult",  requestCode+" "+resultCode);
        // Only successful results are read. The first media item must be an ImageMedia or the
        // result is ignored; if it is, its path is saved and the avatar view is shown and loaded
        // from that path.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                BaseMedia media = medias.get(0);
                if (!(media instanceof ImageMedia)) {
                    return;
                }
                imagePath= ((ImageMedia) media).getPath();
                avatarView.setVisibility(View.VISIBLE);
                ImageLoader2.setImageUrl(avatarView, imagePath);
            }
        }
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }
}
