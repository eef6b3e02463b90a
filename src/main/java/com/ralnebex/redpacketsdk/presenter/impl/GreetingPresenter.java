/*
 * Connects the settings view to a SettingsRequest: refreshSettings asks the request to fetch, and
 * its callbacks go on to the view. onSettings receives the greetings but only tells the view to
 * show settings. onDetach also detaches the request.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import com.ralnebex.redpacketsdk.contract.SettingsContract;
import com.ralnebex.redpacketsdk.presenter.SettingsRequest;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;

public class GreetingPresenter extends BasePresenter<SettingsContract.SettingsView>
        implements SettingsRequest.SettingsCallback, SettingsContract.SettingsPresenter<SettingsContract.SettingsView> {
    private SettingsRequest model;

    public GreetingPresenter() {
        super();
        model = new SettingsRequest();
        model.setView(this);
    }

    @Override
    public void refreshSettings() {
        model.fetchSettings();
    }

    @Override
    public void onDetach(boolean retainInstance) {
        super.onDetach(retainInstance);
        model.detach();
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        view.showSettingsError(errorCode, errorMessage);
    }

    @Override
    public void onSettings(String[] greetings) {
        view.showSettings();
    }
}
