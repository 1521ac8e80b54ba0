package cn.calnovo.karaoke.box.lifecycle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.calnovo.karaoke.box.consts.AppConstants;

import com.danikula.videocache.strategy.Strategy;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 小米统计插件
 *
 */
public class MiStatController extends ExtendedController {
    /**
     * volatile lets the double-checked getter publish only a fully constructed instance. The
     * private constructor keeps it the single one.
     */
    private volatile static MiStatController instance;
    private MiStatController() {
    }
    public static MiStatController getInstance() {
        if (instance == null) {
            synchronized (MiStatController.class) {
                if (instance == null) {
                    instance = new MiStatController();
                }
            }
        }
        return instance;
    }



    /**
     * Reads UMENG_CHANNEL from manifest metadata. "official" survives only when the lookup throws,
     * for example when there is no metadata bundle. Metadata without the key gives null.
     */
    private String getUmengAppKey(Context ctx) {
        String channel = "official";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
        }
        return channel;
    }

    public Strategy getStrategy() {
        return Strategy.With;
    }

    @Override
    public void initEngine(Context ctx) {
        // Base microphone setup runs first. Push registration and statistics then both use the app
        // id as a string with the shared app key.
        super.initEngine(ctx);
        MiPushRegistar.register(ctx, String.valueOf(AppConstants.appId), AppConstants.appKey);
        MiStatInterface.initialize(ctx, String.valueOf(AppConstants.appId), AppConstants.appKey, getUmengAppKey(ctx));
        MiStatInterface.setUploadPolicy(0, 0L);
    }
    @Override
    public void onPageEnd(Context ctx,Class clazz) {
        super.onPageEnd(ctx, clazz);
        // A null context skips recording. Otherwise clazz must be non-null.
        if(ctx != null){
            MiStatInterface.recordPageEnd(ctx, clazz.getSimpleName());
        }
    }
    @Override
    public void onPageStart(Context ctx,Class clazz) {
        super.onPageStart(ctx, clazz);
        if(ctx != null){
            MiStatInterface.recordPageStart(ctx, clazz.getSimpleName());
        }
    }
    @Override
    public void onDestroy(Context ctx) {
        super.onDestroy(ctx);
    }
    @Override
    public void onStart(Context ctx) {
        super.onStart(ctx);
    }
}
