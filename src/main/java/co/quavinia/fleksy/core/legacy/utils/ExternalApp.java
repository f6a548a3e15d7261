/*
 * Maps an Android package name to a known external app, each constant pairing a display name with
 * its package.
 */
package co.quavinia.fleksy.core.legacy.utils;

public enum ExternalApp {
    GOOGLE_SEARCH("Google search", "com.google.android.googlequicksearchbox"),
    UNKNOWN_APP("Unknown app", "unknown.app");

    private final String appName;
    private final String packageName;

    ExternalApp( final String appName, final String packageName ) {
        this.appName = appName;
        this.packageName = packageName;
    }

    /**
     * Matching ignores case; a null or unlisted name never satisfies equalsIgnoreCase and falls
     * back to UNKNOWN_APP.
     */
    public static ExternalApp fromPackageName( final String packageName ) {
        for ( final ExternalApp e : values() ) {
            if ( e.packageName.equalsIgnoreCase( packageName ) ) {
                return e;
            }
        }
        return UNKNOWN_APP;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
