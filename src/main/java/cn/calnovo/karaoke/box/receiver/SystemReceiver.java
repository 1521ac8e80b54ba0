package cn.calnovo.karaoke.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.calnovo.karaoke.box.service.MainService;

/**
 * Hands connectivity changes to MainService's network watch: a lost connection is checked at once
 * with ACTION_NETWORK_NONE, any other change restarts the watch with ACTION_CHECK_NETWORK.
 */
public class SystemReceiver extends BroadcastReceiver {

    public static SystemReceiver create() {
        return new SystemReceiver();
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean none = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        context.startService(new Intent(context, MainService.class).setAction(none ? "ACTION_NETWORK_NONE" : "ACTION_CHECK_NETWORK"));
    }
}
