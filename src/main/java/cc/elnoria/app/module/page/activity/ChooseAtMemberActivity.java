/*
 * Lets the user pick group members to mention and returns them to the caller. Members passed in
 * through the intent become checked Contact entries in selectedContacts, the one selection list
 * shared by the contact list, the search results and the horizontal strip of picked avatars. The
 * full contact list arrives through onRecentContactsLoaded. Typed queries are delayed through
 * searchHandler, and pages of search results arrive through onContactsLoaded. Each toggle is
 * matched by userId across the lists, and refreshSelected redraws the strip and the count. The
 * done menu item sends the selection back as MentionsResponse items under "key_choose_at".
 */
package cc.elnoria.app.module.page.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.MentionsResponse;
import cc.elnoria.app.module.page.contract.MentionContract;
import cc.elnoria.app.module.page.impl.GroupSelectMemberPresenter;
import cc.elnoria.app.module.page.member.ContactSectionAdapter;
import cc.elnoria.app.module.page.member.SearchContactSectionAdapter;
import cc.elnoria.app.module.page.member.SelectedContactAdapter;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.widget.CustomLoadMoreView;
import cc.elnoria.app.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ 界面
 */
public class ChooseAtMemberActivity extends YPActivity implements MentionContract.MentionView {
	private RecyclerView selectedRecycler;
	private TextView bottomTitle;
	private FrameLayout searchContainer;
	private EditText searchEdit;
	private TextView cancelButton;
	private RecyclerView searchRecycler;
	private ContactSectionAdapter contactAdapter;
	private SelectedContactAdapter selectedAdapter;
	private SearchContactSectionAdapter searchAdapter;
	private RecyclerView recyclerView;
	private List<ContactSection> contactList;
	private List<ContactSection> searchResults;
	private EmptyView contactEmptyView;
	private RelativeLayout searchEmptyView;
	private TextView searchResultText;
	private TextView titleText;
	private List<Contact> selectedContacts = new ArrayList<>();
	private Toolbar toolbar;
	private MentionContract.MentionPresenter presenter;
	private List<MentionsResponse> members;

