/*
 * Tests the update flow around ActivityUpdate. The first test runs MainService with the
 * update-check action and waits for the activity intent it starts. It builds ActivityUpdate from
 * that intent and presses update, then follows the AppInstallService intent to the ACTION_VIEW
 * installer intent, which carries the APK through the app's file provider. The second test opens
 * the page directly through openPage with a hand-built UpdateBean. It checks the put-off button,
 * the ignored back press of a forced update, and a download that is refused because its MD5
 * doesn't match.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.calnovo.karaoke.box.MainLooper;
import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.ActivityUpdate;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.service.AppInstallService;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.Predicate;
import java.util.function.Supplier;

/** The portal's app_update (99.0.0, above the package's version): update page, download, MD5 check, install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends PortalTest {
    /** The first intent from next() that wanted takes, once one comes. */
    private static Intent await(Supplier<Intent> next, Predicate<Intent> wanted) throws InterruptedException {
        Intent[] found = {null};
        MainLooper.await(() -> {
            // Drains next() inside the polled condition, so non-matching intents are consumed and
            // skipped. Each pass stops at the first match or when next() returns null, and found
            // keeps a match for the final return.
            for (Intent intent; found[0] == null && (intent = next.get()) != null; ) if (wanted.test(intent)) found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Builds ActivityUpdate straight from an UpdateBean, without the update check. force becomes
     * forceUpdate ("0" for optional, "1" for forced) and md5 becomes fileMd5. The download address
     * is the portal's /media/app.apk under portal.url().
     */
    private static ActivityController<ActivityUpdate> openPage(String force, String md5) {
        ConfigBean.UpdateBean update = new ConfigBean.UpdateBean();
        update.isAppUpdate = true;
        update.version = "99.0.0";
        update.forceUpdate = force;
        update.fileMd5 = md5;
        update.downloadAddress = portal.url() + "/media/app.apk";
        return Robolectric.buildActivity(ActivityUpdate.class, new Intent().putExtra("update", update)).setup();
    }

    @Test
    public void theUpdateCheckOpensTheUpdatePageAndTheCheckedDownloadGoesToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(app);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, new Intent(app, MainService.class)
                .setAction("ACTION_GET_CONFIGER").putExtra("ACTION_GET_CONFIGER_TYPE", "ACTION_UPDATE_APPLICATION")).create().startCommand(0, 1);
        // Only intents with a component are taken, which skips implicit ones; the first explicit
        // one must be ActivityUpdate, as the next assertion checks.
        Intent page = await(shadowOf(app)::getNextStartedActivity, i -> i.getComponent() != null);
        // Once the service has started the page it is no longer needed; everything after this
        // drives the activity alone.
        service.destroy();
        assertEquals(ActivityUpdate.class.getName(), page.getComponent().getClassName());
        // The page is built from the very intent the service started, so it gets the extras
        // MainService put there.
        ActivityController<ActivityUpdate> controller = Robolectric.buildActivity(ActivityUpdate.class, page).setup();
        ActivityUpdate update = controller.get();
        assertEquals("99.0.0", ((TextView) update.findViewById(R.id.act_upgrade_net_latest_version)).getText().toString());

        update.findViewById(R.id.act_upgrade_status_update_ok).performClick();
        // This predicate calls getComponent() with no null check, so each started service intent
        // it sees must be explicit.
        Intent install = await(shadowOf(app)::getNextStartedService, i -> i.getComponent().getClassName().equals(AppInstallService.class.getName()));
        assertNotNull("the download that matches the portal's MD5 goes to the installer", install);
        // AppInstallService is run by hand on the intent it was given, and the activity it starts
        // is then awaited.
        Robolectric.buildService(AppInstallService.class, install).create().startCommand(0, 1);
        Intent installer = await(shadowOf(app)::getNextStartedActivity, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        // The installer's data URI must use the authority built from the package name plus
        // .provider.AppFileProvider, and its type must be the APK MIME type.
        assertEquals(app.getPackageName() + ".provider.AppFileProvider", installer.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        controller.pause().stop().destroy();
    }

    @Test
    public void anOptionalUpdateCanBePutOffAForcedOneCannotAndACorruptDownloadIsRefused() throws Exception {
        // An optional update (forceUpdate "0") with an empty MD5; pressing "next time" must finish
        // the page.
        ActivityController<ActivityUpdate> optional = openPage("0", "");
        optional.get().findViewById(R.id.act_upgrade_update_nexttime).performClick();
        assertTrue(optional.get().isFinishing());
        optional.pause().stop().destroy();

        // The portal announces another MD5 than the file's: the download is corrupt.
        ActivityController<ActivityUpdate> controller = openPage("1", "00000000000000000000000000000000");
        ActivityUpdate forced = controller.get();
        // With forceUpdate "1" the back press is ignored and the activity doesn't start finishing.
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        forced.findViewById(R.id.act_upgrade_status_update_ok).performClick();
        TextView status = forced.findViewById(R.id.act_upgrade_status_change_tv);
        String failed = forced.getString(R.string.act_upgrade_update_faile);
        // Waits until the status text equals the failure string; contentEquals compares characters
        // whatever CharSequence type getText returns.
        MainLooper.await(() -> failed.contentEquals(status.getText()));
        assertEquals(failed, status.getText().toString());
        // Drains every service started so far; none may target AppInstallService, so the
        // mismatched file never reaches the installer.
        for (Intent started; (started = shadowOf(forced.getApplication()).getNextStartedService()) != null; ) {
            assertNotEquals(AppInstallService.class.getName(), started.getComponent().getClassName());
        }
        controller.pause().stop().destroy();
    }
}
