/*
 * Builds one shared OkHttpClient and Retrofit pair inside a double-checked-locking singleton, and
 * exposes the ApiService generated from them. The client adds Authorization, Accept-Language and
 * User-Agent headers to each request, rewrites cache headers by connectivity, caches responses in
 * a 50 MB directory, resolves IPv4 addresses first and takes its TLS setup from SslConfig.
 * initOkHttp must run before initRetrofit, because Retrofit is built on the static client. Static
 * helpers serialize maps or objects with fastjson into JSON request bodies.
 */
package cc.elnoria.app.util.net;

import android.os.Build;
import android.text.TextUtils;

import cc.elnoria.app.api.ApiService;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.NetworkUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * Retrofit封装类
 */
public class RetrofitClient {

    // 用户代理，设备基本信息（devn),OS版本号（osv),app版本号(appv),网络类型(ns),渠道代码(channel),系统平台类型‘Android’或者’iOS‘(type)
    public final static String USER_AGENT_FORMAT = "devn=%s;osv=%s;appv=%s;ns=%s;channel=%s;type=Android";
    /**
     * Content type for every body built by the helpers below.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final String BASIC_USER = "YOUR_BASIC_USER";
    private static final String BASIC_PASSWORD = "YOUR_BASIC_PASSWORD";

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile RetrofitClient instance;
    /**
     * Set by the constructor; getOkHttpClient returns null until getInstance has run once.
     */
    private static OkHttpClient okHttpClient;
    public static Retrofit retrofit;

    /**
     * Computed once at class load from the default locale, for example "zh-CN"; later locale
     * changes are not picked up.
     */
    public final static String LANGUAGE = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

    private ApiService apiService;

    private RetrofitClient() {
        initOkHttp();
        initRetrofit();
    }

    public static RetrofitClient getInstance() {

        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 初始化 OkHttp，带 50MB 缓存
     */
    private void initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // getExternalCacheDir may return null when external storage is unavailable, and File(null,
        // "with") then resolves "with" as a relative path.
        File cacheFile = new File(AppContext.getContext().getExternalCacheDir(), "with");
        // 1024 * 1024 * 50 = 52,428,800 bytes.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 50);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Basic credentials by default, replaced whenever AccountHelper yields a non-empty
                // token: token "abc" gives "Bearer abc".
                String credential = Credentials.basic(BASIC_USER, BASIC_PASSWORD);

                if (!TextUtils.isEmpty(AccountHelper.getUserToken())) {
                    credential = String.format("Bearer %s", AccountHelper.getUserToken());
                }

                // Built per request, so the User-Agent reports the network type and token current
                // at the moment of the call.
                Request request = chain.request().newBuilder()
                        .addHeader("Authorization", credential)
                        .addHeader("Accept-Language", LANGUAGE)
                        .addHeader("User-Agent", String.format(USER_AGENT_FORMAT,
                                Build.MODEL,
                                String.valueOf(Build.VERSION.SDK_INT),
                                AppInfo.getVersionName(),
                                NetworkUtils.getNetworkType(),
                                ApiPaths.channelCode))
                        .build();
                return chain.proceed(request);
            }
        });

        // Connectivity is checked before and after proceeding: an online response gets max-age=0,
        // so it is stored but stale at once, and an offline one gets only-if-cached with
        // max-stale.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                if (!NetworkUtils.isConnected()) {
                    request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                }

                Response response = chain.proceed(request);
                if (NetworkUtils.isConnected()) {
                    int maxAge = 0;
                    return response.newBuilder()
                            .addHeader("Cache-Control", "public, max-age=" + maxAge)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    // 无网络时，设置超时为4周
                    int maxStale = 60 * 60 * 24 * 28;
                    // max-stale is 60 * 60 * 24 * 28 = 2,419,200 seconds.
                    return response.newBuilder()
                            .addHeader("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("Pragma")
                            .build();
                }
            }
        });

        builder.cache(cache);
        builder.retryOnConnectionFailure(true);
        // The socket factory, trust manager and hostname verifier all come from SslConfig.
        SslConfig.SslContextHolder sslContextHolder = SslConfig.getSslContextHolder();
        builder.sslSocketFactory(sslContextHolder.sslSocketFactory, sslContextHolder.trustManager);
        builder.hostnameVerifier(SslConfig.hostnameVerifier);
        // Connections try IPv4 addresses before IPv6 ones.
        builder.dns(new IPv4FirstDns());
        okHttpClient = builder.build();
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // fastjson converts request and response bodies, and the RxJava adapter lets ApiService
        // methods return Observables.
        builder.baseUrl(ApiPaths.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofit = builder.build();
        // The service proxy is created once here; getApiService returns that same instance.
        apiService = retrofit.create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * 构建JSON对象
     */
    public static RequestBody buildJsonBody(Map<String, String> map) {
        // Null for a null or empty map, so callers must accept a missing body.
        RequestBody body = null;
        if (map != null && map.size() > 0) {
            body = RequestBody.create(MEDIA_TYPE, JSON.toJSONString(map));
        }
        return body;
    }

    /**
     * 构建JSON对象
     */
    public static RequestBody buildSingleEntryBody(String key, String value) {

        RequestBody body = null;

        // A null value becomes an empty string: key "name" with null serializes to {"name":""}.
        if (value == null) value = "";

        int mapSize = 1;
        HashMap<String, String> map = new HashMap<>(mapSize);
        map.put(key, value);
        body = RequestBody.create(MEDIA_TYPE, JSON.toJSONString(map));

        return body;
    }

    public static RequestBody toJsonBody(Object object) {
        // Null for a null object; otherwise fastjson serializes the object as it stands.
        RequestBody body = null;
        if (object != null) {
            body = RequestBody.create(MEDIA_TYPE, JSON.toJSONString(object));
        }
        return body;
    }

}
