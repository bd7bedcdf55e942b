package app.webview.config;

/**
 * The site that the app opens.
 */
public class ServerConfig {
    /**
     * Host of the default address https://m.qingting.fm/, without a scheme.
     */
    private static final String HOST = "m.qingting.fm";

    public static String getHost() {
        return HOST;
    }
}
