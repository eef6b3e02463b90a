package cc.elnoria.app.common.event;

/**
 * Carries the error code of a WeChat pay result.
 */
public class WxPayEvent extends BaseEvent {

    private int errorCode;

    public WxPayEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
