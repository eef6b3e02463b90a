/*
 * Pairs the signature screen with its presenter: uploadSignature takes a contract id and a local
 * image path, and the result comes back through showSignatureResult.
 */
package cc.elnoria.app.module.contract.contracts;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface ContractSignatureContract
{
    /*
    合同签名view
     */
    interface ContractSignatureView extends Marker
    {
        void showSignatureResult(boolean success, String url, String error);
    }

    interface ContractSignaturePresenter extends Subscription
    {
        void uploadSignature(String contractId, String path);
    }
}
