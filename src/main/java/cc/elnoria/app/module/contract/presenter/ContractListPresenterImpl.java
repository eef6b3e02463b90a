/*
 * Loads the user's contracts twenty at a time and reports each page to the view along with the
 * offset it was requested for; refresh is loadPage at offset 0. From onStart until unsubscribe the
 * presenter is registered on the default EventBus. A PingEvent posted in that time makes the view
 * reload its list on the main thread.
 */
package cc.elnoria.app.module.contract.presenter;

import cc.elnoria.app.common.event.PingEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContractResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.contract.contracts.ContractListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractListPresenterImpl extends BaseSubscriber implements ContractListContract.ContractListPresenter
{
    private ContractListContract.ContractListView view;

    public ContractListPresenterImpl(ContractListContract.ContractListView view)
    {
        this.view = view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe()
    {
        super.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh(String historyFlag)
    {
        loadPage(0, historyFlag);
    }

    @Override
    public void loadPage(final int offset, String historyFlag)
    {
        String userId = AccountHelper.getUserId();

        // Offset and page size are sent to the API as strings. The 20 here must match the
        // full-page check in the list activity, which uses it to decide whether more pages exist.
        addSubscription(ApiHolder.getApi().getUserContracts(userId, historyFlag, String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<ContractResponse>>() {
                    @Override
                    public void onSuccess(List<ContractResponse> body) {
                        // offset is final and captured, so each callback reports the offset of its
                        // own request, even when more than one page is in flight.
                        view.showContracts(true, offset, body, null);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showContracts(false, offset, null, error);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshContractListEvent(PingEvent event)
    {
        if (event != null)
        {
            view.reloadContracts();
        }
    }
}
