/*
 * Lets the user pick contacts, either to create a new group (action "1") or to invite people into
 * an existing group (action "2"), and hands the choice to the presenter built in
 * createSubscription. The full contact list, a horizontal strip of chosen avatars and a search
 * overlay with paged results all read and write one shared selectedContacts list. The check flag
 * on each Contact is kept in step across the main and search lists by matching easemob ids. Typing
 * schedules a debounced search through the handler, results arrive in onSearchResult, and further
 * pages reuse the last stored text and offset. Ids already in members can't be picked, and the
 * Done menu sends the selection, then opens the chat when the presenter reports success.
 */
package cc.elnoria.app.module.group.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.group.contract.GroupInviteContract;
import cc.elnoria.app.module.group.presenter.GroupSelectionPresenter;
import cc.elnoria.app.module.group.select.MemberAvatarAdapter;
import cc.elnoria.app.module.group.select.SectionMemberAdapter;
import cc.elnoria.app.module.group.select.SectionMemberCheckAdapter;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.CustomLoadMoreView;
import cc.elnoria.app.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * <p/>
 * 创建群 or 添加群成员 选择成员
 * </pre>
 */
public class GroupSelectMemberActivity extends YPActivity implements GroupInviteContract.GroupInviteView {
    private static final String TAG = "GroupSelectMemberActivity";
    /**
     * MSG_SEARCH is the only message the handler acts on, and SEARCH_DELAY_MS is the debounce
     * window, so a search starts only after typing pauses for half a second.
     */
    private final static int MSG_SEARCH = 0x00;
    private final static int SEARCH_DELAY_MS = 500;

    private Toolbar toolbar;
    private TextView toolbarTopTitle;
    private TextView toolbarBottomTitle;
    private EditText etSearch;
    public TextView searchCancelView;
    private RecyclerView recyclerView;
    private RecyclerView selectedRecyclerView;
    private FrameLayout searchLayout;
    private RecyclerView searchRecyclerView;
    private EmptyView emptyContactView;
    private RelativeLayout emptySearchView;
    private TextView searchResultText;

    private SectionMemberAdapter contactAdapter;
    private MemberAvatarAdapter selectedAdapter;
    private SectionMemberCheckAdapter searchAdapter;

    /**
     * Sections last delivered by onContactsLoaded; null until a non-empty list arrives, and
     * refreshContactCheckState writes check flags into these same Contact objects.
     */
    private List<ContactSection> contactList;
    /**
     * Copy of the first search page plus every later page appended to it; null before the first
     * non-empty first page, and left unchanged when a later search finds nothing.
     */
    private List<ContactSection> searchResultList;

    /**
     * Selected contacts in tap order. The avatar strip, the toolbar count, the Done handler and
     * both kinds of search request all read this one list.
     */
    private List<Contact> selectedContacts = new ArrayList<>();
    private GroupInviteContract.GroupInvitePresenter presenter;
    /**
     * 加群 or 创群
     */
    private String groupAction;
    /**
     * 群类型
     */
    private String groupType;

    /**
     * 群名称
     */
    private String groupName;

    /**
     * 群 hxId
     */
    private String groupHxId;

    /**
     * 群头像路径
     */
    private String imagePath;

    /**
     * 群验证
     */
    private String checkIn;

    /**
     * 群成员List
     */
    private List<String> members;

    /**
     * 搜索 offset
     */
    protected int offset;

    /**
     * 搜索 text
     */
    protected String text;

