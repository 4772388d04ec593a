/*
 * Small static checks and rewrites of link text: the mivorio scheme test, the tel number, whether
 * a link is a bundled asset page, and readable or shortened forms of an address. Nothing is kept
 * between calls.
 */
package com.mivorio.dev518100.app774652;

import android.net.Uri;

/**
 * Reads the links that the app's pages hold.
 */
public class LinkUtils {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** True for a link with the app's own scheme, which names one of its screens or features. */
    public static boolean isMivorioLink(Uri uri) {
        // A link with no scheme gives null here, and so false.
        return "mivorio".equals(uri.getScheme());
    }

    /** The number of a tel: link, written with or without "//" after the scheme. */
    public static String getPhoneNumber(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        return number.startsWith("//") ? number.substring(2) : number;
    }

    /** True for the app's bundled pages, which stay in the WebView. */
    public static boolean shouldOpenInWebView(Uri uri) {
        return uri.toString().startsWith(ASSET_PREFIX);
    }

    /** The link as a person reads it. */
    public static String getDisplayUrl(Uri uri) {
        // Percent escapes are turned back into characters, so %20 shows as a space.
        return Uri.decode(uri.toString());
    }

    /** A bundled page's address shortened to its path under the assets. */
    public static String formatUrl(String url) {
        return url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
    }
}
