/*
 * Keeps one shared Retrofit setup behind a lazily created singleton: the constructor builds an
 * OkHttpClient with long timeouts, a Retrofit on HttpSetting.baseUrl with this package's Gson
 * converter and the RxJava call adapter, and then the ApiServers proxy from that Retrofit. Callers
 * go through getInstance and then use getApiServers or getRetrofit.
 */
package cn.meldetro.ctrl.httpnew;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class MCHHttpUploadManager<T extends ModlesBase> {
     private static MCHHttpUploadManager httpManager;
    public Retrofit getRetrofit() {
        return retrofit;
    }

    public ApiServers getApiServers() {
        return apiServers;
    }  
    /**
     * 获得HttpUploadManager实例对象
     *
     * @return HttpUploadManager实例对象
     */
    public static MCHHttpUploadManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance.
        if (httpManager == null) {
            synchronized (MCHHttpUploadManager.class) {
                if (httpManager == null) {
                    httpManager = new MCHHttpUploadManager();
                }
            }
        }
        return httpManager;
    }
    private Retrofit retrofit;
    private ApiServers apiServers;
    OkHttpClient mOkHttpClient;

    //构造方法私有
    private MCHHttpUploadManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.connectTimeout(150, TimeUnit.SECONDS);
        builder.readTimeout(150, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl(HttpSetting.baseUrl)
                .addConverterFactory(MCHGsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(mOkHttpClient)
                .build();
        // Retrofit builds the ApiServers implementation from its annotations, so ApiServers must
        // be an interface; with the adapter above its methods can return RxJava types.
        apiServers = retrofit.create(ApiServers.class);
    }
}
