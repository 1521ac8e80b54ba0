/*
 * A lazily created singleton on top of ExtendedController that fixes this box's capability
 * answers: proxy on, activation off, no account data, privacy always required. It also holds four
 * flags that callers set at run time: offline support, back-to-home, exit dialog and push.
 * initEngine runs the parent's setup first and then registers push and statistics with the same
 * app id and key. Page start and end events go to the parent and are then recorded in the
 * statistics SDK under the class's simple name. The push flag alone also answers all three
 * phone-ordering queries.
 */
package cn.calnovo.karaoke.box.lifecycle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.calnovo.karaoke.box.consts.AppConstants;
import cn.calnovo.karaoke.box.utils.ConfigManager;
import cn.calnovo.karaoke.box.utils.ContextHolder;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.track.Track;

import com.calnovo.sdk.push.MPushAgent;

import com.danikula.videocache.strategy.Strategy;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 小米统计插件
 *
 */
public class MiStatController extends ExtendedController {
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a reference to a half-built object.
     */
    private volatile static MiStatController instance;
    /**
     * These four flags are plain fields that start false until their setters run; no locking
     * guards them.
     */
    private boolean supportLocal;
    private boolean backToHome;
    private boolean exitDialogEnabled;
    private boolean mpushEnabled;
    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private MiStatController() {
    }
    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from building two instances.
     */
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
     * Returns the manifest meta-data value UMENG_CHANNEL. If the lookup throws (unknown package,
     * or metaData null causing a NullPointerException), "official" is kept. If the key is simply
     * absent, getString returns null.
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

    public boolean isUseProxy() {
        return true;
    }

    /**
     * Set from the boot config's supportLocal: songs may then be ordered without a network.
     */
    public void setSupportLocal(boolean supportLocal) {
        this.supportLocal = supportLocal;
    }

    public boolean isOfflineMode() {
        return supportLocal;
    }

    /**
     * Login comes first unless the boot config's loginType is 3 (no login).
     */
    public boolean isLoginRequired() {
        // Loads the boot config again on every call, using the holder's context. Any loginType
        // other than 3 counts as required: 0 gives true, 3 gives false.
        return BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(ContextHolder.getInstance().getContext()).getLoginType() != 3;
    }

    public boolean isPrivacyRequired(Context ctx) {
        return true;
    }

    /**
     * This box drives a second HDMI screen.
     */
    public boolean isHdmiEnabled() {
        return true;
    }

    /**
     * Track switching follows the boot config's original/accompaniment function.
     */
    @Override
    public boolean isTrackSwitchable() {
        // Reads the same ConfigManager switch that PlayerBaseController checks before selecting an
        // audio track or showing the original/accompaniment buttons.
        return ConfigManager.getInstance().isTrackSwitchEnabled();
    }

    public boolean isActivationEnabled() {
        return false;
    }

    public String getActivationCode() {
        return null;
    }

    /**
     * No platform account is signed in on this box, so MainService fetches the user without
     * registering one.
     */
    public boolean hasAccountInfo() {
        return false;
    }

    public String getNickname() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }

    public String getMail() {
        return null;
    }

    public String getHuanId() {
        return null;
    }

    public String getPortrait() {
        return null;
    }

    /**
     * From the launch command: back on the root page goes to the home page, or asks before exit.
     */
    public void setBackCalnovoHome(Boolean backToHome) {
        // The parameter is a boxed Boolean, so passing null throws a NullPointerException when it
        // is unboxed into the field.
        this.backToHome = backToHome;
    }

    public boolean isBackToHome() {
        return backToHome;
    }

    /**
     * Same unboxing rule as setBackCalnovoHome: a null argument throws.
     */
    public void setBackCalnovoNotice(Boolean exitDialogEnabled) {
        this.exitDialogEnabled = exitDialogEnabled;
    }

    public boolean isExitDialogEnabled() {
        return exitDialogEnabled;
    }

    /**
     * The push switch comes from the server's alloc config (config/sysconfig).
     */
    public boolean isAllocConfigNeeded() {
        return true;
    }

    public boolean isMpushAllowed() {
        return true;
    }

    public void setMpushEnabled(boolean mpushEnabled) {
        this.mpushEnabled = mpushEnabled;
    }

    public boolean isMpushEnabled() {
        return mpushEnabled;
    }

    // 手机点歌经由推送
    public boolean isPhoneControlEnabled() {
        // isPhoneControlEnabled, isPhoneEnabled and isPhoneButtonEnabled all return mpushEnabled,
        // so one setMpushEnabled call switches all three together.
        return mpushEnabled;
    }

    public boolean isPhoneEnabled() {
        return mpushEnabled;
    }

    public boolean isPhoneButtonEnabled() {
        return mpushEnabled;
    }

    public void initMpushSdk(Context ctx) {
        // The returned agent is discarded.
        MPushAgent.getInstance(ctx);
    }

    public void initTrackSdk(Context ctx) {
        // ctx is not used, because Track.init takes no arguments.
        Track.init();
    }

    @Override
    public void initEngine(Context ctx) {
        // The parent's setup runs before push registration and statistics init. Both get appId as
        // a string plus appKey, and the channel from getUmengAppKey is the statistics channel.
        super.initEngine(ctx);
        MiPushRegistar.register(ctx, String.valueOf(AppConstants.appId), AppConstants.appKey);
        MiStatInterface.initialize(ctx, String.valueOf(AppConstants.appId), AppConstants.appKey, getUmengAppKey(ctx));
        MiStatInterface.setUploadPolicy(0, 0L);
    }
    @Override
    public void onPageEnd(Context ctx,Class clazz) {
        super.onPageEnd(ctx, clazz);
        // The parent always gets the call, even with a null ctx; only the statistics record is
        // skipped. clazz must be non-null. Two classes with the same simple name in different
        // packages are recorded as one page.
        if(ctx != null){
            MiStatInterface.recordPageEnd(ctx, clazz.getSimpleName());
        }
    }
    @Override
    public void onPageStart(Context ctx,Class clazz) {
        super.onPageStart(ctx, clazz);
        // Same rule as onPageEnd: the parent is always called, the record needs a non-null ctx,
        // and the simple name is the page key.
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
