/*
 * Exposes six methods to JavaScript in a WebView through @JavascriptInterface, and each forwards
 * its arguments unchanged to the WebViewListener. WebView calls these on a background thread
 * rather than the UI thread, so listener methods that touch views need to switch threads.
 */
package cn.calnovo.karaoke.box.web;

import android.webkit.JavascriptInterface;

public class JsBridge {
    private WebViewListener listener;

    public JsBridge(WebViewListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void close(){
        listener.close();
    }
    @JavascriptInterface
    public void getFreeVip(String orderSn){
        listener.getFreeVip(orderSn);
    }
    @JavascriptInterface
    public void pageOpen(String openType, String url, String title){
        listener.pageOpen(openType,url,title);
    }

    @JavascriptInterface
    public void releasePlay(){
        listener.releasePlay();
    }

    @JavascriptInterface
    public void restoryPlay(){
        listener.restoryPlay();
    }

    @JavascriptInterface
    public void updateUser(){
        listener.updateUser();
    }
}
