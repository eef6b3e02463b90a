/*
 * Loads the two pick lists a submit screen uses, advice types and communities, and submits a new
 * advice. Each load is one API call whose result goes to its own View2 callback. submitAdvice
 * first checks for images: with none it posts the advice at once, otherwise it converts the images
 * through the uploader, stores the returned strings on the advice as a JSON array and only then
 * posts it. Each path of a submission ends in an onSubmitResult call.
 */
package cc.elnoria.app.module.complaint.mvp.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.AdviceResponse;
import cc.elnoria.app.logic.json.AdviceTypeResponse;
import cc.elnoria.app.logic.json.CommunityResponseJE;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.module.complaint.mvp.contract.ComplaintSubmitContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * 投诉建议提交P层
 */
public class ComplaintSubmitPresenter extends BaseSubscriber implements ComplaintSubmitContract.Presenter {
    private ComplaintSubmitContract.View2 view;
    /**
     * Image uploader, set to the QiniuImageUploader singleton in the constructor; submitAdvice
     * uses it only when the advice carries images.
     */
    public ImageUploader model;
    public ComplaintSubmitPresenter(ComplaintSubmitContract.View2 view) {
        this.view = view;
        model=QiniuImageUploader.getInstance();
    }

    @Override
    public void loadAdviceTypes() {
        // The two loads share no state, so a screen may call them in any order or together.
        addSubscription(ApiHolder.getApi().getAdviceTypes()
                .compose(ResponseUnwrapper.<List<AdviceTypeResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<AdviceTypeResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<AdviceTypeResponse>>() {
                    @Override
                    public void onSuccess(List<AdviceTypeResponse> response) {
                        view.onAdviceTypesLoaded(true, response, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onAdviceTypesLoaded(false, null, msg);
                    }
                }));
    }

    @Override
    public void loadCommunities() {
        addSubscription(ApiHolder.getApi().getCommunities()
                .compose(ResponseUnwrapper.<List<CommunityResponseJE>>unwrapResponse())
                .compose(SchedulerTransformer.<List<CommunityResponseJE>>applySchedulers())
                .subscribe(new ServerSubscriber<List<CommunityResponseJE>>() {
                    @Override
                    public void onSuccess(List<CommunityResponseJE> response) {
                        view.onCommunitiesLoaded(true, response, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onCommunitiesLoaded(false, null, msg);
                    }
                }));
    }

    @Override
    public void submitAdvice(final AdviceResponse advice) {
        // A null or empty image list skips the upload and posts the advice as it stands, keeping
        // any advice_images it already has.
        List<String> images = advice.getImages();
        if (ListUtils.isEmpty(images)) {
            uploadAdvice(advice);
        } else {
            // 有图片时先上传图片，拿到结果后再提交
            addSubscription(model.toQiniuKeys(images)
                    .compose(SchedulerTransformer.<List<String>>applySchedulers())
                    .subscribe(new ServerSubscriber<List<String>>() {
                        @Override
                        public void onSuccess(List<String> response) {
                            // Serializes the returned list with fastjson, e.g. two strings become
                            // a two-element JSON array string, and writes it into advice_images on
                            // the object the caller passed in, so the caller's advice changes too.
                            JSONArray jsonArray = (JSONArray) JSONArray.toJSON(response);
                            advice.setAdvice_images(jsonArray.toJSONString());
                            uploadAdvice(advice);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // An upload failure reports failure and the advice is never posted.
                            view.onSubmitResult(false, msg);
                        }
                    }));
        }
    }

    /**
     * Posts the advice as a JSON body; the string reply is not read, and success reports an empty
     * message.
     */
    private void uploadAdvice(AdviceResponse advice){
        addSubscription(ApiHolder.getApi().postAdvice(RetrofitClient.toJsonBody(advice))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String response) {
                        view.onSubmitResult(true, "");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onSubmitResult(false, msg);
                    }
                }));
    }

}
