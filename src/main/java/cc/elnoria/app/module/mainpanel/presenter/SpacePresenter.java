/*
 * Handles home-screen actions for the signed-in user: opening a lock, switching the current space,
 * and loading the home items with their weights. Each call sends one request, passes the result
 * through the response unwrapper and the scheduler transformer, registers the subscription, and
 * reports a success flag plus the server's message to the home view. The weight list is also
 * reordered, largest weight first, before the view gets it.
 */
package cc.elnoria.app.module.mainpanel.presenter;

import cc.elnoria.app.common.entry.Space;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.HomeWeightResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.mainpanel.contract.HomeContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpacePresenter extends BaseSubscriber implements HomeContract.HomePresenter {

    private HomeContract.HomeView view;

    public SpacePresenter(HomeContract.HomeView view) {
        this.view = view;
    }

    @Override
    public void openLock(String lockId) {
        // Calls openLock for the current user and the given lock, and reports through
        // onLockOpened.
        addSubscription(ApiHolder.getApi().openLock(AccountHelper.getUserId(), lockId)
                        .compose(ResponseUnwrapper.unwrapResponse())
                        .compose(SchedulerTransformer.<String>applySchedulers())
                        .subscribe(new ServerSubscriber<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // On success the message is "", not null, while failure passes the
                                // server's message s.
                                view.onLockOpened(true, "");
                            }

                            @Override
                            public void onFail(int i, String s) {
                                view.onLockOpened(false,s);
                            }
                        })
        );
    }

    @Override
    public void switchSpace(final Space space) {
        // Both the space id and the complex id of the chosen space are sent, together with the
        // signed-in user's id.
        addSubscription(ApiHolder.getApi().updateCurrentSpace(AccountHelper.getUserId(), space.getSpaceId(), space.getComplexId())
                        .compose(ResponseUnwrapper.unwrapResponse())
                        .compose(SchedulerTransformer.<String>applySchedulers())
                        .subscribe(new ServerSubscriber<String>() {
                            @Override
                            public void onSuccess(String s) {
                                view.onSpaceResult(true, space, null);
                            }

                            @Override
                            public void onFail(int i, String s) {
                                view.onSpaceResult(false, space, s);
                            }
                        }));
    }

    @Override
    public void loadHomeWeights(String userId, String complexId) {
        // Calls getUserHome with the given user and complexId; the list is sorted before it
        // reaches onWeightsLoaded.
        addSubscription(ApiHolder.getApi().getUserHome(userId, complexId)
                .compose(ResponseUnwrapper.<List<HomeWeightResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<HomeWeightResponse>>applySchedulers())
                .map(new Func1<List<HomeWeightResponse>, List<HomeWeightResponse>>() {
                    @Override
                    public List<HomeWeightResponse> call(List<HomeWeightResponse> homeWeightResponses) {
                        return sortWeights(homeWeightResponses);
                    }

                    public List<HomeWeightResponse> sortWeights(List<HomeWeightResponse> homeWeightResponses) {
                        // 按权重从大到小排序
                        Collections.sort(homeWeightResponses, new Comparator<HomeWeightResponse>() {
                            @Override
                            public int compare(HomeWeightResponse homeWeightResponse, HomeWeightResponse homeWeightResponse2) {
                                // A null on either side counts as equal, so null entries do not
                                // cause a NullPointerException in this comparison.
                                if (homeWeightResponse == null || homeWeightResponse2 == null)
                                    return 0;
                                // Any exception thrown while reading a weight is printed, and the
                                // pair is treated as equal.
                                try {
                                    // Returning -1 when the first weight is larger gives
                                    // descending order. For example, weights 3, 9, 5 become 9, 5,
                                    // 3, and equal weights return 0. Collections.sort is stable,
                                    // so items with equal weights keep their server order.
                                    if (homeWeightResponse.getWeight() > homeWeightResponse2.getWeight())
                                        return -1;
                                    else if (homeWeightResponse.getWeight() < homeWeightResponse2.getWeight())
                                        return 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                        return homeWeightResponses;
                    }
                })
                .subscribe(new ServerSubscriber<List<HomeWeightResponse>>() {
                    @Override
                    public void onSuccess(List<HomeWeightResponse> homeWeightResponses) {
                        view.onWeightsLoaded(true, homeWeightResponses, null);
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // Failure passes a null list, so the view must check the flag before it
                        // uses the list.
                        view.onWeightsLoaded(false, null, s);
                    }
                }));
    }
}
