package cn.calnovo.karaoke.box;

import cn.calnovo.karaoke.box.api.ServerUrls;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.portal.PortalServer;

/** The tests that drive a page of the app against a portal stand-in of their own, started in the sandbox before the class's tests. */
public abstract class PortalTest {
    protected static PortalServer portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = new PortalServer(0, null, null);
        ServerUrls.portalUrl = portal.url() + "/ott/";
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }
}
