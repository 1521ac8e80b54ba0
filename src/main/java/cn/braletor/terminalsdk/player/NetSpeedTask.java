/*
 * TimerTask that samples the network speed on each tick and reports the latest sample and a
 * running integer average to the log tools.
 */
package cn.braletor.terminalsdk.player;

import cn.braletor.terminalsdk.base.utils.NetWorkUtils;

import java.util.TimerTask;

final class NetSpeedTask extends TimerTask {

    final PlayerLogCatchTools tools;

    NetSpeedTask(PlayerLogCatchTools plugInstance) {
        this.tools = plugInstance;
    }

    @Override
    public final void run() {
        long speed = NetWorkUtils.getNetSpeed(tools.context);
        // Samples below 50 are dropped entirely; for example, kept samples 100 and 200 give an
        // average of 300 / 2 = 150.
        if (speed >= 50) {
            tools.setPlayerIspeed((int) speed);
            tools.speedSampleCount = tools.speedSampleCount + 1;
            tools.speedTotal = tools.speedTotal + (int) speed;
            tools.setPlayerAvgspeed(tools.speedTotal / tools.speedSampleCount);
        }
    }
}
