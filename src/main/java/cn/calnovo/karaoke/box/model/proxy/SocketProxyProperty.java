package cn.calnovo.karaoke.box.model.proxy;

/**
 * The SOCKS proxy set for this process (system properties socksProxyHost / socksProxyPort); no
 * host means none.
 */
public class SocketProxyProperty {

    public static String getHost() {
        return System.getProperty("socksProxyHost");
    }

    public static int getPort() {
        return Integer.getInteger("socksProxyPort", 1080);
    }
}
