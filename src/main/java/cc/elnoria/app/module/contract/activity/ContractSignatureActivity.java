/*
 * Captures a handwritten signature for one contract, saves it as a PNG and hands the file path to
 * the presenter for upload. The clear and save buttons are clickable only while the pad holds a
 * stroke, switched by the pad's signed and clear callbacks. The presenter's answer comes back in
 * showSignatureResult. On success it opens the returned URL in BillWebActivity and closes this
 * screen and the one below it; on failure it shows the error.
 */
package cc.elnoria.app.module.contract.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.module.contract.contracts.ContractSignatureContract;
import cc.elnoria.app.module.contract.presenter.ContractSignaturePresenterImpl;
import cc.elnoria.app.util.other.BitmapUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;

import com.bilibili.boxing.utils.BoxingFileHelper;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ContractSignatureActivity extends YPToolBarActivity implements ContractSignatureContract.ContractSignatureView
{
    private static final String TAG = "ContractSignatureActivity";
    private static final String KEY_CONTRACT_ID = "key_contract_id";
    public ContractSignatureContract.ContractSignaturePresenter presenter;

    public SignaturePad signaturePad;

    public FrameLayout clearButton;

    public FrameLayout saveButton;

    /**
     * Assigned on save. The file name is always the same, so each save overwrites the previous
     * image.
     */
    private File signatureFile;
    /**
     * Contract id read from the launch intent and sent with the upload.
     */
    public String contractId;

    public static void startActivity(Context context, String contractId) {
        Intent intent = new Intent(context, ContractSignatureActivity.class);
        intent.putExtra(KEY_CONTRACT_ID, contractId);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new ContractSignaturePresenterImpl(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_contract_signature, R.string.contract_signature);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contractId = getIntent().getStringExtra(KEY_CONTRACT_ID);
    }

    @Override
    protected void initViews() {
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        clearButton = (FrameLayout) findViewById(R.id.fl_clear);
        saveButton = (FrameLayout) findViewById(R.id.fl_save);
    }

    @Override
    protected void initListeners() {
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                Logger2.e(TAG, "onStartSigning");
            }

            @Override
            public void onSigned() {
                Logger2.e(TAG, "onSigned");
                clearButton.setClickable(true);
                saveButton.setClickable(true);
            }

            @Override
            public void onClear() {
                Logger2.e(TAG, "onClear");
                clearButton.setClickable(false);
                saveButton.setClickable(false);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.e(TAG, "flClear onClick");
                signaturePad.clear();
            }
        });

        saveButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Logger2.e(TAG, "flSave onClick");

                try {
                    // BoxingFileHelper is asked to create the DCIM directory; signatureFile is
                    // assigned only when createFile returns true.
                    String directory = BoxingFileHelper.getExternalDCIM(null);
                    if (BoxingFileHelper.createFile(directory)) {
                        signatureFile = new File(directory, "IMG_signature.png");
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                /** 横向转竖向写入 **/
                Bitmap bitmap = BitmapUtils.rotateBitmap(signaturePad.getSignatureBitmap(), -90, false);
                // The bitmap was already rotated by -90 degrees. A true result from saveBitmap
                // opens the progress dialog, which showSignatureResult later dismisses, and starts
                // the upload; false shows the save-failed toast.
                boolean save = BitmapUtils.saveBitmap(bitmap, signatureFile, Bitmap.CompressFormat.PNG);
                Logger2.e(TAG, "save = " + save);
                if (save) {
                    showDefaultProgressDialog();
                    presenter.uploadSignature(contractId, signatureFile.getAbsolutePath());
                } else {
                    showToastSingle("图片保存失败");
                }
            }
        });

        // These calls come after the listeners because setOnClickListener makes a view clickable;
        // placed here, they keep both buttons inactive until the first stroke fires onSigned.
        clearButton.setClickable(false);
        saveButton.setClickable(false);
    }

    /**
     * Dismisses the dialog opened on save on every result. On success it opens the URL, then
     * finishes this activity and the one ActivityStack reports as previous, so backing out of the
     * web page does not return to either.
     */
    @Override
    public void showSignatureResult(boolean success, String url, String error)
    {
        dismissProgressDialog();

        if (success) {
            Logger2.e(TAG, "url = " + url);
            BillWebActivity.startActivity(ContractSignatureActivity.this, url);
            finish();
            Activity previousActivity = ActivityStack.getInstance().getPreviousActivity();
            if (previousActivity != null) {
                previousActivity.finish();
            }
        } else {
            showToastSingle(error);
        }
    }
}
