/*
 * Lazily caches the ApiService from the RetrofitClient singleton under a lock, so concurrent first
 * calls fetch it once.
 */
package cc.elnoria.app.util.net;

import cc.elnoria.app.api.ApiService;

/**
 * Api 实例持有者
 */
public class ApiHolder {
    static ApiService api;
    protected final static Object apiLock = new Object();

    public static ApiService getApi() {
        synchronized (apiLock) {
            if (api == null) {
                api = RetrofitClient.getInstance().getApiService();
            }
            return api;
        }
    }
}
