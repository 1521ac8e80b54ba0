package com.allwinnertech.dragonenter;

/** Stand-in for the Allwinner OTA updater's listener. */
public interface ProgressListener {
    void onProgress(int percent);

    void onVerifyFailed(int errorCode, Object errorInfo);

    void onInstallFailed(int errorCode, Object errorInfo);

    void onInstallSucceed();
}
