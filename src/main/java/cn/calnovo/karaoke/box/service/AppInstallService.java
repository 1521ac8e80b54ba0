/*
 * Installs an APK file on a background worker and reports each outcome as an EventBus
 * EventInstallState carrying the package name. startInstall queues an intent, onHandleIntent
 * unpacks it, and runInstall chooses between opening the system installer view
 * (launchInstallForFile then launchInstallIntent) and a direct install. Above Android M the direct
 * route first runs a `pm install` shell process and, if that fails, a reflective PackageManager
 * call; on older releases it uses WifiUtils.install. The static installing flag is shared state:
 * it is set true when a direct install starts and false whenever the request falls back to the
 * installer view.
 */
package cn.calnovo.karaoke.box.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.model.event.EventInstallState;
import cn.calnovo.karaoke.box.utils.AppUtils;

import core.base.common.utils.SystemUtils;
import common.base.core.util.WifiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * As an IntentService, requests are handled one at a time on a single worker thread, so a second
 * startInstall waits until the current install returns.
 */
public class AppInstallService extends IntentService {
    private static final String ACTION_INSTALL = "com.calnovo.karaoke.service.action.install";

    private static final String EXTRA_FILEPATH = "com.calnovo.karaoke.service.extra.filePath";
    private static final String EXTRA_PACKAGENAME = "com.calnovo.karaoke.service.extra.packageName";
    /**
     * Public static, so other classes can read it without a service instance; only runInstall
     * writes it.
     */
    public static boolean installing = false;

    public AppInstallService() {
        super("AppInstallService");
    }

    /**
     * Starts this service to install the given file. If the service is
     * already performing a task this action will be queued.
     */
    public static void startInstall(Context context, String filePath, String packageName) {
        Intent intent = new Intent(context, AppInstallService.class);
        intent.setAction(ACTION_INSTALL);
        intent.putExtra(EXTRA_FILEPATH, filePath);
        intent.putExtra(EXTRA_PACKAGENAME, packageName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, or with no action, are dropped silently.
            if (ACTION_INSTALL.equals(action)) {
                final String filePath = intent.getStringExtra(EXTRA_FILEPATH);
                final String packageName = intent.getStringExtra(EXTRA_PACKAGENAME);
                runInstall(filePath, packageName);
            }
        }
    }

    /**
     * Result codes map to events as follows: 1 is success, -4 posts the storage-failure event, and
     * any other value falls back to the installer view. A missing file, or any exception, posts
     * PACKAGE_INSTALL_FAIL.
     */
    private void runInstall(String filePath, String packageName) {
        try {
            // A null filePath makes the File constructor throw NullPointerException, which the
            // catch below turns into the PACKAGE_INSTALL_FAIL event.
            boolean exist = new File(filePath).exists();
            if (exist) {
                // no silent install possible: hand the file to the system installer
                if (!WifiUtils.isConnected(this)
                        && !SystemUtils.canInstallSilently()) {
                    // UI refresh clean
                    EventBus.getDefault().post(new EventInstallState(ACTION_INSTALL_CLEAN, packageName));
                    // CLEAN is posted before the installer view opens, so the UI can drop its
                    // progress state while the user finishes the install by hand.
                    installing = false;
                    launchInstallForFile(this, filePath, 1);
                } else {
                    EventBus.getDefault().post(new EventInstallState(ACTION_INSTALL_START, packageName));
                    installing = true;
                    int result;
                    // if self update
                    boolean selfUpdate = false;
                    // if auto open after update
                    boolean autoOpen = false;
                    // if auto reboot after silent update
                    boolean autoReboot = false;

                    // silent installation control with shell os.
                    if (getPackageName().equals(packageName)) {
                        // Self update applies only when the target package is this app's own
                        // package; the two follow-up choices are read now, before the install
                        // replaces the running app.
                        selfUpdate = true;
                        autoOpen = WifiUtils.isAutoOpen(this);
                        autoReboot = AppUtils.isDefaultLauncher(this);
                    }

                    // SDK_INT > M means API 24 and above; API 23 itself takes the WifiUtils path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        result = installViaShell(packageName, filePath);
                        // The reflective route runs only when the shell did not report success.
                        // For example, a shell result of -1000000 leads to one installPackage
                        // attempt.
                        if (result != 1) {
                            result = installViaPackageInstaller(filePath);
                        }
                    } else {
                        result = WifiUtils.install(this, filePath);
                    }
                    if (result == 1) {
                        // self update success then reboot if required
                        if (selfUpdate) {
                            EventBus.getDefault().post(new EventInstallState(Intent.ACTION_PACKAGE_ADDED, packageName));
                            // Reboot happens only for a self update on a device where this app is
                            // the default launcher and auto-open is off.
                            if (autoReboot && !autoOpen) {
                                PowerManager pManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                                if (pManager != null)
                                    pManager.reboot(null);
                            }
                        }
                    } else if (result != -4) {
                        // when install fail launch install view for file
                        installing = false;
                        // Reached for any code except 1 and -4, including the -1000000 that both
                        // silent routes return on failure.
                        EventBus.getDefault().post(new EventInstallState(ACTION_INSTALL_CLEAN, packageName));
                        launchInstallForFile(this, filePath, 1);
                    } else {
                        EventBus.getDefault().post(new EventInstallState("android.intent.action.PACKAGE_INSTALL_FAIL_STORAGE", packageName));
                    }
                }
            } else {
                EventBus.getDefault().post(new EventInstallState("android.intent.action.PACKAGE_INSTALL_FAIL", packageName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new EventInstallState("android.intent.action.PACKAGE_INSTALL_FAIL", packageName));
        }
    }

    /**
     * 记录安装开始事件
     */
    private static final String ACTION_INSTALL_START = "android.intent.action.ACTION_INSTALL_START";
    /**
     * 记录UI刷新等清楚事件事件
     */
    private static final String ACTION_INSTALL_CLEAN = "android.intent.action.ACTION_INSTALL_CLEAN";

    /**
     * Returns false when the uri is null or when the context is not an Activity, Fragment or
     * Context. When called from this service with requestCode 1, the service is neither an
     * Activity nor a Fragment, so the plain startActivity branch runs.
     */
    private boolean launchInstallIntent(Object context, Uri uri, int requestCode) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);

