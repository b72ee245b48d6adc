/*
 * Creates one OkHttpClient and one Retrofit on the first getInstance call, and reuses them for the
 * life of the process. Retrofit uses the RxJava call adapter and the Gson converter. getApiService
 * creates each Retrofit interface proxy once and caches it by its class. The base URL is the one
 * from a preference override when that text parses as a URL, and otherwise the BASE_URL property.
 * Retrofit reads it only once, at construction. OSSHelper calls getBaseUrl on every upload and
 * reuses the same OkHttpClient.
 */
package cn.sylarel.xinangou.lib.base.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app and hands out the modules' ApiService interfaces.
 */
public class HttpClientManager {

    /**
     * volatile lets the double-checked locking in getInstance safely publish the fully built
     * instance to other threads.
     */
    private static volatile HttpClientManager sInstance;

    private final OkHttpClient mOkHttpClient;
    private final Retrofit mRetrofit;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    private HttpClientManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit needs a base URL ending in "/". OSSHelper also appends "upload" directly to
        // this URL.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static HttpClientManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpClientManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpClientManager();
                }
            }
        }
        return sInstance;
    }

    static String getBaseUrl() {
        // the debug environment switch (sylarel://changeEnvironment) may point elsewhere
        String url = PreferencesUtils.getString(BaseApplication.getContext(), "BASE_URL");
        // HttpUrl.parse returns null for text that is not an http or https URL. An unparsable
        // override therefore falls back to the property instead of breaking the Retrofit builder.
        if (url != null && HttpUrl.parse(url) != null) {
            return url;
        }
        return PropertiesManager.getInstance().getProperties(BaseApplication.getContext(), "BASE_URL");
    }

    /**
     * Package-private so OSSHelper can send its multipart requests with the same timeouts as the
     * gateway calls.
     */
    OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * synchronized because the HashMap cache is not thread-safe. It also keeps two threads from
     * each creating a proxy for the same interface.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getApiService(Class<T> service) {
        Object api = mServices.get(service);
        if (api == null) {
            api = mRetrofit.create(service);
            mServices.put(service, api);
        }
        return (T) api;
    }

    public ApiService getApiService() {
        return getApiService(ApiService.class);
    }
}
