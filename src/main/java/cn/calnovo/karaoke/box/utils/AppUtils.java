/*
 * Static app-wide helpers. Several read the server config from ConfigInfoUtil: getUpdateState and
 * checkUpdate decide whether to open ActivityUpdate, and isDeviceAllowed combines config fields
 * with a local time limit kept in shared preferences under DEVICE_CANT_USE_TIME and read from the
 * cant_use_time asset property. Player and render choices persist through the ijk Settings store.
 * exitApp and restartApp tear the process down after stopping services and activities.
 * rebuildMusicIndex refills the music_ids table from music folders on each storage volume and then
 * migrates an old cache database. The rest cover screen size, dp conversion, manifest meta-data
 * and process or launcher checks.
 */
package cn.calnovo.karaoke.box.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cn.calnovo.karaoke.box.activity.ActivityUpdate;
import cn.calnovo.karaoke.box.app.ActivityStack;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.migrations.predicate.PredicateMusicIds;
import cn.calnovo.karaoke.box.migrations.tool.DbMigrations;
import cn.calnovo.karaoke.box.model.dao.DbCache;
import cn.calnovo.karaoke.box.model.dao.TableMusicIds;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.service.AppInstallService;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.storage.StorageInfo;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;

import com.calnovo.sdk.push.MPushAgent;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.sabinetek.swiss.provide.SWDeviceManager;
import com.sabinetek.swiss.provide.SWSDKManager;

import common.base.app.util.SharedPrefsUtil;
import lib.base.core.util.StringUtils;
import common.base.core.utils.VersionUtils;
import lib.log.core.Logger;

import java.io.File;
import java.util.List;

import tv.danmaku.ijk.media.player.core.Settings;

/**
 * app 工具类
 */