	/**
	 * Starts the screen for a result; the members are read back under the same "key_group_member"
	 * key in initData, and the chosen list comes back to the caller's onActivityResult with this
	 * requestCode.
	 */
	public static void start(Activity context, ArrayList<MentionsResponse> members, int requestCode) {
		Intent intent = new Intent(context, ChooseAtMemberActivity.class);
		intent.putParcelableArrayListExtra("key_group_member", members);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected Subscription createSubscription() {
		// The presenter is created here and every later presenter call depends on it, so this must
		// run before initListeners.
		presenter = new GroupSelectMemberPresenter(this);
		return presenter;
	}

	@Override
	protected void parseArguments(Bundle bundle) {
		// The layout is set here so the views exist before initViews looks them up with
		// findViewById.
		setContentView(R.layout.activity_choose_at_member);
	}

	@Override
	protected void initData(Bundle bundle) {
		// This may be null or empty when the caller passed nothing, which initViews checks with
		// ListUtils.isEmpty before building the pre-selection.
		members = getIntent().getParcelableArrayListExtra("key_group_member");
	}

	@Override
	protected void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
		toolbar.inflateMenu(R.menu.toolbar_text_menu);
		toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.done));
		titleText = (TextView) findViewById(R.id.toolbar_top_title);
		cancelButton = (TextView) findViewById(R.id.tv_search_cancel);
		bottomTitle = (TextView) findViewById(R.id.toolbar_bottom_title);
		searchEdit = (EditText) findViewById(R.id.et_search);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		contactAdapter = new ContactSectionAdapter();
		recyclerView.setAdapter(contactAdapter);
		selectedRecycler = (RecyclerView) findViewById(R.id.recycler_view_select);
		selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		selectedAdapter = new SelectedContactAdapter();
		selectedRecycler.setAdapter(selectedAdapter);
		searchContainer = (FrameLayout) findViewById(R.id.fl_search);
		searchRecycler = (RecyclerView) findViewById(R.id.recycler_view_search);
		searchRecycler.setLayoutManager(new LinearLayoutManager(this));
		searchAdapter = new SearchContactSectionAdapter();
		searchRecycler.setAdapter(searchAdapter);
		contactEmptyView = (EmptyView) findViewById(R.id.empty_view_contact);
		searchEmptyView = (RelativeLayout) findViewById(R.id.empty_view_search);
		searchResultText = (TextView) findViewById(R.id.tv_search_result);
		// footer view
		LinearLayout footer = new LinearLayout(this);
		// An empty 45dp-high footer gives spacing after the last contact row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp_2_px_int(45.0F));
		footer.setLayoutParams(params);
		contactAdapter.addFooterView(footer);
		// Only the search list pages with load-more; the contact list is set in a single call.
		searchAdapter.setLoadMoreView(new CustomLoadMoreView());
		// disable change animations
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		((SimpleItemAnimator) searchRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
		// Each pre-selected member becomes a new checked Contact, a separate object from the rows
		// in contactList, so removal and check syncing elsewhere match on userId rather than on
		// identity.
		if (!ListUtils.isEmpty(members)) {
			for (int i = 0; i < members.size(); i++) {
				Contact contact = new Contact();
				contact.setNickname(members.get(i).getMention_user_nickname());
				contact.setUserId(members.get(i).getMention_user_id());
				contact.setAvatar(members.get(i).getAvatar());
				contact.setAccount(members.get(i).getAccount());
				contact.setCheck(true);
				selectedContacts.add(contact);
			}
			refreshSelected();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initListeners() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Finishing without setResult gives the caller Android's default RESULT_CANCELED.
				finish();
			}
		});
		titleText.setText(getString(R.string.at_who));
		// This shows the starting count, which includes the pre-selected members; refreshSelected
		// keeps it current after every toggle.
		bottomTitle.setText(getString(R.string.select_member_count, selectedContacts.size()));
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			@Instrumented
			public boolean onMenuItemClick(MenuItem menuItem) {
				VdsAgent.onMenuItemClick(this, menuItem);
				// A fresh MentionsResponse is built for each non-null selected contact. An empty
				// selection still returns RESULT_OK with an empty list, so the caller can tell
				// that every mention was removed.
				ArrayList<MentionsResponse> contacts = new ArrayList<MentionsResponse>();
				if (selectedContacts.size() > 0) {
					for (Contact m : selectedContacts) {
						if (m != null) {
							contacts.add(new MentionsResponse(m.getUserId(), m.getNickname(), m.getAvatar(), m.getAccount()));
						}
					}
				}
				setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_choose_at", contacts));
				finish();
				VdsAgent.handleClickResult(new Boolean(false));
				return false;
			}
		});
		selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Contact item = (Contact) adapter.getItem(position);
				// Contacts without a userId are ignored because removal and syncing both match on
				// userId; the row is then unchecked in both the contact list and the search
				// results.
				if (item != null && !TextUtils.isEmpty(item.getUserId())) {
					removeSelected(item);
					refreshSelected();
					// 联系人界面更新
					updateContactCheck(false, item.getUserId());
					// 搜索界面更新
					updateSearchCheck(false, item.getUserId());
				}
			}
		});
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			@Instrumented
			public void onFocusChange(View v, boolean hasFocus) {
				VdsAgent.onFocusChange(this, v, hasFocus);
				// Focus shows the overlay with its empty view; the result list itself appears only
				// once a first page arrives in onContactsLoaded.
				if (hasFocus) {
					searchContainer.setVisibility(View.VISIBLE);
					searchEmptyView.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search key runs the search at once, skipping the delay. Returning
				// true consumes every editor action, not only search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = searchEdit.getText().toString();
					if (!TextUtils.isEmpty(text)) {
						searchContacts(text);
						KeyboardUtils.hideKeyboard(searchEdit);
					} else {
						Logger2.e(TAG, "text empty");
					}
				}
				return true;
			}
		});
		searchEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change cancels the pending message and schedules a new one, so a search
				// runs only after 500 ms without typing. For example, typing "abc" quickly sends a
				// single search for "abc". Clearing the text hides the results and the not-found
				// text but keeps the overlay open.
				if (!TextUtils.isEmpty(s)) {
					if (searchHandler.hasMessages(SEARCH_MESSAGE)) {
						searchHandler.removeMessages(SEARCH_MESSAGE);
					}
					searchHandler.sendEmptyMessageDelayed(SEARCH_MESSAGE, SEARCH_DELAY_MS);
				} else {
					searchRecycler.setVisibility(View.GONE);
					searchEmptyView.setVisibility(View.VISIBLE);
					searchResultText.setVisibility(View.GONE);
				}
			}
		});
		searchRecycler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the results hides the keyboard; returning false lets the touch still
				// reach the list for scrolling and item clicks.
				searchEdit.clearFocus();
				KeyboardUtils.hideKeyboard(searchEdit);
				return false;
			}
		});
		searchEmptyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchEdit.clearFocus();
				// Clearing the text also fires the text watcher, which resets the result views
				// before the overlay is hidden; returning true consumes the touch.
				searchEdit.setText("");
				KeyboardUtils.hideKeyboard(searchEdit);
				searchContainer.setVisibility(View.GONE);
				return true;
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The cancel button is hidden here and shown again only by searchContacts.
				cancelButton.setVisibility(View.GONE);
				searchEdit.clearFocus();
				searchEdit.setText("");
				KeyboardUtils.hideKeyboard(searchEdit);
				searchContainer.setVisibility(View.GONE);
			}
		});
		contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ContactSection section = (ContactSection) adapter.getItem(position);
				// Header rows are skipped. The size check allows adding only while 0 to 9 contacts
				// are selected, so the tenth pick is accepted and the eleventh is refused. The
				// row's own Contact object goes into selectedContacts.
				if (section != null && !section.isHeader) {
					Contact contact = section.t;
					if (contact != null && !TextUtils.isEmpty(contact.getUserId())) {
						if (!contact.isCheck()) {
							if (selectedContacts.size() > 9) {
								showToastSingle("最多选择10个人");
							} else {
								contact.setCheck(true);
								selectedContacts.add(contact);
								// 联系人界面更新
								updateContactCheck(true, contact.getUserId());
							}
						} else {
							// Removal matches by userId, so it also drops the copy made from the
							// members passed in.
							removeSelected(contact);
							// 联系人界面更新
							updateContactCheck(false, contact.getUserId());
						}
						refreshSelected();
					}
				}
			}
		});
		searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
				Logger2.e("setOnItemChildClickListener");
				ContactSection section = (ContactSection) adapter.getItem(position);
				if (section != null && !section.isHeader) {
					final Contact contact = section.t;
					if (contact != null) {
						if (!contact.isCheck()) {
							if (selectedContacts.size() > 9) {
								showToastSingle("最多选择10个人");
							} else {
								contact.setCheck(true);
								selectedContacts.add(contact);
								// 联系人界面更新
								updateContactCheck(true, contact.getUserId());
								// 搜索界面更新
								searchAdapter.notifyItemChanged(position, contact);
							}
						} else {
							contact.setCheck(false);
							removeSelected(contact);
							// 联系人界面更新
							updateContactCheck(false, contact.getUserId());
							// 搜索界面更新
							searchAdapter.notifyItemChanged(position, contact);
						}
						refreshSelected();
					}
				}
			}
		});
		searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				Logger2.e("onLoadMoreRequested");
				// The next page starts 20 past the last successful offset and reuses the last
				// successful query; both fields are set only in onContactsLoaded.
				presenter.showContacts(selectedContacts, text, offset + 20);
			}
		}, searchRecycler);
		// Requests the contact list, passing the members that came in with the intent.
		presenter.showMentions(members);
	}

	private static final int SEARCH_MESSAGE = 0;
	private static final int SEARCH_DELAY_MS = 500;
	private static final String TAG = "ChooseAtMemberActivity";
	/**
	 * Runs the delayed search on the main thread. It reads the edit text when the message fires,
	 * not when it was scheduled, and skips the search if the field has been emptied in the
	 * meantime.
	 */
	private SafeHandler searchHandler = new SafeHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case SEARCH_MESSAGE:
					String text = searchEdit.getText().toString();
					if (!TextUtils.isEmpty(text)) {
						searchContacts(text);
					}
					break;
			}
			return false;
		}
	});

	private void searchContacts(String text) {
		// Every search, whether delayed or from the keyboard key, goes through here and shows the
		// cancel button.
		presenter.showSearchResults(selectedContacts, text);
		cancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 已选联系人列表中删除联系人
	 */
	private void removeSelected(Contact selected) {
		// Only the first entry with the same userId is removed, and the loop stops there.
		Iterator<Contact> iterator = selectedContacts.iterator();
		while (iterator.hasNext()) {
			Contact next = iterator.next();
			if (selected.getUserId().equals(next.getUserId())) {
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * 更新联系人本地列表对应联系人的选择状态
	 */
	private void updateContactCheck(boolean check, String userId) {
		// contactList stays null until a non-empty contact list has loaded, and then there is
		// nothing to sync. Every non-header row with this userId is updated, then the whole list
		// is redrawn.
		if (contactList != null) {
			for (ContactSection section : contactList) {
				if (!section.isHeader) {
					Contact contact = section.t;
					if (contact != null && userId.equals(contact.getUserId())) {
						contact.setCheck(check);
					}
				}
			}
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新搜索结果列表对应联系人的选择状态
	 */
	private void updateSearchCheck(boolean check, String userId) {
		// searchResults stays null until a first page with results arrives. Only the first
		// matching row is updated.
		if (searchResults != null) {
			for (ContactSection section : searchResults) {
				Contact contact = section.t;
				if (contact != null && userId.equals(contact.getUserId())) {
					contact.setCheck(check);
					break;
				}
			}
			searchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示已选联系人
	 */
	private void refreshSelected() {
		int count = selectedContacts.size();
		if (count > 0) {
			// The strip is shown again once anything is selected.
			if (selectedRecycler.getVisibility() == View.GONE) {
				selectedRecycler.setVisibility(View.VISIBLE);
			}
			selectedAdapter.setNewData(selectedContacts);
			// The strip scrolls to the last item so the newest pick is visible.
			selectedRecycler.scrollToPosition(count - 1);
		} else {
			selectedRecycler.setVisibility(View.GONE);
		}
		bottomTitle.setText(getString(R.string.select_member_count, selectedContacts.size()));
	}

	@Override
	public void onRecentContactsLoaded(boolean success, List<ContactSection> contactList1, String message) {
		if (success) {
			// The list is kept in contactList only when it is non-empty, since updateContactCheck
			// syncs check states on it. An empty or failed load shows a message in the empty view
			// instead.
			if (contactList1 != null && contactList1.size() > 0) {
				recyclerView.setVisibility(View.VISIBLE);
				contactEmptyView.hide();
				contactList = contactList1;
				contactAdapter.setNewData(contactList1);
			} else {
				recyclerView.setVisibility(View.GONE);
				contactEmptyView.showMessage("快去搜一下");
			}
		} else {
			recyclerView.setVisibility(View.GONE);
			contactEmptyView.showMessage(message);
		}
	}

	/**
	 * offset and text hold the query and offset of the last successful search page, which
	 * load-more builds on.
	 */
	protected int offset;
	protected String text;

	@Override
	public void onContactsLoaded(boolean success, List<ContactSection> contacts, String text, int offset, String message) {
		// Recorded only on success, so load-more continues from the last delivered page's query
		// and offset, and a failed page is asked for again on retry.
		if (success) {
			this.offset = offset;
			this.text = text;
			if (!ListUtils.isEmpty(contacts)) {
				// Offset 0 is a first page, which replaces both searchResults and the adapter
				// data. A first page ends paging when it has fewer than 21 items, while later
				// pages end below 20. For example, a first page of 21 leaves load-more open, and
				// the next request asks for offset 0 + 20 = 20.
				if (offset == 0) {
					searchResults = new ArrayList<>(contacts);
					if (searchRecycler.getVisibility() == View.GONE) {
						searchRecycler.setVisibility(View.VISIBLE);
					}
					if (searchEmptyView.getVisibility() == View.VISIBLE) {
						searchEmptyView.setVisibility(View.GONE);
					}
					searchAdapter.setNewData(contacts);
					if (contacts.size() < 21) {
						Logger2.e(TAG, "first page loadMoreEnd");
						searchAdapter.loadMoreEnd();
					} else {
						Logger2.e(TAG, "first page loadMoreComplete");
						searchAdapter.loadMoreComplete();
					}
				} else {
					// Later pages are appended to both searchResults and the adapter, so
					// searchResults must already hold a first page.
					searchResults.addAll(contacts);
					searchAdapter.addData(contacts);
					if (contacts.size() < 20) {
						Logger2.e(TAG, "other page loadMoreEnd");
						searchAdapter.loadMoreEnd();
					} else {
						Logger2.e(TAG, "other page loadMoreComplete");
						searchAdapter.loadMoreComplete();
					}
				}
			} else {// 数据为空，
				Logger2.e("empty offset = " + offset);
				// An empty first page shows the not-found message with the query, while an empty
				// later page only ends paging.
				if (offset == 0) {
					if (searchRecycler.getVisibility() == View.VISIBLE) {
						searchRecycler.setVisibility(View.GONE);
					}
					searchEmptyView.setVisibility(View.VISIBLE);
					searchResultText.setVisibility(View.VISIBLE);
					searchResultText.setText("没有找到\"" + text + "\"");
				} else {
					searchAdapter.loadMoreEnd();
				}
			}
		} else {
			if (offset == 0) {
				Logger2.e(TAG, "first page failed");
			} else {
				Logger2.e(TAG, "other page failed");
				// A later page that fails puts the adapter's footer into its failed state.
				searchAdapter.loadMoreFail();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending delayed search so it cannot run searchContacts after the activity is
		// destroyed.
		searchHandler.removeMessages(SEARCH_MESSAGE);
	}
}
