/*
 * Builds one shared Retrofit client whose OkHttp pipeline may first redirect each request to
 * another server and then applies a connectivity-based cache policy, and whose ApiService calls
 * come back as RxJava Observables. The fields form a chain that Java initialises in declaration
 * order: the interceptors feed the OkHttpClient, the client feeds Retrofit, and Retrofit creates
 * the ApiService proxy. Each field must therefore stay below the ones it reads. getInstance lazily
 * creates the single instance, and callers reach the service or the raw client through the two
 * getters.
 */
package com.elredor.lovewords.api;

import com.google.gson.GsonBuilder;
import com.elredor.lovewords.AppContext;
import com.elredor.lovewords.util.NetWorkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 *描述: 获取retrofit实例
 */
public class ApiRetrofit {
    private String TAG = "ApiRetrofit";
    /**
     * Volatile so that a thread that sees a non-null value in getInstance's unlocked check also
     * sees the fully built fields.
     */
    private static volatile ApiRetrofit mApiRetrofit;

    // Offline: serve cached responses up to 28 days old; online: always revalidate
    private Interceptor mCacheInterceptor = chain -> {
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // These directives are attached only to requests made while offline: max-age 0 together
        // with max-stale of 365 days accepts a stale response up to a year past its freshness.
        cacheBuilder.maxAge(0, TimeUnit.SECONDS);
        cacheBuilder.maxStale(365, TimeUnit.DAYS);
        CacheControl cacheControl = cacheBuilder.build();
        Request request = chain.request();
        // Connectivity is read once before proceeding and again afterwards, so the request branch
        // and the response branch can differ if the network changes during the call.
        if (!NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        Response originalResponse = chain.proceed(request);
        if (NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            int maxAge = 0;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ,max-age=" + maxAge)
                    .build();
        } else {
            // 60*60*24*28 = 2,419,200 seconds, which is 28 days.
            int maxStale = 60 * 60 * 24 * 28;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    };

    // When the system property lovewords.server is set, every request goes to that address, path and query kept.
    private Interceptor mServerInterceptor = chain -> {
        String server = System.getProperty("lovewords.server");
        Request request = chain.request();
        // With the property unset, the request passes through untouched.
        if (server == null) {
            return chain.proceed(request);
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed value. If the value names no
        // port, to.port() is the scheme's default (443 for https), so the request's own port is
        // always replaced.
        HttpUrl to = HttpUrl.get(server);
        return chain.proceed(request.newBuilder()
                .url(request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                .build());
    };

   /**
    * Interceptors run in registration order, so the server rewrite happens before the cache
    * interceptor sees the request. The cache interceptor is also added as a network interceptor,
    * where it runs again only for calls that actually reach the network.
    */
   private OkHttpClient mClient = new OkHttpClient.Builder()
            .addInterceptor(mServerInterceptor)
            .addInterceptor(mCacheInterceptor)
            .addNetworkInterceptor(mCacheInterceptor)
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .build();

  /**
   * Scalars is registered before Gson, so ApiService methods returning String get the raw body
   * text, and every other return type falls through to Gson.
   */
  private  final Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl(ApiConstant.BASE_SERVER_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(mClient)
            .build();

    /**
     * Retrofit generates the ApiService implementation once per instance, and getApiService hands
     * out this same proxy.
     */
    private ApiService mApiService = mRetrofit.create(ApiService.class);


    /**
     * Double-checked locking: the unlocked null test skips the lock once an instance exists, and
     * the second test inside the lock stops two racing threads from each constructing one.
     */
    public static ApiRetrofit getInstance() {
        if (mApiRetrofit == null) {
            synchronized (Object.class) {
                if (mApiRetrofit == null) {
                    mApiRetrofit = new ApiRetrofit();
                }
            }
        }
        return mApiRetrofit;
    }

    public ApiService getApiService() {
        return  mApiService;
    }

    // WXEntryActivity's WeChat requests go through this client too
    public OkHttpClient getClient() {
        return mClient;
    }

}