    /**
     * When the delayed MSG_SEARCH fires, it reads the field's text at that moment, not the text at
     * posting time, and skips the search if the field has been cleared meanwhile. Example: typing
     * "ab" and then clearing it within 500 ms leaves one pending message, which finds empty text
     * and does nothing.
     */
    private SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH:
                    String text = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        searchContacts(text);
                    }

                    break;
            }
            return false;
        }
    });

    /***
     * 创建群
     */
    public static void startCreateGroup(Context context, String groupAction, String groupType, String groupName, String imagePath, String checkIn, ArrayList<String> members) {
        // These extra keys must match the ones initData reads. Group type, name, image path and
        // check-in are read back only when the action is "1".
        Intent intent =new Intent(context, GroupSelectMemberActivity.class);
        intent.putExtra("key_group_action", groupAction);
        intent.putExtra("key_group_type", groupType);
        intent.putExtra("key_group_name", groupName);
        intent.putExtra("key_group_image_path", imagePath);
        intent.putExtra("key_group_check_in", checkIn);
        intent.putStringArrayListExtra("key_group_member", members);
        context.startActivity(intent);
    }

    /***
     * 添加群成员
     */
    public static void startAddMember(Context context, String groupAction, String groupHxId, ArrayList<String> members) {
        // Only the group hx id and the member list go along here; initData reads the hx id only
        // when the action is "2".
        Intent intent =new Intent(context, GroupSelectMemberActivity.class);
        intent.putExtra("key_group_action", groupAction);
        intent.putExtra("key_group_hx_id", groupHxId);
        intent.putStringArrayListExtra("key_group_member", members);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter gets this activity as its GroupInviteView, and the four callbacks at the
        // end of the class implement that interface.
        presenter = new GroupSelectionPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        // The layout is set here instead of in initViews. Every findViewById in initViews depends
        // on it having been set first.
        setContentView(R.layout.activity_group_select_member);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // groupAction must be non-null: the equals calls here, in initListeners and in the Done
        // handler would throw a NullPointerException on null.
        groupAction = this.getIntent().getStringExtra("key_group_action");

        // members may be null. The click and Done paths check it before use, while the presenter
        // calls receive it as it is.
        members = this.getIntent().getStringArrayListExtra("key_group_member");
        if(groupAction.equals("1")){
            groupType = this.getIntent().getStringExtra("key_group_type");

            groupName = this.getIntent().getStringExtra("key_group_name");

            imagePath = this.getIntent().getStringExtra("key_group_image_path");

            checkIn = this.getIntent().getStringExtra("key_group_check_in");
            Logger2.e("checkIn", "" + checkIn);
        } else if(groupAction.equals("2")){
            groupHxId = this.getIntent().getStringExtra("key_group_hx_id");
        }
        if(members != null){
            Logger2.e("initParam", "groupAction:" + groupAction
                    + " groupHxId:" + groupHxId
                    + " members:" + members.toString());
        } else {
            Logger2.e("initParam", "groupAction:" + groupAction
                    + " groupHxId:" + groupHxId
                    + " members null");
        }
    }

    @Override
    protected void initViews() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        this.toolbar.inflateMenu(R.menu.toolbar_text_menu);
        this.toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.done));

        this.toolbarTopTitle = (TextView) this.findViewById(R.id.toolbar_top_title);
        this.toolbarBottomTitle = (TextView) this.findViewById(R.id.toolbar_bottom_title);
        this.etSearch = (EditText) this.findViewById(R.id.et_search);
        this.searchCancelView = (TextView) this.findViewById(R.id.tv_search_cancel);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.contactAdapter = new SectionMemberAdapter();
        this.recyclerView.setAdapter(this.contactAdapter);

        this.selectedRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_select);
        // Horizontal strip of chosen avatars, filled and shown by refreshSelectedView.
        this.selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        this.selectedAdapter = new MemberAvatarAdapter();
        this.selectedRecyclerView.setAdapter(this.selectedAdapter);

        this.searchLayout = (FrameLayout) this.findViewById(R.id.fl_search);
        this.searchRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_search);
        this.searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.searchAdapter = new SectionMemberCheckAdapter();
        this.searchRecyclerView.setAdapter(this.searchAdapter);

        this.emptyContactView = (EmptyView) this.findViewById(R.id.empty_view_contact);
        this.emptySearchView = (RelativeLayout) this.findViewById(R.id.empty_view_search);
        this.searchResultText = (TextView) this.findViewById(R.id.tv_search_result);

        /**
         * 添加 contactAdapter 空白 footer
         */
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dp_2_px_int(45.0F));
        linearLayout.setLayoutParams(layoutParams);
        this.contactAdapter.addFooterView(linearLayout);

        /***
         * 搜索更多
         */
        this.searchAdapter.setLoadMoreView(new CustomLoadMoreView());

        //不更新item 动画
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) this.searchRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListeners() {
        /***
         * Back
         */
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GroupSelectMemberActivity.this.finish();
            }
        });

        /***
         * toolbar title
         */
        if(this.groupAction.equals("1")){
            // groupType is read only for action "1", so it must be non-null here. "0" gives the
            // private-group title and any other value gives the public one.
            if(this.groupType.equals("0")){
                this.toolbarTopTitle.setText(getString(R.string.create_private_group));
            } else {
                this.toolbarTopTitle.setText(getString(R.string.create_public_group));
            }
        } else if(this.groupAction.equals("2")){
            // An action other than "1" or "2" leaves the top title as the layout set it.
            this.toolbarTopTitle.setText(getString(R.string.add_new_member));
        }

        // Shows a count of 0 at start, since nothing is selected yet; refreshSelectedView rewrites
        // it after each change.
        this.toolbarBottomTitle.setText(getString(R.string.select_member_count, this.selectedContacts.size()));
        /***
         * Done
         */
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                // The progress dialog is shown only when there is a selection. onGroupCreated and
                // onMembersAdded dismiss it.
                if (GroupSelectMemberActivity.this.selectedContacts.size() > 0) {
                    showProgressDialog(false);

                    // Builds the id list used for group creation. The click handlers only add
                    // contacts with non-empty ids, so each id collected here is non-empty.
                    List<String> easemobIds = new ArrayList<>();
                    for (Contact contact : selectedContacts) {
                        if (contact != null) {
                            easemobIds.add(contact.getEaseMobId());
                        }
                    }
                    // Action "1" creates a group. Every other action value takes the addMembers
                    // branch, which is given the Contact objects rather than the id list.
                    if(groupAction.equals("1")){
                        if(members != null){
                            // The current user's id is taken out of members before the merge. This
                            // changes the members field itself, so later member checks in this
                            // activity no longer see that id. Example: members [A, me] and
                            // selection [B] send [B, A].
                            if(members.contains(AccountHelper.getUserEaseMobId())){
                                members.remove(AccountHelper.getUserEaseMobId());
                            }
                            // 已存在的群成员合并
                            easemobIds.addAll(members);
                        }
                        presenter.createGroup(groupName, groupType, imagePath, checkIn, easemobIds);
                    } else {
                        // 添加群成员
                        presenter.addMembers(groupHxId, selectedContacts);
                    }
                } else {
                    // With nothing selected, no dialog is shown and no request is sent.
                    showToastSingle(R.string.please_choose_join_person);
                }
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });

        /***
         * search cancel
         */
        this.searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // setText("") runs the empty branch of onTextChanged, which resets the result
                // views inside the overlay before the overlay itself is hidden.
                GroupSelectMemberActivity.this.searchCancelView.setVisibility(View.GONE);
                GroupSelectMemberActivity.this.etSearch.clearFocus();
                GroupSelectMemberActivity.this.etSearch.setText("");
                KeyboardUtils.hideKeyboard(GroupSelectMemberActivity.this.etSearch);
                GroupSelectMemberActivity.this.searchLayout.setVisibility(View.GONE);
            }
        });

        /**
         * item 点击 去除
         */
        this.selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the contact from the shared list by Contact equality, then clears its
                // check flag by id in both the main list and the search results, so both show it
                // as unselected.
                Contact contact = (Contact) adapter.getItem(position);
                if (contact != null && !TextUtils.isEmpty(contact.getEaseMobId())) {
                    // 更新已选联系人
                    GroupSelectMemberActivity.this.selectedContacts.remove(contact);
                    GroupSelectMemberActivity.this.refreshSelectedView();

                    // 非搜索状态
                    GroupSelectMemberActivity.this.refreshContactCheckState(false, contact.getEaseMobId());
                    // 搜索状态
                    GroupSelectMemberActivity.this.refreshSearchCheckState(false, contact.getEaseMobId());
                }
            }
        });

        /***
         * search focus
         */
        this.etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // Only gaining focus does anything. Losing focus leaves the overlay open until the
                // cancel view or a touch on the empty view hides it.
                if (hasFocus) {
                    GroupSelectMemberActivity.this.searchLayout.setVisibility(View.VISIBLE);
                    GroupSelectMemberActivity.this.emptySearchView.setVisibility(View.VISIBLE);
                }
            }
        });

        /***
         * search input
         */
        this.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, not only search. An empty query is
                // only logged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = GroupSelectMemberActivity.this.etSearch.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        searchContacts(text);
                        KeyboardUtils.hideKeyboard(GroupSelectMemberActivity.this.etSearch);
                    } else {
                        Logger2.e(TAG, "text empty");
                    }
                }
                return true;
            }
        });

        /**
         * 搜索时输入事件
         */
        this.etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {
                // Each change with text cancels any pending search and restarts the 500 ms delay,
                // so only the last edit in a burst starts a search. Clearing the text does not
                // remove a pending message; the handler's own empty check covers that case.
                if (!TextUtils.isEmpty(string)) {
                    if (handler.hasMessages(MSG_SEARCH)) {
                        handler.removeMessages(MSG_SEARCH);
                    }

                    handler.sendEmptyMessageDelayed(MSG_SEARCH, SEARCH_DELAY_MS);
                } else {
                    GroupSelectMemberActivity.this.searchRecyclerView.setVisibility(View.GONE);
                    GroupSelectMemberActivity.this.emptySearchView.setVisibility(View.VISIBLE);
                    GroupSelectMemberActivity.this.searchResultText.setVisibility(View.GONE);
                }
            }
        });

        /**
         * search List 触摸 去除 focus 收起软键盘
         */
        this.searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the list still scrolls and its rows still get clicks after the
                // keyboard is hidden.
                GroupSelectMemberActivity.this.etSearch.clearFocus();
                KeyboardUtils.hideKeyboard(GroupSelectMemberActivity.this.etSearch);
                return false;
            }
        });

        /**
         * emptySearchView 触摸
         */
        this.emptySearchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the overlay like the cancel view, but leaves the cancel view visible.
                // Returning true stops the touch here.
                GroupSelectMemberActivity.this.etSearch.clearFocus();
                GroupSelectMemberActivity.this.etSearch.setText("");
                KeyboardUtils.hideKeyboard(GroupSelectMemberActivity.this.etSearch);
                GroupSelectMemberActivity.this.searchLayout.setVisibility(View.GONE);
                return true;
            }
        });

        /***
         * 非搜索状态 item 点击
         */
        this.contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactSection section = (ContactSection) adapter.getItem(position);
                // Header rows carry no contact and are ignored.
                if (section != null && !section.isHeader) {
                    Contact contact = section.t;
                    if (contact != null && !TextUtils.isEmpty(contact.getEaseMobId())) {
                        // 已在群成员中不能选择
                        if (!ListUtils.isEmpty(members) && members.contains(contact.getEaseMobId())) {
                            return;
                        }
                        // The flag is not set here directly. Because the adapter was given
                        // contactList, the tapped contact is one of its objects, and
                        // refreshContactCheckState flips it by id along with any other row sharing
                        // that id. The search results are not touched on this path.
                        if (!contact.isCheck()) {
                            GroupSelectMemberActivity.this.selectedContacts.add(contact);
                            GroupSelectMemberActivity.this.refreshContactCheckState(true, contact.getEaseMobId());
                        } else {
                            GroupSelectMemberActivity.this.removeSelectedContact(contact);
                            GroupSelectMemberActivity.this.refreshContactCheckState(false, contact.getEaseMobId());
                        }
                        GroupSelectMemberActivity.this.refreshSelectedView();
                    }
                }
            }
        });

        /***
         *  搜索状态 item 点击
         */
        this.searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger2.e("setOnItemChildClickListener");
                ContactSection section = (ContactSection) adapter.getItem(position);
                if (section != null && !section.isHeader) {
                    Contact contact = section.t;
                    if (contact != null && !TextUtils.isEmpty(contact.getEaseMobId())) {
                        // As in the main list, this path requires a non-empty id, because
                        // removeSelectedContact and the id comparisons need it non-null.
                        if (!ListUtils.isEmpty(members) && members.contains(contact.getEaseMobId())) {
                            return;
                        }
                        // The flag is set on the tapped object itself, and
                        // refreshContactCheckState then applies the same state by id to the main
                        // list. notifyItemChanged with the contact as payload redraws only this
                        // row.
                        if (!contact.isCheck()) {
                            contact.setCheck(true);
                            GroupSelectMemberActivity.this.selectedContacts.add(contact);
                            GroupSelectMemberActivity.this.refreshContactCheckState(true, contact.getEaseMobId());
                            searchAdapter.notifyItemChanged(position, contact);
                        } else {
                            contact.setCheck(false);
                            // Removal matches by id, so it also drops an entry that was first
                            // added from the main list for the same contact.
                            GroupSelectMemberActivity.this.removeSelectedContact(contact);
                            GroupSelectMemberActivity.this.refreshContactCheckState(false, contact.getEaseMobId());
                            searchAdapter.notifyItemChanged(position, contact);
                        }
                        GroupSelectMemberActivity.this.refreshSelectedView();
                    }
                }
            }
        });

        /**
         * 搜索结果分页加载
         */
        this.searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger2.e("onLoadMoreRequested");
                // The next page starts 20 past the stored offset and uses the text of the last
                // successful page, not what is in the field now. Example: after pages at 0 and 20
                // have arrived, this asks for offset 40.
                presenter.searchContacts(selectedContacts, text, members, offset + 20);
            }
        }, this.searchRecyclerView);

        /**
         * 加载所有联系人，并去除本群所有成员
         */
        this.presenter.loadContacts(this.members);
    }

    private void searchContacts(String text) {
        // Unlike load-more, no offset is passed here. The cancel view is shown once a search has
        // been sent.
        this.presenter.searchContacts(this.selectedContacts, text, this.members);
        if (this.searchCancelView.getVisibility() == View.GONE) {
            this.searchCancelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移除已选联系人
     */
    private void removeSelectedContact(Contact contact) {
        // Matches by easemob id instead of object identity and removes only the first match. The
        // contact's id must be non-null, which both callers check before calling.
        Iterator<Contact> iterator = this.selectedContacts.iterator();
        while (iterator.hasNext()) {
            Contact element = iterator.next();
            if (contact.getEaseMobId().equals(element.getEaseMobId())) {
                Logger2.e("removeSelectContact:" + element.getNickname());
                iterator.remove();
                break;
            }
        }
    }

    /***
     * 更新第一页联系人选中状态
     */
    private void refreshContactCheckState(boolean check, String easeMobId) {
        Logger2.e("refreshContactView", "" + this.selectedContacts.size());
        // This does nothing until onContactsLoaded has delivered a non-empty list.
        if (this.contactList != null) {
            // Every row with a matching id is updated, with no early exit, so a contact listed in
            // more than one section stays consistent. The whole list is then redrawn.
            for (ContactSection section : this.contactList) {
                if (!section.isHeader) {
                    Contact contact = section.t;
                    if (contact != null && easeMobId.equals(contact.getEaseMobId())) {
                        Logger2.e("refreshContactView", "" + contact.getNickname());
                        contact.setCheck(check);
                    }
                }
            }
            this.contactAdapter.notifyDataSetChanged();
        }
    }

    /***
     * 更新搜索联系人列表选中状态
     */
    private void refreshSearchCheckState(boolean check, String easeMobId) {
        // Stops at the first matching id and has no header check, so a section matches only
        // through a non-null t. The whole search list is then redrawn.
        if (this.searchResultList != null) {
            for (ContactSection section : this.searchResultList) {
                Contact contact = section.t;
                if (contact != null && easeMobId.equals(contact.getEaseMobId())) {
                    contact.setCheck(check);
                    break;
                }
            }
            this.searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新已选列表View，
     * 更新toolbarBottomTitle
     */
    private void refreshSelectedView() {
        // The count drives both the strip's visibility and the toolbar subtitle.
        int count = this.selectedContacts.size();
        if (count > 0) {
            if (this.selectedRecyclerView.getVisibility() == View.GONE) {
                this.selectedRecyclerView.setVisibility(View.VISIBLE);
            }
            // 更新已选列表
            this.selectedAdapter.setNewData(this.selectedContacts);

            // Scrolls to the newest avatar at the end of the strip; with 3 selected that is
            // position 2.
            this.selectedRecyclerView.scrollToPosition(count - 1);
        } else {
            // An empty selection hides the strip completely.
            this.selectedRecyclerView.setVisibility(View.GONE);
        }

        this.toolbarBottomTitle.setText(getString(R.string.select_member_count, this.selectedContacts.size()));
    }

    @Override
    public void onContactsLoaded(boolean success, List<ContactSection> sections, String message) {
        if (success) {
            // Only a non-empty list replaces contactList. An empty or failed load keeps any
            // earlier list, hides the recycler view and shows a message in the empty view.
            if (sections != null && sections.size() > 0) {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyContactView.hide();
                this.contactList = sections;
                this.contactAdapter.setNewData(sections);
            } else {
                this.recyclerView.setVisibility(View.GONE);
                this.emptyContactView.showMessage("快去搜一下");
            }
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyContactView.showMessage(message);
        }
    }

    @Override
    public void onSearchResult(boolean success, List<ContactSection> sections, String text, int offset, String message) {
        // These are stored only on success, so load-more continues from the offset and text of
        // the last page that arrived, and a retry after a failed page asks for that page again.
        if (success) {
            this.offset = offset;
            this.text = text;
            if (!ListUtils.isEmpty(sections)) {
                // Offset 0 marks a new query: its results replace the old ones, and the empty view
                // is hidden.
                if (offset == 0) {
                    // A copy, so the two addAll calls for later pages, one here and one on the
                    // adapter, don't both append to the same list.
                    this.searchResultList = new ArrayList<>(sections);

                    if (this.searchRecyclerView.getVisibility() == View.GONE) {
                        this.searchRecyclerView.setVisibility(View.VISIBLE);
                    }

                    if (this.emptySearchView.getVisibility() == View.VISIBLE) {
                        this.emptySearchView.setVisibility(View.GONE);
                    }

                    this.searchAdapter.setNewData(sections);

                    // The first page uses 21 as its limit: 21 rows or more keep load-more on, and
                    // 20 or fewer end it. Later pages use 20, so a later page of 19 rows ends
                    // paging and one of 20 asks for more.
                    if (sections.size() < 21) {
                        Logger2.e(TAG, "first page loadMoreEnd");
                        this.searchAdapter.loadMoreEnd();
                    } else {
                        Logger2.e(TAG, "first page loadMoreComplete");
                        this.searchAdapter.loadMoreComplete();
                    }
                } else {
                    // Relies on an earlier non-empty first page having set searchResultList.
                    this.searchResultList.addAll(sections);
                    this.searchAdapter.addData(sections);

                    if (sections.size() < 20) {
                        Logger2.e(TAG, "other page loadMoreEnd");
                        this.searchAdapter.loadMoreEnd();
                    } else {
                        Logger2.e(TAG, "other page loadMoreComplete");
                        this.searchAdapter.loadMoreComplete();
                    }
                }
            } else {
                Logger2.e("empty offset = " + offset);
                // An empty first page shows the not-found text with the query, while an empty
                // later page just ends paging. searchResultList keeps whatever it held before.
                if (offset == 0) {
                    if (this.searchRecyclerView.getVisibility() == View.VISIBLE) {
                        this.searchRecyclerView.setVisibility(View.GONE);
                    }
                    this.emptySearchView.setVisibility(View.VISIBLE);
                    this.searchResultText.setVisibility(View.VISIBLE);
                    this.searchResultText.setText("没有找到\"" + text + "\"");
                } else {
                    this.searchAdapter.loadMoreEnd();
                }
            }
        } else {
            // A failed first page is only logged and the views stay as they were. A failed later
            // page puts the adapter's load-more footer into its failed state.
            if (offset == 0) {
                Logger2.e(TAG, "first page failed");
            } else {
                Logger2.e(TAG, "other page failed");
                this.searchAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onGroupCreated(boolean success, YPGroup group, String message) {
        // Does its UI work directly, so the presenter must call it on the main thread, unlike
        // onMembersAdded, which posts to it. On success, group must be non-null; the chat opens
        // with its hx id and action "1", and this screen is not finished.
        dismissProgressDialog();
        Logger2.e("createGroupFinish:" + success);

        if(success) {
            this.showToastSingle(getString(R.string.create_success));
            ChatActivity.startWithAction(GroupSelectMemberActivity.this, group.getHxId(), 2, "1");
        } else {
            this.showToastSingle(message);
        }
    }

    @Override
    public void onMembersAdded(boolean success, String message) {
        // Posts to the UI thread, so this callback may arrive on any thread. The chat opens with
        // the hx id given at launch, not one taken from the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if(success) {
                    showToastSingle("入群邀请发送成功");
                    ChatActivity.startWithAction(GroupSelectMemberActivity.this, groupHxId, 2, "2");
                } else {
                    showToastSingle(message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending debounced search, so searchContacts does not run after the activity is
        // destroyed.
        handler.removeMessages(MSG_SEARCH);
    }
}
