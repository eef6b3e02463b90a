/*
 * Registers the receiver during listener setup and unregisters it in onDestroy; between those two
 * points, onRegisterLoginFinish closes the screen.
 */
package cc.elnoria.app.core;

/**
 * 需要在注册页以及登录页被使用的Activity
 */

public abstract class AccountBaseActivity extends YPActivity {

    @Override
    protected void initListeners() {
        registerLocalReceiver(); // 因为该页面需要finish, 登录成功后，广播接收器会执行onRegisterLoginFinish方法，从而实现finish
    }

    @Override
    public void onRegisterLoginFinish() {
        super.onRegisterLoginFinish();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListeners, so the receiver does not outlive the
        // screen.
        unRegisterLocalReceiver();
    }
}
