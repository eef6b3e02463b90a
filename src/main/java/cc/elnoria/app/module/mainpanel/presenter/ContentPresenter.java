/*
 * Implements the space presenter contract by keeping the view it is given. loadSpaces makes no
 * request and calls nothing on that view.
 */
package cc.elnoria.app.module.mainpanel.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.mainpanel.contract.SpaceContract;

public class ContentPresenter extends BaseSubscriber implements SpaceContract.SpacePresenter {

    private SpaceContract.SpaceView view;

    public ContentPresenter(SpaceContract.SpaceView view) {
        this.view = view;
    }

    @Override
    public void loadSpaces(String userId) {
    }
}
