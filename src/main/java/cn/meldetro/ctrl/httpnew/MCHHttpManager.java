/*
 * Builds, once per process, the Retrofit service for the newer API. The OkHttp client has
 * 30-second connect and read timeouts and LogInterceptor; the base URL comes from HttpSetting, the
 * converter from MCHGsonConverterFactory, and call adapters from RxJava. Callers reach the
 * ApiServers proxy through getInstance().getApiServers().
 */
package cn.meldetro.ctrl.httpnew;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 新接口的Retrofit单例：请求经LogInterceptor补上账号参数
 */
public class MCHHttpManager {
    private static MCHHttpManager httpManager;
    private ApiServers apiServers;

    public static MCHHttpManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a client.
        if (httpManager == null) {
            synchronized (MCHHttpManager.class) {
                if (httpManager == null) {
                    httpManager = new MCHHttpManager();
                }
            }
        }
        return httpManager;
    }

    private MCHHttpManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpSetting.baseUrl)
                .addConverterFactory(MCHGsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
        apiServers = retrofit.create(ApiServers.class);
    }

    public ApiServers getApiServers() {
        return apiServers;
    }
}
