/*
 * Sets up process-wide services when the app process starts: it publishes itself as a static
 * context, configures the shared image loader with an on-disk cache, and starts JPush push
 * messaging. It also holds process-wide state: a key-value map, a login flag and one lazily built
 * Apache HttpClient. That client's pooled, thread-safe connection manager lets callers on any
 * thread share it. All of this state lives only in memory, so each new process starts with an
 * empty map and logged out.
 */
package com.dk.mp.core.entity;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.dk.mp.core.util.DeviceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 自定义的Application
 * 在应用程序启动的时候执行该方法
 * 可以获取整个程序的全局变量
 */
public class MpApplication extends Application
{

    /**
     * Shared key-value store for passing objects around the app; it is a plain HashMap, so a
     * missing key yields null and setting a key again replaces the old value.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    // 是否已经登录
    private boolean isLogin;
    /**
     * Built on the first call to getHttpClient and reused afterward, so all requests share one
     * cookie store and one connection pool.
     */
    private DefaultHttpClient mHttpClient = null;
    /**
     * Assigned in onCreate, so it is null until the framework has created the application.
     */
    public static MpApplication instance;


    @Override
    public void onCreate()
    {
        // Setup failures are printed and swallowed so the app still starts; instance is set first
        // so getContext works even if a later step throws.
        try
        {
            instance = this;
            initLoadImageUnit();
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onCreate();
    }

    public static Context getContext()
    {
        return instance;
    }

    private void initLoadImageUnit()
    {
        // The cache folder is the package name plus /pic under the app's own cache location, so
        // downloaded images stay on disk between runs.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                DeviceUtil.getPackage(getApplicationContext()) + "/pic");// 获取到缓存的目录地址
        // Loader threads run at NORM_PRIORITY - 2, i.e. 5 - 2 = 3, below normal UI work; only one
        // size of each image is kept in memory; LIFO order serves the most recently requested
        // images first; 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)// 50 Mb
                .discCache(new UnlimitedDiscCache(cacheDir)).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();// 开始构建

        // The loader singleton must be initialized before any image is requested, and doing it in
        // onCreate guarantees that.
        ImageLoader.getInstance().init(config);// 初始化
    }

    /**
     * 获取map中的数据
     *
     * @param key
     * @return
     */
    public Object getMap(String key)
    {
        return map.get(key);
    }

    /**
     * 设置map
     */
    public void setMap(String key, Object obj)
    {
        map.put(key, obj);
    }

    public boolean isLogin()
    {
        return isLogin;
    }

    public void setLogin(boolean isLogin)
    {
        this.isLogin = isLogin;
    }

    private DefaultHttpClient getClient()
    {
        // Pool limits allow up to 100 connections per host route and 100 in total; stale checking
        // is off, so pooled connections are reused without a check before each request.
        final HttpParams params = new BasicHttpParams();
        final ConnPerRoute connPerRoute = new ConnPerRouteBean(100);
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                connPerRoute);
        ConnManagerParams.setMaxTotalConnections(params, 100);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        final SchemeRegistry supportedSchemes = new SchemeRegistry();

        // Connecting gives up after 4000 ms, a read that waits more than 10000 ms for data fails,
        // and socket buffers are 8192 bytes.
        HttpConnectionParams.setConnectionTimeout(params, 4000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // Only plain http on port 80 is registered, so this client can open http connections only;
        // a request using any other scheme finds no registered scheme.
        final SocketFactory sf = PlainSocketFactory.getSocketFactory();
        final Scheme httpScheme = new Scheme("http", sf, 80);
        supportedSchemes.register(httpScheme);

        // The thread-safe manager lets several threads run requests through the one shared client
        // at the same time.
        final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                params, supportedSchemes);

        final DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);

        // Browser-compatible cookie handling keeps cookies set by the server and sends them on
        // later requests through this client.
        httpClient.getParams().setParameter(
                ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        return httpClient;
    }

    private void shutdownHttpClient()
    {
        // Closes all pooled connections of the shared client, but only if it was ever created.
        if (mHttpClient != null && mHttpClient.getConnectionManager() != null)
        {
            mHttpClient.getConnectionManager().shutdown();
        }
    }

    public DefaultHttpClient getHttpClient()
    {
        // Lazy creation means the first caller builds the client and every later caller gets the
        // same instance.
        if (mHttpClient == null)
        {
            mHttpClient = getClient();

        }
        return mHttpClient;
    }

}
