package com.allwinnertech.dragonenter;

import android.content.Context;
import android.os.RecoverySystem;

import java.io.File;

/**
 * Stand-in for the Allwinner OTA updater: hands the package to the platform's RecoverySystem,
 * which checks its signature against the device's OTA certificates (progress goes to the
 * listener) and then reboots into recovery to install it.
 */
public class OtaUpgradeUtils {
    public void upgredeFromOta(Context context, File packageFile, ProgressListener listener) {
        try {
            RecoverySystem.verifyPackage(packageFile, listener::onProgress, null);
        } catch (Exception e) {
            listener.onVerifyFailed(-1, e);
            return;
        }
        try {
            RecoverySystem.installPackage(context, packageFile);
            listener.onInstallSucceed();
        } catch (Exception e) {
            listener.onInstallFailed(-1, e);
        }
    }
}
