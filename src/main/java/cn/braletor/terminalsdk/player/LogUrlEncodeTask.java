/*
 * Runnable that passes the CDN post address to finalUrl, URL-encodes it as UTF-8 and copies the
 * address and post count into both the play and start log beans. It then writes the start log.
 */
package cn.braletor.terminalsdk.player;

import java.net.URLEncoder;

final class LogUrlEncodeTask implements Runnable {

    final PlayerLogCatchTools tools;

    LogUrlEncodeTask(PlayerLogCatchTools plugInstance) {
        this.tools = plugInstance;
    }

    @Override
    public final void run() {
        //處理cdn地址
        tools.finalUrl(tools.cdnPostAddress);
        try {
            // If encoding throws, the unencoded address is kept and still stored in both beans.
            tools.cdnPostAddress = URLEncoder.encode(tools.cdnPostAddress, "UTF-8");// 地址编码
        } catch (Exception e) {

        }
        tools.playLogBean.setCdnpostnum(tools.cdnPostNum);
        tools.playLogBean.setCdnpostaddress(tools.cdnPostAddress);
        tools.startLogBean.setCdnpostnum(tools.cdnPostNum);
        tools.startLogBean.setCdnpostaddress(tools.cdnPostAddress);
        tools.writeStartLogToDb();// 写入Start日志
    }
}
