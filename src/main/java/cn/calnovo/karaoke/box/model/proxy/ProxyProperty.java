package cn.calnovo.karaoke.box.model.proxy;

/**
 * The HTTP proxy set for this process (system properties http.proxyHost / http.proxyPort); no
 * host means none.
 */
public class ProxyProperty {

    public static String getHost() {
        return System.getProperty("http.proxyHost");
    }

    public static int getPort() {
        return Integer.getInteger("http.proxyPort", 80);
    }
}
