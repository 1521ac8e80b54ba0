/*
 * Checks that installing a zero-byte APK on Wi-Fi reports a start state and then a clean state,
 * not an installed one. The test object subscribes itself on the EventBus to collect each
 * EventInstallState. startInstall queues a service intent, which the test takes from the shadow
 * application and runs through an AppInstallService built by Robolectric.
 */
package cn.calnovo.karaoke.box.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.calnovo.karaoke.box.MainLooper;
import cn.calnovo.karaoke.box.model.event.EventInstallState;

import lib.base.android.utils.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The install of an app update on Wi-Fi, where the shell install is tried first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInstallServiceTest {
    /**
     * A thread-safe list, because the await below reads it while the events arrive.
     */
    private final List<String> installStates = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onInstallState(EventInstallState event) {
        installStates.add(event.state);
    }

    @Test
    public void anEmptyDownloadIsNotReportedAsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fakes an active, connected Wi-Fi network so that the Wi-Fi install path is taken.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File empty = new File(StorageUtils.getStoragePath(app, "/CalnovoBox/update/"), "empty.apk");
        // createNewFile makes a zero-length file, the empty download named in the test.
        empty.createNewFile();
        EventBus.getDefault().register(this);
        AppInstallService.startInstall(app, empty.getPath(), app.getPackageName());
        // startInstall only records the intent with the shadow application; building the service
        // from that intent and calling startCommand is what runs it.
        Robolectric.buildService(AppInstallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits for at least two states, then checks the first two in order.
        MainLooper.await(() -> installStates.size() >= 2);
        EventBus.getDefault().unregister(this);
        // A failed install, not PACKAGE_ADDED: the installer screen is offered instead.
        assertEquals(Arrays.asList("android.intent.action.ACTION_INSTALL_START", "android.intent.action.ACTION_INSTALL_CLEAN"), installStates.subList(0, 2));
    }
}
