/*
 * Generic envelope around an API answer: a code, a payload of type T and a message. It does not
 * extend BaseHelper.
 */
package cc.elnoria.app.logic.json;

/**
 * 接口返回的信封：code 为 0 表示成功，data 为数据，message 为说明
 */
public class ResponseJE<T> {
    private int code;
    /**
     * T is the payload class, such as RepairListClassJE; read it only after checking code.
     */
    private T data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
