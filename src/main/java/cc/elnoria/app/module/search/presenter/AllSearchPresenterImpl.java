/*
 * Runs one search across several categories and flattens the server response into one multitype
 * Items list for the search view. The request is unwrapped, mapped into sections and moved onto
 * the app's schedulers. The subscription is handed to BaseSubscriber through addSubscription, and
 * the result or the failure message goes to view.showResult.
 */
package cc.elnoria.app.module.search.presenter;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.logic.json.SearchResponseJE;
import cc.elnoria.app.module.search.mvp.contract.SearchContract;
import cc.elnoria.app.module.search.provide.CategoryItem;
import cc.elnoria.app.module.search.provide.SearchMoreItem;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import me.drakeet.multitype.Items;

/**
 * Presenter for the combined search screen; it holds only the view it reports to.
 */
public class AllSearchPresenterImpl extends BaseSubscriber
        implements SearchContract.UserSearchPresenter {

    private SearchContract.SearchView view;

    public AllSearchPresenterImpl(SearchContract.SearchView view) {
        this.view = view;
    }

    @Override
    public void onSearch(String word) {
        // Each call adds a new subscription, and earlier searches are not cancelled here.
        addSubscription(ApiHolder.getApi().search(word)
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<SearchResponseJE, Items>() {
                    @Override
                    public Items call(SearchResponseJE searchResponseJE) {
                        return toSearchResults(searchResponseJE);
                    }

                    // Builds sections in a fixed order (accounts, nicknames, groups, topics,
                    // pages). Each non-empty section gets a header and then its entries, and
                    // sections after the first add a SearchMoreItem when their more flag equals 1.
                    // For example, two users plus three topics with topics_more 1 gives [account
                    // header, contact, contact, topic header, topic, topic, topic, more(3)].
                    Items toSearchResults(SearchResponseJE searchResponseJE) {
                        if (searchResponseJE != null) {
                            Items data = new Items();
                            if (searchResponseJE.getUser() != null
                                    && searchResponseJE.getUser().size() > 0) {
                                // Header titles come from string resources through the application
                                // context, not from the server.
                                CategoryItem account = new CategoryItem(AppContext.getContext().getString(R.string.user_account));
                                data.add(account);
                                for (ContactResponseJE user : searchResponseJE.getUser()) {
                                    // Account and nickname matches both become Contact entries
                                    // through getContact3.
                                    data.add(Contact.getContact3(user));
                                }
                            }
                            if (searchResponseJE.getUser_infos() != null
                                    && searchResponseJE.getUser_infos().size() > 0) {
                                CategoryItem nickname = new CategoryItem(AppContext.getContext().getString(R.string.user_nickname));
                                data.add(nickname);
                                for (ContactResponseJE user : searchResponseJE.getUser_infos()) {
                                    data.add(Contact.getContact3(user));
                                }
                                // Nickname, group, topic and page sections each have a more marker
                                // with codes 1 to 4; the account section has none.
                                if (searchResponseJE.getUser_infos_more() == 1) {
                                    SearchMoreItem item = new SearchMoreItem(1);
                                    data.add(item);
                                }
                            }
                            if (!ListUtils.isEmpty(searchResponseJE.getGroups())) {
                                CategoryItem group = new CategoryItem(AppContext.getContext().getString(R.string.group_name));
                                data.add(group);
                                for (GroupResponseJE groupRespono : searchResponseJE.getGroups()) {
                                    YPGroup ypGroup = YPGroup.getGroup(groupRespono);
                                    // The owner nickname is copied here in addition to whatever
                                    // getGroup fills in.
                                    ypGroup.setOwnerNickname(groupRespono.getOwner_nickname());
                                    data.add(ypGroup);
                                }
                                if (searchResponseJE.getGroups_more() == 1) {
                                    SearchMoreItem item = new SearchMoreItem(2);
                                    data.add(item);
                                }
                            }
                            if (!ListUtils.isEmpty(searchResponseJE.getTopics())) {
                                CategoryItem topic = new CategoryItem(AppContext.getContext().getString(R.string.topic));
                                data.add(topic);
                                // Topics and pages are added as the raw response objects, unlike
                                // users and groups, which are converted.
                                data.addAll(searchResponseJE.getTopics());
                                if (searchResponseJE.getTopics_more() == 1) {
                                    SearchMoreItem item = new SearchMoreItem(3);
                                    data.add(item);
                                }
                            }
                            if (!ListUtils.isEmpty(searchResponseJE.getPages())) {
                                CategoryItem page = new CategoryItem(AppContext.getContext().getString(R.string.page));
                                data.add(page);
                                data.addAll(searchResponseJE.getPages());
                                if (searchResponseJE.getPages_more() == 1) {
                                    SearchMoreItem item = new SearchMoreItem(4);
                                    data.add(item);
                                }
                            }
                            return data;
                        }
                        // A null response gives null instead of an empty Items list.
                        return null;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<Items>() {
                    @Override
                    public void onSuccess(Items data) {
                        notifyResults(data);
                    }

                    void notifyResults(Items searchResults) {
                        view.showResult(true, searchResults, null);
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        // On failure the view gets null data and the server message, and the error
                        // code is dropped.
                        view.showResult(false, null, msg);
                    }
                }));
    }
}
