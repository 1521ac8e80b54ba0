/*
 * Points the WebView's network stack at an HTTP proxy, or removes that proxy, by reaching into
 * framework internals through reflection. The two public methods pick a route by SDK level. On API
 * 14-15 and 16-18 they walk the WebView's internal objects down to a bridge object and call its
 * updateProxy with a ProxyProperties value, or with null to clear. On later levels they write or
 * remove the JVM proxy system properties, then call onReceive directly on matching registered
 * receivers. Each route catches any exception, logs it and returns false, so callers learn only
 * success or failure.
 */
package cn.calnovo.karaoke.box.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.ArrayMap;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import lib.log.core.Logger;

public class ProxyUtils {

    /**
     * Reads a field that may be private, then restores the Field's previous accessibility flag so
     * the shared Field object is left as it was found. Field.get throws if webView is not an
     * instance of the field's declaring class; the callers' catch blocks turn that into false.
     */
    private static Object getFieldValue(Field mWebViewCore, Object webView)
            throws IllegalArgumentException, IllegalAccessException {
        boolean flag = mWebViewCore.isAccessible();
        mWebViewCore.setAccessible(true);
        Object obj = mWebViewCore.get(webView);
        mWebViewCore.setAccessible(flag);
        return obj;
    }

    // for Android 4.0 (API 14-15)
    private static boolean clearProxyLegacy(WebView webview) {
        try {
            Class<?> proxyChangedReceiverClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyInstanceMethod = proxyChangedReceiverClass.getDeclaredMethod ("updateProxy",
                    Class.forName ("android.net.ProxyProperties"));

            // Each hop reads from the object returned by the previous one (WebView, then
            // mWebViewCore, then mBrowserFrame, then sJavaBridge), so the order cannot change. A
            // missing class or field throws and ends in the catch.
            Field mWebViewCoreField = Class.forName ("android.webkit.WebView").getDeclaredField ("mWebViewCore");
            Object mWebViewCore = getFieldValue (mWebViewCoreField, webview);
            Field mBrowserFrameField = Class.forName ("android.webkit.WebViewCore").getDeclaredField ("mBrowserFrame");
            Object mBrowserFrame = getFieldValue (mBrowserFrameField, mWebViewCore);
            Field sJavaBridgeField = Class.forName ("android.webkit.BrowserFrame").getDeclaredField ("sJavaBridge");
            Object sJavaBridge = getFieldValue (sJavaBridgeField, mBrowserFrame);

            Class<?> proxyPropertiesClass = Class.forName ("android.net.ProxyProperties");
            Constructor<?> proxyPropertiesConstructor = proxyPropertiesClass.getConstructor (String.class, int.class,
                    String.class);
            // Passing null clears the proxy. The cast to Object makes invoke receive one null
            // argument instead of a null argument array.
            updateProxyInstanceMethod.invoke (sJavaBridge, (Object) null);
        } catch (Exception ex) {
            Logger.error("failed to set HTTP proxy: " + ex);
            return false;
        }

        return true;
    }

