/*
 * Shows a pending app or system update passed in the "update" argument, downloads its package
 * through the shared FileDownloader under a fixed task tag, checks its MD5 against the server
 * value, and then installs it. App packages go to AppInstallService, whose result comes back as
 * EventInstallState on the event bus. System packages go to OtaUpgradeUtils, which reports through
 * the ProgressListener callbacks on this fragment. EventDownloadSync events drive the progress bar
 * and size text while downloading. The installing flag swallows keys during an install and is
 * cleared by the failed state, which offers a retry through the same "update now" button. A forced
 * update ("1") blocks back, never shows the cancel button while downloading, and turns "later"
 * into opening Wi-Fi settings or exiting the app.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.downloader.DownloadType;
import cn.calnovo.karaoke.box.downloader.FileDownloader;
import cn.calnovo.karaoke.box.fragment.base.CubeFragment;
import cn.calnovo.karaoke.box.model.event.EventDownloadSync;
import cn.calnovo.karaoke.box.model.event.EventInstallState;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.service.AppInstallService;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.allwinnertech.dragonenter.OtaUpgradeUtils;
import com.allwinnertech.dragonenter.ProgressListener;

import lib.base.core.util.HashUtils;
import common.base.core.util.NetworkUtils;
import lib.base.android.utils.StorageUtils;
import lib.base.core.util.StringUtils;
import common.base.core.util.WifiUtils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUpdateFragment extends CubeFragment implements ProgressListener {
    /**
     * These three flags are captured in startInstall just before an app install begins, and
     * showInstallSuccess reads them to choose between no restart, an app restart or a device
     * reboot.
     */
    private boolean isAppRestartNeeded;
    private boolean isRestartRequired;
    private boolean canRebootDevice;
    @BindView(R.id.fragment_set_title)
    TextView mTitleTV;
    @BindView(R.id.act_upgrade_status_change_tv)
    TextView mUpdateStatusTV;
    @BindView(R.id.act_upgrade_net_latest_version)
    TextView mVersionTV;
    @BindView(R.id.act_upgrade_content)
    TextView mContentTV;
    @BindView(R.id.act_upgrade_update_nexttime)
    TextView mUpdateNextBtn;
    @BindView(R.id.act_upgrade_status_update_ok)
    TextView mUpdateNowBtn;
    @BindView(R.id.act_upgrade_update_cancle)
    TextView mUpdateCancleBtn;
    @BindView(R.id.act_upgrade_download_functionbar)
    LinearLayout mDownloadLayout;
    @BindView(R.id.tip_progress)
    ProgressBar mDownProgressPb;
    @BindView(R.id.act_upgrade_download_nowfilesize_totalsize)
    TextView mDownFileSizeTv;
    @BindView(R.id.act_upgrade_download_progress)
    TextView mDownProgressTv;
    /**
     * Set from the "update" argument in onCreate. Only showUpdateInfo and isBackHandled check it
     * for null; every other method dereferences it directly.
     */
    private ConfigBean.UpdateBean updateInfo = null;
    /**
     * Target path chosen in startDownload; the completion handler, the MD5 checks and both install
     * paths read it.
     */
    private File apkFile = null;
    /**
     * True from startInstall until showUpdateFailed. While it is true every key press is consumed,
     * and onVisible compares it with the service's own static flag.
     */
    private boolean installing = false;

    @Override
    public boolean needsEventBus() {
        return true;
    }

    @Override
    protected View getDefaultFocusView() {
        return mUpdateNowBtn;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            updateInfo = getArguments().getParcelable("update");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Exceptions while filling the views are only printed, so a malformed update bean leaves
        // default texts instead of closing the page.
        try {
            showUpdateInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The updateInfo dereference is reached only after installing is true, which startInstall
        // sets after updateInfo has been used.
        if (installing && updateInfo.isAppUpdate && !AppInstallService.installing) {
            // 下载完成还没有收到通知，或者已经停止安装的情况
            showUpdateFailed();
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consuming the key keeps the user from leaving or pressing buttons while the package is
        // being installed.
        if (installing) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public boolean isBackHandled() {
        // A forced update ("1") keeps the page open on back. Otherwise any running "CalnoVo_update"
        // download is cancelled before leaving.
        if (updateInfo != null && "1".equals(updateInfo.forceUpdate)) {
            return true;
        }
        if (FileDownloader.getInstance().isDownloading("CalnoVo_update")) {
            FileDownloader.getInstance().cancelTask("CalnoVo_update");
        }
        return super.isBackHandled();
    }

    /**
     * Empty remark or version fields leave the layout's default text. For a forced update the
     * "later" button is relabelled to match what handleLaterClick will do: network settings when
     * Wi-Fi settings are available, otherwise exit.
     */
    protected void showUpdateInfo() {
        if (updateInfo == null) {
            return;
        }
        if (updateInfo.isAppUpdate) {
            mTitleTV.setText(R.string.app_notitce);
        } else {
            mTitleTV.setText(R.string.sys_notitce);
        }
        if (!TextUtils.isEmpty(updateInfo.remark)) {
            mContentTV.setText(updateInfo.remark);
        }
        if (!TextUtils.isEmpty(updateInfo.version)) {
            mVersionTV.setText(updateInfo.version);
        }
        if ("1".equals(updateInfo.forceUpdate)) {
            if (WifiUtils.isWifiSettingsAvailable(getHostContext())) {
                mUpdateNextBtn.setText(R.string.fragment_set_netset);
            } else {
                mUpdateNextBtn.setText(R.string.btn_set_exit_app);
            }
        }
    }

    @OnClick({R.id.act_upgrade_update_nexttime, R.id.act_upgrade_status_update_ok, R.id.act_upgrade_update_cancle})
    public void onClickMethod(View view) {
        switch (view.getId()) {
            case R.id.act_upgrade_update_nexttime://流泪取消更新
                handleLaterClick();
                break;
            case R.id.act_upgrade_status_update_ok://现在更新
                startDownload();
                break;
            case R.id.act_upgrade_update_cancle://取消下载
                if (FileDownloader.getInstance().isDownloading("CalnoVo_update")) {
                    FileDownloader.getInstance().cancelTask("CalnoVo_update");
                }
                // A forced update cannot be skipped, so cancelling drops back to the failed state
                // and its retry button instead of closing the page.
                if ("1".equals(updateInfo.forceUpdate)) {
                    showUpdateFailed();
                } else {
                    handleLaterClick();
                }
                break;
        }
    }

    /**
     * Replaces the notes and version with the progress bar at 0% and hides both decision buttons;
     * startDownload pushes it to 100% right after when the file is already present.
     */
    private void showDownloadingState() {
        mContentTV.setVisibility(View.GONE);
        mVersionTV.setVisibility(View.GONE);
        mDownloadLayout.setVisibility(View.VISIBLE);
        mDownProgressPb.setVisibility(View.VISIBLE);
        mDownProgressPb.setProgress(0);
        mUpdateStatusTV.setText(R.string.act_upgrade_updating_uploading);

        mDownFileSizeTv.setText(getProgressText(0, updateInfo.fileSize));
        mDownProgressTv.setText(getString(R.string.act_upgrade_update_tv_progrcess, "0%"));
        mUpdateNowBtn.setVisibility(View.GONE);
        mUpdateNextBtn.setVisibility(View.GONE);
        // The cancel button exists only for optional updates and takes focus so key navigation
        // lands on it.
        if (!"1".equals(updateInfo.forceUpdate)) {
            mUpdateCancleBtn.setVisibility(View.VISIBLE);
            mUpdateCancleBtn.requestFocus();
        }
    }

    /**
     * Shared end state for every failure path: it clears installing, restores the notes and
     * relabels "update now" as a retry, whose click runs startDownload again.
     */
    private void showUpdateFailed() {
        installing = false;
        mUpdateStatusTV.setText(R.string.act_upgrade_update_faile);
        mDownloadLayout.setVisibility(View.GONE);
        mContentTV.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(updateInfo.remark)) {
            mContentTV.setText(updateInfo.remark);
        }
        mUpdateCancleBtn.setVisibility(View.GONE);
        mUpdateNowBtn.setText(R.string.act_upgrade_update_again);
        mUpdateNowBtn.setVisibility(View.VISIBLE);
        mUpdateNowBtn.requestFocus();
    }

    /**
     * Reached when an EventInstallState package event for this app arrives. It deletes the folder
     * that StorageUtils.getDirPath resolves for the update directory, then, when isRestartRequired
     * is set, restarts the app if an app restart is needed or rebooting is not allowed, and
     * otherwise asks PowerManager to reboot.
     */
    private void showInstallSuccess() {
        mContentTV.setText(getString(R.string.upgrade_install_suc));
        if (isRestartRequired) {
            handleEvent(R.string.upgrade_install_sucrestar);
        }
        StorageUtils.deleteFile(StorageUtils.getDirPath(getHostActivity(), "/CalnovoBox/update/"));
        if (isRestartRequired) {
            if (isAppRestartNeeded || !canRebootDevice) {
                AppUtils.restartApp(getHostActivity());
            } else {
                // With no host activity there is no PowerManager, and the reboot is skipped.
                PowerManager powerManager = getHostActivity() != null ? (PowerManager) getHostActivity().getSystemService(Context.POWER_SERVICE) : null;
                if (powerManager != null) {
                    powerManager.reboot(null);
                }
            }
        }
    }

    private void showInstallFailed() {
        handleEvent(R.string.act_upgrade_update_failed_toast);
        showUpdateFailed();
    }

    /**
     * Fails at once without a network and asks for storage when no root path exists. It then
     * either reuses an existing file whose MD5 already matches or deletes that file and starts a
     * fresh download.
     */
    private void startDownload() {
        if (!NetworkUtils.isConnected(getHostActivity())) {
            AppUpdateFragment.this.showUpdateFailed();
            return;
        }
        String rootPath = StorageUtils.getRootPath(getHostActivity());
        if (TextUtils.isEmpty(rootPath)) {
            DialogManager.getInstance().showMessage(getHostActivity(), R.string.dialog_tip_no_sd);
            return;
        }
        String apkDirPath;
        String apkFileName;
        // The file name comes from the server version, e.g. version "2.1" gives "CalnoVo2.1.apk" or
        // "CalnoVo2.1.zip".
        if (updateInfo.isAppUpdate) {
            apkDirPath = rootPath + "/CalnovoBox/update/";
            apkFileName = apkDirPath + "CalnoVo" + updateInfo.version + ".apk";
        } else {
            apkDirPath = rootPath + "/cache/tmp/ota/";
            apkFileName = apkDirPath + "CalnoVo" + updateInfo.version + ".zip";
        }
        File targetFile = new File(apkFileName);
        // The version string is part of the path, so it could move the file elsewhere. For
        // example, version "/../../a" gives "update/CalnoVo/../../a.apk", which resolves to a.apk
        // beside update/ and is refused.
        if (!isInsideDir(targetFile, new File(apkDirPath))) {
            showUpdateFailed();
            return;
        }
        apkFile = targetFile;
        if (apkFile.exists()) {
            String md5 = HashUtils.getFileMd5(apkFile.getAbsolutePath());
            // The computed hash is compared exactly as returned, against the server value
            // upper-cased. A match skips the download and installs straight away.
            if (StringUtils.isNotEmpty(md5) && StringUtils.isNotEmpty(updateInfo.fileMd5) && md5.equals(updateInfo.fileMd5.toUpperCase())) {
                showDownloadingState();
                mDownProgressPb.setProgress(100);
                mDownFileSizeTv.setText(getProgressText(100, updateInfo.fileSize));
                mDownProgressTv.setText(getString(R.string.act_upgrade_update_tv_progrcess, "100%"));
                startInstall();
                return;
            }
            // A mismatched or unhashable file is removed so the new download starts from an empty
            // target.
            apkFile.delete();
        }
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        FileDownloader.getInstance().start();
        // The tag passed here is the same one that the cancel paths and eventDownloadSync match
        // on.
        FileDownloader.getInstance().startDownload(updateInfo.downloadAddress, apkFileName, "CalnoVo_update");
        showDownloadingState();

    }

    /**
     * Compares canonical paths with a trailing separator, so "/r/update/x.apk" is inside
     * "/r/update" but "/r/update2/x.apk" is not. An IOException counts as outside, and the caller
     * then shows the failed state.
     */
    private static boolean isInsideDir(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Hides cancel because an install can no longer be stopped from here. App updates pass this
     * app's own package name, which eventInstallState later filters on; system updates take the
     * OTA path.
     */
    private void startInstall() {
        installing = true;
        mUpdateStatusTV.setText(R.string.installing);
        if (mUpdateCancleBtn.getVisibility() == View.VISIBLE) {
            mUpdateCancleBtn.setVisibility(View.GONE);
        }
        if (updateInfo.isAppUpdate) {
            // Restart flags are read before the install starts, because showInstallSuccess runs
            // after the package has been replaced.
            isAppRestartNeeded = WifiUtils.needAppRestart(getHostActivity());
            isRestartRequired = WifiUtils.isWifiSettingsAvailable(getHostActivity());
            canRebootDevice = AppUtils.canReboot(getHostActivity());
            AppInstallService.startInstall(getHostActivity(), apkFile.getAbsolutePath(), getHostActivity().getPackageName());
        } else {
            upgradeFromOta();
        }
    }

    /**
     * OtaUpgradeUtils calls these four methods. Success and progress only pass a text to
     * handleEvent, while install and verify failures both go through showInstallFailed.
     */
    @Override
    public void onInstallSucceed() {
        handleEvent("系统版本安装成功");
    }

    @Override
    public void onInstallFailed(int errorCode, Object errorInfo) {
        showInstallFailed();
    }

    @Override
    public void onVerifyFailed(int errorCode, Object errorInfo) {
        showInstallFailed();
    }

    @Override
    public void onProgress(int percent) {
        handleEvent("系统版本安装进度：" + percent + "%");
    }

    private void upgradeFromOta() {
        // A new OtaUpgradeUtils is made for each attempt, with this fragment as the listener for
        // its result.
        OtaUpgradeUtils upgradeUtils = new OtaUpgradeUtils();
        upgradeUtils.upgredeFromOta(getHostActivity(), apkFile, this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventDownloadSync(EventDownloadSync event) {
        // Handle only file downloads tagged "CalnoVo_update". Other downloads share the same event
        // bus.
        if (event.mDownloadType != DownloadType.FILE || !event.id.equals("CalnoVo_update"))
            return;
        // Progress updates are dropped while the page is not resumed. Failure and completion
        // events are still handled, so the final state is correct when the user comes back.
        if (!isResumed() && event.downStatus == 2) {
            return;
        }
        // -1：下载失败，2：进度更新，3：下载完成
        switch (event.downStatus) {
            case -1:
                getHostActivity().showBottomDialog(R.string.downloadfail);
                showUpdateFailed();
                break;
            case 2:
                // The same percent drives the bar, the size text and the percentage text.
                mDownProgressPb.setProgress(event.getDownProgress());
                mDownFileSizeTv.setText(getProgressText(event.getDownProgress(), updateInfo.fileSize));
                mDownProgressTv.setText(getString(R.string.act_upgrade_update_tv_progrcess, event.getDownProgress() + "%"));
                break;
            case 3:
                mDownProgressPb.setProgress(event.getDownProgress());
                mDownFileSizeTv.setText(getProgressText(event.getDownProgress(), updateInfo.fileSize));
                mDownProgressTv.setText(getString(R.string.act_upgrade_update_tv_progrcess, event.getDownProgress() + "%"));
                // Completion is trusted only after the same MD5 rule used for file reuse passes; a
                // missing file or a mismatch is reported as a download failure.
                if (apkFile != null && apkFile.exists()) {
                    String md5 = HashUtils.getFileMd5(apkFile.getAbsolutePath());
                    if (StringUtils.isNotEmpty(md5) && StringUtils.isNotEmpty(updateInfo.fileMd5) && md5.equals(updateInfo.fileMd5.toUpperCase())) {
                        startInstall();
                    } else {
                        getHostActivity().showBottomDialog(R.string.downloadfail);
                        showUpdateFailed();
                    }
                } else {
                    getHostActivity().showBottomDialog(R.string.downloadfail);
                    showUpdateFailed();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventInstallState(EventInstallState event) {
        // Install broadcasts for other packages are ignored, so only this app's own update reaches
        // the success or failure states.
        if (!getHostActivity().getPackageName().equals(event.packageName)) {
            return;
        }
        switch (event.state) {
            // Any of the four package actions counts as success and falls through to the same
            // handler.
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
            case Intent.ACTION_PACKAGE_CHANGED:
            case Intent.ACTION_PACKAGE_INSTALL:
                showInstallSuccess();
                break;
            case "android.intent.action.PACKAGE_INSTALL_FAIL":
                showInstallFailed();
                break;
            // A storage toast is shown, then the failed state with the retry button.
            case "android.intent.action.PACKAGE_INSTALL_FAIL_STORAGE":
                handleEvent(R.string.act_upgrade_installzone_notfull);
                showUpdateFailed();
                break;
        }
    }

    /**
     * 下次更新：非强制更新时关闭页面，强制更新时打开网络设置或退出应用
     */
    private void handleLaterClick() {
        if ("1".equals(updateInfo.forceUpdate)) {
            if (WifiUtils.isWifiSettingsAvailable(getHostContext())) {
                try {
                    // Starting the settings screen can throw, for example when no activity handles
                    // the action, so a message is shown instead.
                    getHostActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception ignored) {
                    DialogManager.getInstance().showMessage(getHostActivity(), R.string.activity_devicedisable_gosetntet_failed);
                }
            } else {
                AppUtils.exitApp(getHostActivity());
            }
        } else {
            getHostActivity().finish();
        }
    }


    @Override
    public int getItemType() {
        return R.layout.fragment_upgrade;
    }

    /**
     * Builds "current/total" from a percent. The current size is filesize / 100 * percent in
     * integer math; for example, 1,000,000 bytes at 37 gives 10,000 * 37 = 370,000 bytes. At 0 the
     * current part is the fixed text "0.00MB", and at 100 or more both halves are the formatted
     * total.
     */
    public String getProgressText(int downProgress, long filesize) {
        String fileSize4App = Formatter.formatFileSize(getHostActivity(), filesize);
        if (downProgress >= 100) {
            return fileSize4App + "/" + fileSize4App;
        } else {
            long nowSize = filesize / 100 * downProgress;
            String nowfileSize4App = Formatter.formatFileSize(getHostActivity(), nowSize);
            if (downProgress == 0) {
                nowfileSize4App = "0.00MB";
            }
            return nowfileSize4App + "/" + fileSize4App;
        }
    }
}
