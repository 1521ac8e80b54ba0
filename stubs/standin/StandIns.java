package standin;

import standin.adserver.AdServer;
import standin.oss.OssServer;
import standin.portal.PortalServer;
import standin.push.PushServer;
import standin.terminal.TerminalServer;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the stand-in servers on loopback ports (portal with its pre-EPG images and media, OSS
 * storage, push, ad service, terminal/licence server), sets the system properties that point the
 * app at them in this JVM (with advert.appid, the app id that the ad service issues; it holds an
 * image ad on the app's pause ad space), and prints their URLs and those properties. Run from the
 * project folder (the portal reads stubs/standin/portal/portal-data.json); the optional argument
 * is the first of five ports in a row, else free ports are taken; a second one is the level (1-3)
 * at which the licence server refuses, else 2.
 */
public class StandIns {
    /** The ad service of the last start, for the runs that check what it received. */
    public static AdServer ad;
    /** The portal of the last start, for the runs that pay (PortalServer.pay). */
    public static PortalServer portal;

    public static void main(String[] args) throws Exception {
        int base = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        OssServer oss = new OssServer(base == 0 ? 0 : base + 1, Files.createTempDirectory("oss-standin").toFile());
        PushServer push = new PushServer(base == 0 ? 0 : base + 2);
        portal = new PortalServer(base, oss.url(), push.url());
        ad = new AdServer(base == 0 ? 0 : base + 3);
        TerminalServer terminal = new TerminalServer(base == 0 ? 0 : base + 4, args.length > 1 ? Integer.parseInt(args[1]) : 2);
        System.setProperty("portal.server", portal.url());
        System.setProperty("push.server", push.url());
        System.setProperty("advert.server", ad.url());
        System.setProperty("advert.appid", ad.issueAppId("1", "karaoke", "1", "1.0", "karaoke"));
        ad.book("YOUR_PAUSE_AD_ID", 1, 10, Files.readAllBytes(new File("stubs/standin/adserver/pause_ad.png").toPath()));
        System.setProperty("terminal.server", terminal.url());
        System.out.println("portal  " + portal.url() + "/ott/  (pre-EPG images and media: " + portal.url() + "/download/pre_epg/, /media/ from " + portal.media + ")");
        System.out.println("login   " + portal.url() + "/ott/phone/login?uuid=CODE  (the phone's confirmation of a login code)");
        System.out.println("oss     " + oss.url() + "  (objects in " + oss.folder + File.separator + "BUCKET)");
        System.out.println("push    " + push.url() + "/alloc/get  (a phone's message: POST " + push.url() + "/send?deviceId=ID&msgType=2)");
        System.out.println("advert  " + ad.url() + "  (an image ad on the pause ad space YOUR_PAUSE_AD_ID)");
        System.out.println("terminal " + terminal.url() + "/uterm/  (device registration; the licence check always refuses)");
        System.out.println("-Dportal.server=" + portal.url() + " -Dpush.server=" + push.url() + " -Dadvert.server=" + ad.url() + " -Dadvert.appid=" + System.getProperty("advert.appid") + " -Dterminal.server=" + terminal.url());
    }
}
