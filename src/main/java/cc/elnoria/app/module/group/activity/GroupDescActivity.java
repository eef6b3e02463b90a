/*
 * Shows a group's description in an editable field and saves the edited text. startForResult
 * passes the owner flag, the group id and the current description, and initData reads them back.
 * initListeners fills the field and wires the toolbar action. That action shows a progress dialog
 * and sends the text to GroupInfoPresenter.updateGroup. The answer arrives in onGroupUpdated,
 * which closes the dialog and either finishes with RESULT_OK or shows the error.
 */
package cc.elnoria.app.module.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.group.contract.GroupUpdateContract;
import cc.elnoria.app.module.group.presenter.GroupInfoPresenter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GroupDescActivity extends YPToolBarActivity implements GroupUpdateContract.GroupUpdateView {

    /**
     * Extra keys shared by startForResult and initData.
     */
    private static final String KEY_GROUP_OWNER = "key_group_owner";
    private static final String KEY_GROUP_YP_ID = "key_group_yp_id";
    private static final String KEY_GROUP_DESC = "key_group_desc";

    public boolean isOwner;
    public String desc;
    public String ypId;
    public EditText descEdit;
    public GroupUpdateContract.GroupUpdatePresenter presenter;

    @Override
    protected Subscription createSubscription() {
        presenter = new GroupInfoPresenter(this);
        return presenter;
    }

    public static void startForResult(Activity activity, boolean owner, String ypId, String desc, int requestCode) {
        Intent intent = new Intent(activity, GroupDescActivity.class);
        intent.putExtra(KEY_GROUP_OWNER, owner);
        intent.putExtra(KEY_GROUP_YP_ID, ypId);
        intent.putExtra(KEY_GROUP_DESC, desc);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithMenu(R.layout.activity_group_desc,R.string.group_description,R.menu.toolbar_text_menu);
        // menu_text lives in toolbar_text_menu, the menu passed to setContentViewWithMenu just
        // above, so its title can only be set after that call.
        toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.alter));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isOwner = getIntent().getBooleanExtra(KEY_GROUP_OWNER,false);
        ypId = getIntent().getStringExtra(KEY_GROUP_YP_ID);
        desc = getIntent().getStringExtra(KEY_GROUP_DESC);
    }

    @Override
    protected void initViews() {
        descEdit = (EditText) findViewById(R.id.et_description);
    }

    @Override
    protected void initListeners() {
        // A null or empty description leaves the field blank. Otherwise the cursor is placed after
        // the last character.
        if (!TextUtils.isEmpty(desc)) {
            descEdit.setText(desc);
            descEdit.setSelection(desc.length());
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                showDefaultProgressDialog();
                // This local variable holds the edited text and shadows the field desc, which
                // keeps the value passed in. The text is sent as typed, even when it is empty.
                String desc = descEdit.getText().toString();
                presenter.updateGroup(ypId, desc);
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });
    }

    @Override
    public void onGroupUpdated(boolean state, YPGroup group, String msg) {
        dismissProgressDialog();
        if (state) {
            showToastSingle(R.string.change_success);
            // On failure the screen stays open with the edit in place, so it can be sent again.
            setResult(RESULT_OK);
            finish();
        } else {
            showToastSingle(msg);
        }
    }
}
