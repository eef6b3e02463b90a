/*
 * Pairs the contract-list view with its presenter: the presenter loads pages by offset and flag
 * and reports each one through showContracts, and reloadContracts asks the view to start again
 * from offset 0.
 */
package cc.elnoria.app.module.contract.contracts;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ContractResponse;

import java.util.List;

public interface ContractListContract
{
    interface ContractListView extends Marker
    {
        void reloadContracts();

        void showContracts(boolean success, int offset, List<ContractResponse> contracts, String error);
    }

    interface ContractListPresenter extends Subscription
    {
        void refresh(String historyFlag);

        void loadPage(int offset, String historyFlag);
    }
}
