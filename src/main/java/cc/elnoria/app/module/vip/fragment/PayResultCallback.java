package cc.elnoria.app.module.vip.fragment;

/**
 * Called by PayPswDialogFragment on success, just before it dismisses itself.
 */
public interface PayResultCallback {

    /**
     * 支付成功
     *
     * @param data 返回的结果的data数据(如果有的话)
     */
    void onPaySuccess(String data);

}