public class AppUtils {

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }


    /**
     * 更新标识 0 不更新 ，1 后台提示升级 ， 2 要求必须升级
     */
    public static final int getUpdateState(ConfigBean configBean) {
        try {
            if (configBean.app_update != null) {
                String latestVersion = configBean.app_update.version;
                String forceUpdate = configBean.app_update.forceUpdate;
                if (latestVersion != null && VersionUtils.compareVersion(latestVersion, DeviceInfo.getInstance().getAppVersion()) > 0) {
                    return "1".equals(forceUpdate) ? 2 : 1;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    public static String getMetaData(Context context, String key) {
        String resultData;
        try {
            // A missing meta-data bundle or key makes this chain throw, so the caller gets an
            // empty string and an error log.
            resultData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key).toString();
        } catch (Exception e) {
            Logger.error(e.toString());
            resultData = "";
        }
        return resultData;
    }

    /**
     * 设置播放器
     */
    public static void setPlayer(Context context, int player) {
        // Only player values 1 to 3 are accepted, and the setting is written only when it differs
        // from the stored one.
        if (context != null && player > 0 && player < 4) {
            Settings mSettings = new Settings(context.getApplicationContext());
            if (mSettings.getPlayer() != player) {
                mSettings.setPlayer(player);
            }
        }
    }

    private static void migrateCache(String path) {
        // Called by rebuildMusicIndex once an old cache_db file exists. It passes that path with
        // music_ids given for both table arguments.
        DbMigrations.INSTANCE.transferCache(path, PredicateMusicIds.class, "music_ids", "music_ids");
    }


    public static boolean isDefaultLauncher(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // The HOME intent resolves to the system default. The result is true only if the resolved
            // activity belongs to this package, and any exception gives false.
            ResolveInfo resInfo = packageManager.resolveActivity(intent, 0);
            if (resInfo != null) {
                String currentHomePackage = resInfo.activityInfo.packageName;
                if (context.getPackageName().equals(currentHomePackage)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * PowerManager.reboot needs the REBOOT permission, which only a system app holds.
     */
    public static boolean canReboot(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.REBOOT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设置渲染器
     */
    public static void setRender(Context context, int render) {
        // Same 1 to 3 range and write-on-change rule as setPlayer, applied to the render setting.
        if (context != null && render > 0 && render < 4) {
            Settings mSettings = new Settings(context.getApplicationContext());
            if (mSettings.getRender() != render) {
                mSettings.setRender(render);
            }
        }
    }

    /**
     * 校验更新
     */
    public static final boolean checkUpdate(Context context) {

        try {
            ConfigBean configBean = ConfigInfoUtil.Companion.getInstanceLazy().loadConfig(context);
            if (configBean != null && getUpdateState(configBean) > 0) {
                //启动更新
                configBean.app_update.isAppUpdate = true;
                // The update object, flagged with isAppUpdate just above, is passed whole as a
                // parcelable under "update".
                Bundle bundle = new Bundle();
                bundle.putParcelable("update", configBean.app_update);
                Intent intent = new Intent(context, ActivityUpdate.class);
                intent.putExtras(bundle);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Thrown only to reach the catch below, so false means either that no update is
                // due or that loading or launching failed.
                throw new RuntimeException("已经是最新版本");
            }
        } catch (Exception e) {
            Logger.warn(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 重启应用
     */
    public static void restartApp(Context context) {
        // Activities are finished and the launch intent is sent before the process is killed.
        // System.exit runs only if killProcess returns.
        ActivityStack.getInstance().finishAll();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * 退出应用
     */
    public static void exitApp(Context context) {
        // Stats, the USB receiver, the push agent and both services are stopped first. Then the SW
        // device is disconnected, the stats cache is released and activities are finished before
        // the process ends.
        MiStatController.getInstance().stop();
        DeviceInfo.getInstance().unregisterUsbReceiver(context);
        MPushAgent.getInstance(context).shutdown();
        context.stopService(new Intent(context, MainService.class));
        context.stopService(new Intent(context, AppInstallService.class));
        try {
            // Disconnect errors are logged and swallowed so the rest of the exit still runs.
            if (SWSDKManager.initialized() && SWDeviceManager.getInstance().isConnected()) {
                SWDeviceManager.getInstance().disconnect();
            }
        } catch (Exception e) {
            Logger.error("" + e.toString());
        }
        MiStatController.getInstance().releaseCache();
        ActivityStack.getInstance().finishAll();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static int getPlayer2(Context context) {
        Settings mSettings = new Settings(context.getApplicationContext());
        return mSettings.getPlayer();
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the resource display metrics are used instead.
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }

        Point outPoint = new Point();

        int version = Build.VERSION.SDK_INT;
        // From API 17, getRealSize gives the full display including system bars. Older versions
        // use getSize, which excludes them.
        if (version >= 17) {
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(outPoint);
        } else {
            Display display = windowManager.getDefaultDisplay();
            display.getSize(outPoint);
        }
        return outPoint.y;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        Point outPoint = new Point();
        int version = Build.VERSION.SDK_INT;
        // Same API 17 split as getScreenHeight, returning the width.
        if (version >= 17) {
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(outPoint);
        } else {
            Display display = windowManager.getDefaultDisplay();
            display.getSize(outPoint);
        }
        return outPoint.x;
    }

    public static int getRender2(Context context) {
        Settings mSettings = new Settings(context.getApplicationContext());
        return mSettings.getRender();
    }

    /**
     * Checks run in order and the first match decides. No serial number gives false, and no config
     * falls back to the local time limit. channelState 0 gives false, and a deviceStatus of 0 or
     * less gives false. A deviceStatus of 1 uses the local time limit, and any larger deviceStatus
     * is treated as an expiry time compared with the server's currentTime.
     */
    public static boolean isDeviceAllowed(Context context) {

        String serialNumber = DeviceInfo.getInstance().getSerialNumber();
        if (StringUtils.isEmpty(serialNumber)) {
            return false;
        }

        ConfigBean configBean = ConfigInfoUtil.Companion.getInstanceLazy().loadConfig(context);
        if (configBean == null) {
            return isTimeLimited(context);
        }

        if (configBean.channelState == 0) {
            return false;
        }

        long deviceStatus = configBean.deviceStatus;
        if (deviceStatus <= 0) {
            return false;
        }

        if (deviceStatus == 1) {
            return isTimeLimited(context);
        }

        if (deviceStatus > 1) {
            long currentTime = configBean.currentTime;
            // Refuses only when the server time passes the threshold and exceeds deviceStatus. For
            // example, deviceStatus 1900000000000 with currentTime 2000000000000 is refused, while
            // a currentTime of 0 is allowed.
            if (currentTime > 1483200000000L && currentTime > deviceStatus) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true when use is still permitted. The asset's cant_use_time overwrites the stored
     * value whenever they differ, and the stored value defaults to 1. A value of 0 means not
     * permitted, and negative values or 1 mean no limit. Otherwise use is permitted while the
     * clock is at or before cantUseTime, or at or below 1483200000000 ms. For example,
     * 1700000000000 with the clock at 1800000000000 gives false. Any failure, such as a missing or
     * non-numeric property, returns true.
     */
    private static boolean isTimeLimited(Context context) {
        try {
            long cantUseTime = SharedPrefsUtil.get(context, "DEVICE_CANT_USE_TIME", 1L);
            long newCantUseTime = Long.parseLong(PropertiesReader.getInstance().readAssetProperty(context, "cant_use_time"));
            if (cantUseTime != newCantUseTime) {
                SharedPrefsUtil.put(context, "DEVICE_CANT_USE_TIME", newCantUseTime);
                cantUseTime = newCantUseTime;
            }
            if (cantUseTime != 0) {
                return cantUseTime <= 1 || System.currentTimeMillis() <= 1483200000000L
                        || System.currentTimeMillis() <= cantUseTime;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Finds this pid among the running processes. The result is true when that process name equals
     * the package name, or when no name was found, so a failed lookup counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }
        return processName.equals(context.getPackageName()) || StringUtils.isEmpty(processName);
    }


    public static void rebuildMusicIndex(Context context) {
        // Uses a class-level lock, so two rebuilds in this process never interleave their table
        // drops and inserts.
        synchronized (AppUtils.class) {

            //构建快速索引
            long startTime = System.currentTimeMillis();
            List<StorageInfo> storageInfos = MusicFileManager.getInstance().getStorageInfoList();
            if (storageInfos != null) {
                try {
                    DatabaseWrapper writableDatabase = FlowManager.getWritableDatabase(DbCache.class);
                    // The table is dropped and recreated outside the transaction, so it stays
                    // empty even when the inserts below are rolled back.
                    writableDatabase.execSQL("drop table if exists music_ids");
                    writableDatabase.execSQL("CREATE TABLE if NOT EXISTS 'music_ids' (ids int)");
                    writableDatabase.beginTransaction();
                    boolean isTransactionSuccess = false;
                    for (StorageInfo storageInfo : storageInfos) {
                        if (TextUtils.isEmpty(storageInfo.getPath())) {
                            continue;
                        }
                        File pathTree = new File(storageInfo.getPath() + "/CalnovoBox/Music/");
                        File[] fileList;
                        if (pathTree.exists() && !pathTree.isFile() && (fileList = pathTree.listFiles()) != null && fileList.length != 0) {
                            for (File musicFile : fileList) {
                                try {
                                    // Only names under <storage>/CalnovoBox/Music/ with no dot and
                                    // without "download" are indexed. For example 12345 is kept,
                                    // while 12345.mp4 and 12345download are skipped.
                                    if (!musicFile.getName().contains("download") && !musicFile.getName().contains(".")) {
                                        // 文件名作为参数绑定,避免拼接SQL
                                        DatabaseStatement statement = writableDatabase.compileStatement("INSERT INTO music_ids (ids) VALUES (?)");
                                        try {
                                            statement.bindString(1, musicFile.getName());
                                            statement.executeInsert();
                                        } finally {
                                            statement.close();
                                        }
                                        isTransactionSuccess = true;
                                    }
                                } catch (Exception e) {
                                    // A failed insert is logged, and the remaining files are still
                                    // indexed.
                                    Logger.info("update local music file info error(%s)", e.getMessage());
                                }
                            }
                        }
                    }
                    // Commits only when at least one insert succeeded. Otherwise endTransaction
                    // rolls the transaction back.
                    if (isTransactionSuccess)
                        writableDatabase.setTransactionSuccessful();
                    writableDatabase.endTransaction();
                } catch (Exception e) {
                    Logger.info("update local music file info error(%s)", e.getMessage());
                }
            }

            Logger.info("update local music file info time(%dms)", System.currentTimeMillis() - startTime);

            Delete.tables(TableMusicIds.class);

            // 迁移旧的cache
            File databaseDir = context.getDatabasePath("cache_db");
            if (databaseDir != null) {
                // Builds the old cache path from the cache_db database path plus the DbCache
                // extension name.
                File cacheFile = new File(databaseDir.getAbsolutePath() + FlowManager.getDatabase(DbCache.class).getDatabaseExtensionName());
                if (cacheFile.exists()) {
                    migrateCache(cacheFile.getAbsolutePath());
                }
            }

            // Measured from the same start time, so this total includes the index rebuild.
            Logger.info("migrate local music file info time(%dms)", System.currentTimeMillis() - startTime);
        }
    }

}
