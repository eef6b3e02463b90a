/*
 * Submits a new repair request and loads the list of repair categories. submitRepair checks the
 * attachments entry in the caller's map: with no path it posts the map at once. Otherwise it first
 * uploads the image through the ImageUploader and, once the upload returns a key, replaces the
 * path in that same map with a one-element list holding the key before posting. Results reach the
 * view through onRepairSubmitted or onRepairTypesLoaded, and each request is registered with
 * addSubscription.
 */
package cc.elnoria.app.module.repair.presenter;

import android.text.TextUtils;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.logic.json.RepairTypeResponseJE;
import cc.elnoria.app.module.repair.contract.RepairSubmitContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 维修提交实现类
 */
public class RepairSubmitPresenter extends BaseSubscriber implements RepairSubmitContract.Presenter {
    /**
     * Entry in the submit map that holds a single local image path as a String before upload, and
     * a list with the uploaded key after it.
     */
    private static final String ATTACHMENTS_KEY = "attachments";

    /**
     * Uploader taken from the shared instance in the constructor; submitRepair uses it only when
     * an attachment path is present.
     */
    public ImageUploader repository;
    private RepairSubmitContract.View2 view;

    public RepairSubmitPresenter(RepairSubmitContract.View2 view) {
        this.view = view;
        this.repository = QiniuImageUploader.getInstance();
    }

    @Override
    public void loadRepairTypes() {
        addSubscription(
                ApiHolder.getApi().getRepairCategories()
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<RepairTypeResponseJE>>() {
                    @Override
                    public void onSuccess(List<RepairTypeResponseJE> repairTypes) {
                        view.onRepairTypesLoaded(true, repairTypes, "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        view.onRepairTypesLoaded(false, null, errorMsg);
                    }
                })
        );
    }

    @Override
    public void submitRepair(final Map<String, Object> data) {

        // Precondition: the attachments value must be a String path or absent; null or "" skips
        // the upload and posts directly.
        final String path = (String) data.get(ATTACHMENTS_KEY);
        if (TextUtils.isEmpty(path)) {
            uploadRepairData(data);
        } else {
            // 先上传图片，再用返回的 key 替换附件路径提交
            addSubscription(
                    repository.uploadImage(path)
                    .compose(SchedulerTransformer.<String>applySchedulers())
                    .subscribe(new ServerSubscriber<String>() {
                        @Override
                        public void onSuccess(String key) {
                            // The caller's map is changed in place, so after a successful upload
                            // it holds a list such as [key] under attachments instead of the path,
                            // and that map is what gets posted.
                            ArrayList<String> k = new ArrayList<String>();
                            k.add(key);
                            data.put(ATTACHMENTS_KEY, k);
                            uploadRepairData(data);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            // An upload failure ends the submit here and the repair itself is not
                            // posted.
                            view.onRepairSubmitted(false, errorMsg);
                        }
                    })
            );
        }
    }

    /**
     * Posts the map as a JSON body; both branches of submitRepair end here, so the view gets the
     * same callback whether or not an image was uploaded.
     */
    private void uploadRepairData(Map<String, Object> data) {

        addSubscription(
                ApiHolder.getApi().postRepair(RetrofitClient.toJsonBody(data))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onRepairSubmitted(true,"");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        view.onRepairSubmitted(false, errorMsg);
                    }
                })
        );
    }

}
