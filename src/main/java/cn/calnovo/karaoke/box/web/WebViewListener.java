/*
 * Receives the calls JsBridge forwards from page JavaScript, one method per bridge method, with
 * the same arguments.
 */
package cn.calnovo.karaoke.box.web;

public interface WebViewListener {
    void close();
    /**
     * 获取免费VIP
     * */
    void getFreeVip(String orderSn);
    void pageOpen(String openType, String url, String title);
    void releasePlay();
    void restoryPlay();
    void updateUser();
}
