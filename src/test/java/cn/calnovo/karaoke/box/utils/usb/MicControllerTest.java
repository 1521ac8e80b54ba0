/*
 * Checks against UsbDongle devices that MicController adopts the dongle whose handshake property
 * it recognises and refuses an unknown one, and that a volume set afterwards is written to report
 * 0xB003 only on the adopted dongle. MicController is a shared singleton, so tearDown releases it
 * and clears every system property the test sets, keeping later tests independent.
 */
package cn.calnovo.karaoke.box.utils.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.dongle.UsbDongle;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MicController mic = MicController.getInstance();

    @After
    public void tearDown() {
        mic.release();
        System.clearProperty("dongle.handshake.a");
        System.clearProperty("dongle.handshake.b");
        System.clearProperty("unknown.dongle");
    }

    @Test
    public void protocolIsChosenOnlyAfterAMatchingHandshake() {
        System.setProperty("dongle.handshake.b", "K2");
        System.setProperty("unknown.dongle", "Z9");
        UsbDongle other = new UsbDongle(app, "unknown.dongle");
        // The unknown dongle fails the handshake, so the volume set just after it must leave its
        // report 0xB003 unwritten.
        mic.init(other.attach(app));
        assertFalse(mic.findDongleDevice());
        assertFalse(mic.isConnected());
        mic.setVoiceVolume(5);
        assertNull(other.written(0xB003));

        UsbDongle dongle = new UsbDongle(app, "dongle.handshake.b");
        mic.init(dongle.attach(app));
        assertTrue(mic.findDongleDevice());
        assertEquals(2, mic.refreshDeviceList());
        mic.setVoiceVolume(5);
        mic.setReverb(9);
        assertArrayEquals(new byte[]{5}, dongle.written(0xB003));
        // Only the volume is expected as written; reverb 9 is expected to leave report 0xB00C
        // empty on this dongle.
        assertNull(dongle.written(0xB00C));
    }
}
