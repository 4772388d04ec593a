/*
 * Normalises links before they go to other apps. fromString builds a tel URI from a number. fix
 * trims a link and drops a stray // after sms, smsto, mailto or geo. redirect is fix with a code
 * of 0. Other schemes, such as market or vnd.youtube, keep their slashes.
 */
package com.mivorio.dev518100.app774652;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Puts links into the form that the receiving apps expect.
 */
public class UriFixer {

    /** Schemes that take no authority, so a "//" after them is a slip. */
    private static final List<String> OPAQUE_SCHEMES = Arrays.asList("sms", "smsto", "mailto", "geo");

    /** The tel: URI that the dialer takes for a phone number. */
    public static Uri fromString(String phoneNumber, int code) {
        // fromParts places the number as the scheme-specific part, so 555-0100 gives tel:555-0100.
        return Uri.fromParts("tel", phoneNumber, null);
    }

    /** The link without surrounding whitespace, and without a "//" after an opaque scheme. */
    public static Uri fix(Uri uri, int code) {
        String link = uri.toString().trim();
        String scheme = Uri.parse(link).getScheme();
        // The scheme is lowercased only for the list test; the offset scheme.length()+1 points
        // just past the colon.
        if (scheme != null && OPAQUE_SCHEMES.contains(scheme.toLowerCase()) && link.startsWith("//", scheme.length() + 1)) {
            link = scheme + ":" + link.substring(scheme.length() + 3);
        }
        return Uri.parse(link);
    }

    /** The address handed to another app when links open outside the WebView. */
    public static Uri redirect(Uri uri) {
        return fix(uri, 0);
    }
}