    /**
     * Dispatches on SDK level. API 13 and below report success without doing anything, 14-15 use
     * the legacy chain and 16-18 go through WebViewClassic; for example SDK 17 ends in
     * clearProxyApi16. On 19 and above applicationContextClassName must name the class that
     * declares the public mLoadedApk field read from the application context.
     */
    public static boolean clearProxy(WebView webview, String applicationContextClassName) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return true;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return clearProxyLegacy(webview);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return clearProxyApi16(webview);
        } else {
            return clearProxyByReceiver(webview, applicationContextClassName);
        }
    }

    // for Android 4.0 (API 14-15)
    private static boolean setProxyLegacy(WebView webview, String host, int port) {
        try {
            Class<?> proxyChangedReceiverClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyInstanceMethod = proxyChangedReceiverClass.getDeclaredMethod ("updateProxy",
                    Class.forName ("android.net.ProxyProperties"));

            Field mWebViewCoreField = Class.forName ("android.webkit.WebView").getDeclaredField ("mWebViewCore");
            Object mWebViewCore = getFieldValue (mWebViewCoreField, webview);
            Field mBrowserFrameField = Class.forName ("android.webkit.WebViewCore").getDeclaredField ("mBrowserFrame");
            Object mBrowserFrame = getFieldValue (mBrowserFrameField, mWebViewCore);
            Field sJavaBridgeField = Class.forName ("android.webkit.BrowserFrame").getDeclaredField ("sJavaBridge");
            Object sJavaBridge = getFieldValue (sJavaBridgeField, mBrowserFrame);

            Class<?> proxyPropertiesClass = Class.forName ("android.net.ProxyProperties");
            Constructor<?> proxyPropertiesConstructor = proxyPropertiesClass.getConstructor (String.class, int.class,
                    String.class);
            // Builds ProxyProperties as (host, port, null); for example port 8080 yields a proxy
            // on that host and port with a null third argument.
            updateProxyInstanceMethod.invoke (sJavaBridge, proxyPropertiesConstructor.newInstance (host, port, null));
        } catch (Exception ex) {
            Logger.error("failed to set HTTP proxy: " + ex);
            return false;
        }

        return true;
    }

    /**
     * Unlike clearProxy, API 13 and below return false, because no route exists there to set a
     * proxy.
     */
    public static boolean setProxy(WebView webview, String host, int port, String applicationContextClassName) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return false;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return setProxyLegacy(webview, host, port);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return setProxyApi16(webview, host, port);
        } else {
            return setProxyByReceiver(webview, host, port, applicationContextClassName);
        }
    }

    // for Android 4.1 - 4.3 (API 16-18)
    private static boolean clearProxyApi16(WebView webView) {
        try {
            // mImpl is android.webkit.WebViewClassic
            Method getWebViewClassicMethod = Class.forName("android.webkit.WebViewClassic")
                    .getDeclaredMethod("fromWebView", Class.forName("android.webkit.WebView"));
            // fromWebView is static, so the receiver passed to invoke is null.
            Object mImpl = getWebViewClassicMethod.invoke (null, webView);

            // mWebViewCore is android.webkit.WebViewCore
            Field mWebViewCoreField = Class.forName("android.webkit.WebViewClassic")
                    .getDeclaredField("mWebViewCore");
            Object mWebViewCore = getFieldValue(mWebViewCoreField, mImpl);

            // mBrowserFrame is android.webkit.BrowserFrame
            Field mBrowserFrameField = Class.forName("android.webkit.WebViewCore")
                    .getDeclaredField("mBrowserFrame");
            Object mBrowserFrame = getFieldValue(mBrowserFrameField, mWebViewCore);

            // sJavaBridge is android.webkit.JWebCoreJavaBridge
            Field sJavaBridgeField = Class.forName("android.webkit.BrowserFrame")
                    .getDeclaredField("sJavaBridge");
            Object sJavaBridge = getFieldValue (sJavaBridgeField, mBrowserFrame);

            Class<?> proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Constructor<?> proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(String.class, int.class,
                    String.class);

            Method updateProxyMethod = Class.forName("android.webkit.JWebCoreJavaBridge").getDeclaredMethod ("updateProxy",
                    Class.forName ("android.net.ProxyProperties"));
            // The null argument removes the proxy from the bridge, as on the legacy route.
            updateProxyMethod.invoke(sJavaBridge, (Object) null);
        } catch (Exception ex) {
            Logger.error("Setting proxy with >= 4.1 API failed with error: " + ex.getMessage());
            return false;
        }

        return true;
    }

    // for Android 4.4+ (API 19+): notify the ProxyChangeListener receivers
    @SuppressLint("NewApi")
    private static boolean clearProxyByReceiver(WebView webView, String loadedApkClassName) {
        // The application context serves twice: mLoadedApk is read from it, and it is the context
        // handed to each receiver.
        Context ctx = webView.getContext ().getApplicationContext ();

        // Removing the JVM-wide properties before notifying means listeners that read them see no
        // proxy. This affects everything in the process that reads these keys.
        Properties properties = System.getProperties();
        properties.remove("http.proxyHost");
        properties.remove("http.proxyPort");
        properties.remove("https.proxyHost");
        properties.remove("https.proxyPort");

        try {
            // getField finds only public fields, including inherited ones. get then throws unless
            // ctx is an instance of the named class.
            Field loadedApkField = Class.forName(loadedApkClassName)
                    .getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(ctx);

            Field receiversField = Class.forName("android.app.LoadedApk")
                    .getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            // The outer map's values are themselves maps whose keys are the registered receivers.
            // Only those keys are visited.
            ArrayMap receivers = (ArrayMap) receiversField.get(loadedApk);

            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((ArrayMap) receiverMap).keySet()) {
                    Class<?> clazz = receiver.getClass();
                    // Matching is by substring of the class name. getDeclaredMethod looks only at
                    // the receiver's own class, so a match that inherits onReceive throws and the
                    // whole call returns false.
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class,
                                Intent.class);
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                        // onReceive runs synchronously on the calling thread rather than through a
                        // broadcast. The intent carries only the action, with no extras.
                        onReceiveMethod.invoke(receiver, ctx, intent);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace ();
            // The properties removed above are not restored when notification fails.
            return false;
        }

        return true;
    }

    // for Android 4.1 - 4.3 (API 16-18)
    private static boolean setProxyApi16(WebView webView, String host, int port) {
        try {
            // mImpl is android.webkit.WebViewClassic
            Method getWebViewClassicMethod = Class.forName("android.webkit.WebViewClassic")
                    .getDeclaredMethod("fromWebView", Class.forName("android.webkit.WebView"));
            // Same chain as clearProxyApi16. Only the final updateProxy argument differs.
            Object mImpl = getWebViewClassicMethod.invoke(null, webView);

            // mWebViewCore is android.webkit.WebViewCore
            Field mWebViewCoreField = Class.forName("android.webkit.WebViewClassic")
                    .getDeclaredField("mWebViewCore");
            Object mWebViewCore = getFieldValue(mWebViewCoreField, mImpl);

            // mBrowserFrame is android.webkit.BrowserFrame
            Field mBrowserFrameField = Class.forName("android.webkit.WebViewCore")
                    .getDeclaredField("mBrowserFrame");
            Object mBrowserFrame = getFieldValue(mBrowserFrameField, mWebViewCore);

            // sJavaBridge is android.webkit.JWebCoreJavaBridge
            Field sJavaBridgeField = Class.forName("android.webkit.BrowserFrame")
                    .getDeclaredField("sJavaBridge");
            Object sJavaBridge = getFieldValue (sJavaBridgeField, mBrowserFrame);

            Class<?> proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Constructor<?> proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(String.class, int.class,
                    String.class);

            Method updateProxyMethod = Class.forName("android.webkit.JWebCoreJavaBridge").getDeclaredMethod ("updateProxy",
                    Class.forName ("android.net.ProxyProperties"));

            // The constructed ProxyProperties carries host and port and a null third argument.
            // updateProxy then hands it to the bridge.
            updateProxyMethod.invoke (sJavaBridge, proxyPropertiesConstructor.newInstance (host, port, null));
        } catch (Exception ex) {
            Logger.error("Setting proxy with >= 4.1 API failed with error: " + ex.getMessage());
            return false;
        }

        return true;
    }


    // for Android 4.4+ (API 19+): set system properties and notify the ProxyChangeListener receivers
    @SuppressLint("NewApi")
    private static boolean setProxyByReceiver(WebView webView, String host, int port, String loadedApkClassName) {
        Context ctx = webView.getContext ().getApplicationContext ();

        // Both http and https get the same host. port + "" gives the decimal text, so 8080 becomes
        // "8080".
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port + "");
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port + "");

        try {
            Field loadedApkField = Class.forName(loadedApkClassName)
                    .getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(ctx);

            Field receiversField = Class.forName("android.app.LoadedApk")
                    .getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            ArrayMap receivers = (ArrayMap) receiversField.get(loadedApk);

            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((ArrayMap) receiverMap).keySet()) {
                    Class<?> clazz = receiver.getClass();
                    // The same name match and direct onReceive call as clearProxyByReceiver.
                    // Receivers can now read the properties set above.
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class,
                                Intent.class);
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                        onReceiveMethod.invoke(receiver, ctx, intent);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace ();
            // The system properties stay set even when notifying the receivers fails.
            return false;
        }

        return true;
    }


}
