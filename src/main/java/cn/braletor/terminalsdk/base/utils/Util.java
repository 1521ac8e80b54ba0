/*
 * Builds two JSON reports with fastjson: the installed packages and this app's permission grants.
 * Each is handed to HttpRequest.excute under a JNIRequest method name. One shared listener only
 * logs the outcome. The JSON is built on the caller's thread.
 */
package cn.braletor.terminalsdk.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.braletor.terminalsdk.base.jni.HttpRequest;
import cn.braletor.terminalsdk.base.jni.HttpResponseListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Uploads, through the terminal middleware, the list of installed apps and the permissions this
 * app was granted.
 */
public class Util {
    private static final String TAG = "Util";
    /**
     * Shared by both reports; success and failure are only written to the log.
     */
    private static final HttpResponseListener LOG = new HttpResponseListener() {
        @Override
        public void onSuccess(String response) {
            Lg.d(TAG, "report sent " + response);
        }

        @Override
        public void onError(String errorMsg) {
            Lg.e(TAG, "report failed " + errorMsg);
        }
    };

    /** [{packageName, versionName, versionCode}] of every installed package. */
    public static void reportInstalledAppInfo(Context context) {
        JSONArray apps = new JSONArray();
        // Flag 0 asks for no extra package data; name and version fields come without it.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            JSONObject app = new JSONObject();
            app.put("packageName", info.packageName);
            app.put("versionName", info.versionName);
            // versionCode is the int field, e.g.
            // {"packageName":"x","versionName":"1.2.0","versionCode":12}.
            app.put("versionCode", info.versionCode);
            apps.add(app);
        }
        // excute picks the method by this name and by whether a String and an HttpResponseListener
        // fit its parameters; with no match it logs and returns null, and nothing is sent.
        HttpRequest.getInstance().excute("reportInstalledAppInfo", apps.toJSONString(), LOG);
    }

    /** {packageName, permissions: {name: granted}} of this app's requested permissions. */
    public static void reportAppPermission(Context context) {
        JSONObject permissions = new JSONObject();
        try {
            // requestedPermissions is null for an app that requests none, hence the check below.
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) for (String permission : requested) {
                // Each entry maps a permission to whether it is granted now, e.g.
                // {"android.permission.INTERNET": true}.
                permissions.put(permission, context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The report still goes out, with an empty permissions object.
            Lg.e(TAG, "reportAppPermission " + e);
        }
        JSONObject report = new JSONObject();
        report.put("packageName", context.getPackageName());
        report.put("permissions", permissions);
        HttpRequest.getInstance().excute("comcaPermissionSdkLog", report.toJSONString(), LOG);
    }
}
