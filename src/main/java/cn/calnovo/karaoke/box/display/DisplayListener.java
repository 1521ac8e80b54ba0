/*
 * Callbacks through which display code hands a full-screen QR background bean or a danmu bean over
 * for showing.
 */
package cn.calnovo.karaoke.box.display;

import cn.calnovo.karaoke.box.model.net.FullScreenQrBgBean;

import com.calnovo.sdk.view.danmu.DanmuBean;

public interface DisplayListener {
    /**
     * 显示全屏取消二维码
     */
    void showFullScreenQrBg(FullScreenQrBgBean bean);

    /**
     * 显示弹幕
     */
    void showDanmu(DanmuBean bean);

}