        //判断uri
        if (uri == null) {
            return false;
        }

        // setFlags replaces any earlier flags; the later addFlags keeps this grant and adds
        // NEW_TASK. NEW_TASK is needed to start an activity from a non-Activity context such as
        // this service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //授予读取uri的权限
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // 执行意图进行安装

        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A requestCode of -1 or lower always skips the for-result branches.
        if (requestCode > -1 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(installIntent, requestCode);
        } else if (requestCode > -1 && context instanceof Fragment) {
            ((Fragment) context).startActivityForResult(installIntent, requestCode);
        } else if (context instanceof Context) {
            ((Context) context).startActivity(installIntent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * launch installIntent to install app
     *
     * @param context     activity、fragment or context
     * @param filePath    file to install
     * @param requestCode if requestCode > -1 then start with forResult
     */
    private boolean launchInstallForFile(Object context, String filePath, int requestCode) {
        // Returns false without posting any event; runInstall ignores the return value.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        //Android N 起通过 FileProvider 提供文件 uri
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile((Context) context, ((Context) context).getPackageName() + ".provider.AppFileProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        try {
            return launchInstallIntent(context, fileUri, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // when  Exception for N
            return launchInstallIntent(context, Uri.fromFile(file), requestCode);
        }
    }

    /**
     * Looks up the hidden installPackage(Uri, observer, int, String) on the PackageManager
     * implementation and calls it with a default-constructed observer. Success means only that
     * invoke returned without throwing; nothing waits for the observer, so the install itself may
     * still fail.
     */
    private int installViaPackageInstaller(String patch) {
        try {
            Class iPackageInstallObserver = Class.forName("android.app.PackageInstallObserver");
            Constructor iPackageInstallObserverConstructor = iPackageInstallObserver.getDeclaredConstructor();
            iPackageInstallObserverConstructor.setAccessible(true);
            Object iPackageInstallObserverInstance = iPackageInstallObserverConstructor.newInstance();
            PackageManager pm = getPackageManager();
            Method installMethod = pm.getClass().getDeclaredMethod("installPackage", Uri.class, iPackageInstallObserver, int.class, String.class);
            installMethod.setAccessible(true);
            installMethod.invoke(getPackageManager(), Uri.fromFile(new File(patch)), iPackageInstallObserverInstance, 0x00000002, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1000000;
        }
        return 1;
    }

    /**
     * install via shell
     *
     * @param installer
     * @param patch
     * @return 1 for success, -1000000 for failure
     */
    private int installViaShell(String installer, String patch) {
        File f = new File(patch);
        // Rejects an empty path, a missing or empty file, or a directory with -1000000 before any
        // process is started.
        if (patch == null || patch.length() <= 0 || f.length() <= 0
                || !f.exists() || !f.isFile()) {
            return -1000000;
        }

        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();

        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        Process process = null;

        int result = -1000000;

        try {
            // The packageName from runInstall is passed as the -i installer name. -r allows
            // replacing an already installed package, and --user 0 targets the primary user.
            ProcessBuilder builder = new ProcessBuilder("pm", "install", "-i", installer, "--user", "0", "-r", patch);

            process = builder.start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String s;
            // Standard output is read to the end before standard error; lines are joined without
            // separators.
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }

            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the process started, so the readers are closed and the process
            // destroyed on every path.
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                process.destroy();
            }
        }

        // Success is judged only from the standard output text, not from the exit code. For
        // example, output "Success" gives 1; empty output, or output from a process that never
        // started, gives -1000000.
        if (successMsg.toString().contains("Success") || successMsg.toString().contains("success")) {
            result = 1;
        } else {
            result = -1000000;
        }

        return result;
    }

}
