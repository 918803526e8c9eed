package jp.co.quarenia.musenavi;

/**
 * Build settings read by the BaaS SDK through reflection (RKZBaseConnection.getAuthorizationURL).
 */
public final class BuildConfig {

    /**
     * Base URL of the BaaS tenant sign-in; empty keeps the SDK's own server. Taken from the system
     * property "musenavi.authorizationUrl"; a run or test may also set it directly.
     */
    public static String AuthorizationURL = System.getProperty("musenavi.authorizationUrl", "");

    private BuildConfig() {
    }
}
