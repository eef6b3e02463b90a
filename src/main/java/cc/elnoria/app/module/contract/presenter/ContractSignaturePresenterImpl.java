/*
 * Submits a signature in two chained steps. First the image at the given path goes to the shared
 * image uploader; then the key it emits is posted, together with the contract id, as a JSON body
 * to the sign endpoint. The unwrapped response body is parsed as JSON and its url field is passed
 * to the view, while failures reach the view's error path through onFail.
 */
package cc.elnoria.app.module.contract.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ResponseJE;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.module.contract.contracts.ContractSignatureContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.alibaba.fastjson.JSONObject;

import rx.functions.Func1;
import rx.Observable;

import java.util.HashMap;
import java.util.Map;

public class ContractSignaturePresenterImpl extends BaseSubscriber implements ContractSignatureContract.ContractSignaturePresenter
{
    /**
     * Field names used in the JSON sign request.
     */
    private static final String KEY_CONTRACT_ID = "contract_id";
    private static final String KEY_HANDWRITTEN = "handwritten";

    private ContractSignatureContract.ContractSignatureView view;
    private ImageUploader uploader;

    public ContractSignaturePresenterImpl(ContractSignatureContract.ContractSignatureView view)
    {
        this.view = view;
        this.uploader = QiniuImageUploader.getInstance();
    }

    @Override
    public void uploadSignature(final String contractId, String path)
    {
        addSubscription(uploader.uploadImage(path)
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object key) {
                        return uploadSignatureImage((String) key);
                    }

                    public Observable<ResponseJE<String>> uploadSignatureImage(String handWrittenKey) {
                        Map<String, String> params = new HashMap<>();
                        params.put(KEY_CONTRACT_ID, contractId);
                        params.put(KEY_HANDWRITTEN, handWrittenKey);
                        return ApiHolder.getApi().postSign(RetrofitClient.buildJsonBody(params));
                    }
                })
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {

                    @Override
                    public void onSuccess(String body) {
                        // The body is a JSON string; getString gives null for url when that field
                        // is absent.
                        final String url = JSONObject.parseObject(body).getString("url");
                        view.showSignatureResult(true, url, null);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showSignatureResult(false, null, error);
                    }
                }));
    }
}
