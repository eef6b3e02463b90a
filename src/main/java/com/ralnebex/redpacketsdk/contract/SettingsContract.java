/*
 * Pairs a view that shows the settings or a settings error code and text with a presenter that
 * refreshes them.
 */
package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

public interface SettingsContract {
    interface SettingsView {
        void showSettings();

        void showSettingsError(String code, String errorMsg);
    }

    interface SettingsPresenter<V> extends PresenterContract<V> {
        void refreshSettings();
    }
}
