/*
 * Runs the terminal SDK against a local TerminalServer that the class shares, with
 * BaseUrl.utermUrl pointed at the server's /uterm path before any test. The first test clears the
 * cached ids, calls init, then runs the main looper until the error window shows. It then checks
 * the project id, the registered terminal id, the auth request sent and the dialog's two texts.
 * The second test presets both ids and checks that deviceAuth answers from them and sends nothing.
 */
package cn.braletor.terminalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.terminalsdk.ams.wigdets.AmsShowErrorWindow;
import cn.braletor.terminalsdk.base.BaseUrl;
import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.config.Constant;
import cn.braletor.terminalsdk.tms.DeviceAuthMethod;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.terminal.TerminalServer;

/**
 * The terminal SDK against the terminal/licence server stand-in, which refuses at level 2.
 * The first test is the SDK's example: init, device registration, licence check, refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TerminalSdkTest {
    private static TerminalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TerminalServer(0, 2);
        // A static field the SDK builds its request URLs from, so it must be set before any test
        // calls it.
        BaseUrl.utermUrl = server.url() + "/uterm";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the answers arrive, until done or 5 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of about 10 ms each; a timeout does not fail here, since the
        // assertions that follow catch it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void initRegistersThenTheRefusalShowsTheWindowAtTheServersLevel() throws Exception {
        // Both ids are cleared so init has to register rather than reuse ids that the other test
        // set.
        CibnBase.cibnAppId = CibnBase.cibnTermId = null;
        Robolectric.buildActivity(Activity.class).setup();
        CibnBase.getInstance().init(RuntimeEnvironment.getApplication(), "an id Crypt can't read", "key", 1);
        idleUntil(() -> AmsShowErrorWindow.getInstance().isShowDialog());

        // The app id given to init yields an empty project id.
        assertEquals("", Constant.PROJ_ID);
        // The terminal id here is the one the server handed out at registration.
        assertEquals("T1", CibnBase.cibnTermId);
        // Each check runs on the whole request log, so the auth POST and the termId may sit in
        // separate entries.
        assertTrue(server.requests.toString().contains("POST /uterm/amsAuth {") && server.requests.toString().contains("\"termId\":\"T1\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The view with id 1000 sits in the dialog's root layout, which holds the message text at
        // child 0 and the button at child 1.
        RelativeLayout root = (RelativeLayout) dialog.findViewById(1000).getParent();
        assertEquals("本终端未获授权，请联系运营商", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("按返回键退出应用", ((Button) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void registrationWithCachedIdsSendsNoRequest() {
        CibnBase.cibnAppId = "A7";
        CibnBase.cibnTermId = "T7";
        // The request count before the call, compared after it.
        int sent = server.requests.size();
        List<String> ids = new ArrayList<>();
        DeviceAuthMethod.getInstance().deviceAuth(new DeviceAuthMethod.DeviceAuthCallback() {
            @Override
            public void authSuccess(String appId, String termID) {
                ids.add(appId + "/" + termID);
            }

            @Override
            public void authError(String error) {
                ids.add(error);
            }
        });
        // The callback has already run, exactly once, before deviceAuth returns, and it got the
        // cached ids.
        assertEquals("[A7/T7]", ids.toString());
        // An unchanged count shows that no request reached the server.
        assertEquals(sent, server.requests.size());
    }
}
