/*
 * Application class that sets up process-wide services in onCreate. Analytics starts in every
 * process. Only the main process goes on to set the cache path, file manager, logging, EasyHttp,
 * the ad SDK, layout scaling and the DBFlow database with its indexes. The class also holds the
 * latest network info given to setNetworkInfo. The static instance is assigned last, so
 * getInstance returns null before onCreate finishes and in any process that is not the main one.
 */
package cn.calnovo.karaoke.box.app;

import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import cn.braletor.sdk.advert.CIBNAd;
import cn.calnovo.karaoke.box.api.ServerUrls;
import cn.calnovo.karaoke.box.api.convert.JsonCacheConverter;
import cn.calnovo.karaoke.box.api.interceptor.ParamsInterceptor;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.dao.TablePlayHistory_Table;
import cn.calnovo.karaoke.box.model.dao.TablePlayList_Table;
import cn.calnovo.karaoke.box.model.proxy.ProxyProperty;
import cn.calnovo.karaoke.box.model.response.MusicInfo_Table;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.utils.ContextHolder;
import cn.calnovo.track.Track;

import com.raizlabs.android.dbflow.config.AppGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.TrackGeneratedDatabaseHolder;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;

import lib.base.core.init.LibInitializer;
import lib.log.core.LogConfig;
import lib.log.core.LogPrinter;
import lib.log.core.Logger;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class App extends MultiDexApplication {
    private static App instance;
    private MainService.NetworkInfoExt networkInfo;
    /**
     * Taken from the first available of four directories. If all are null it stays null, and
     * initEasyHttp then sets no cache directory.
     */
    public static String cacheDirPath;


    public static App getInstance() {
        return instance;
    }

    /**
     * <p>描述：初始化RxEasyHttp请求框架，并进行配置</p>
     */
    private void initEasyHttp() {
        EasyHttp.init(this);
        // Timeouts are in milliseconds: 60 s for read and write, 30 s for connect. Up to 2 retries
        // are made, starting at 500 ms and growing by 500 ms each time. The cache is capped at 50
        // MiB (52,428,800 bytes). The default mode is NO_CACHE, so the encrypting converter is
        // used only by requests that choose another mode.
        EasyHttp.getInstance().debug("karaokeRxEasyHttp", false)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(60 * 1000)
                .setConnectTimeout(30 * 1000)
                .setRetryCount(2)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500)
                .setBaseUrl(ServerUrls.portalUrl) //设置全局URL
                .setCacheMaxSize(50 * 1024 * 1024L)
                .setCacheVersion(1)
                .setCacheTime(-1L)
                .setCertificates()
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheDiskConverter(new JsonCacheConverter())
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addInterceptor(new ParamsInterceptor());
        // Relies on cacheDirPath, so onCreate must set the path before calling initEasyHttp.
        if (cacheDirPath != null) EasyHttp.getInstance().setCacheDirectory(new File(cacheDirPath + "/request_cache"));
        // An HTTP proxy is set only when ProxyProperty supplies a non-empty host.
        if (!TextUtils.isEmpty(ProxyProperty.getHost())) EasyHttp.getInstance().setOkproxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ProxyProperty.getHost(), ProxyProperty.getPort())));
    }

    /**
     * 更新网络信息
     */
    public void setNetworkInfo(MainService.NetworkInfoExt networkInfo) {
        this.networkInfo = networkInfo;
    }

    /**
     * 返回网络状态
     *
     * @return true 可用<br/>
     * false 不可用
     */
    public boolean isNetworkAvailable() {
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the main-process check, so it starts in every process of the app.
        MiStatController.getInstance().initEngine(this);

        //非主进程返回
        if (!AppUtils.isMainProcess(this)) return;

        //缓存路径
        if (getExternalCacheDir() != null) {
            // Fallback order is external cache, then external files, then internal cache, then
            // internal files.
            cacheDirPath = getExternalCacheDir().getAbsolutePath();
        } else if (getExternalFilesDir(null) != null) {
            cacheDirPath = getExternalFilesDir(null).getAbsolutePath();
        } else if (getCacheDir() != null) {
            cacheDirPath = getCacheDir().getAbsolutePath();
        } else if (getFilesDir() != null) {
            cacheDirPath = getFilesDir().getAbsolutePath();
        }

        //音乐文件管理器初始化
        MusicFileManager.init(1536);

        //Track 初始化
        Track.$();

        //Logger工具
        LogConfig.LogConfigBuilder builder = LogConfig.newBuilder();
        builder.tag("LOGGER");
        LogConfig config = builder.build();
        // isLoggable always returns false, so this printer passes nothing through.
        Logger.addPrinter(new LogPrinter(config) {
            @Override
            public boolean isLoggable(int level, String tag) {
                return false;
            }
        });
        ContextHolder.getInstance().init(this);
        //日志文件
        cn.calnovo.karaoke.box.utils.Logger.getInstance().init(this);

        //http 请求框架初始化
        initEasyHttp();

        //lib 初始化
        new LibInitializer();

        //广告 SDK 初始化
        CIBNAd.init(this, System.getProperty("advert.appid"), false);

        //自动布局初始化
        com.zhy.autolayout.d.a autoLayoutConfig = com.zhy.autolayout.d.a.g();
        autoLayoutConfig.f();
        autoLayoutConfig.a(this);

        //FlowManager初始化
        final FlowConfig.Builder builder1 = new FlowConfig.Builder(this)
                .addDatabaseHolder(AppGeneratedDatabaseHolder.class)
                .addDatabaseHolder(TrackGeneratedDatabaseHolder.class);
        // Must come before the index creation below, which works through the initialized
        // FlowManager.
        FlowManager.init(builder1.build());
        MusicInfo_Table.index_index_serial_no.createIfNotExists();
        MusicInfo_Table.index_index_local.createIfNotExists();
        TablePlayList_Table.index_index_play_sort.createIfNotExists();
        TablePlayHistory_Table.index_index_history_sort.createIfNotExists();
        // Assigned only after every step above has finished.
        instance = this;
    }
}
