/*
 * Turns links into started screens or outside apps. openLink checks a mivorio link's host against
 * R.array.activity_000_classes, loads that class from the app's package by reflection, and either
 * starts it as an activity carrying the link's path or calls its runIntent. openStoreLink tries a
 * store app's link through openUrl and falls back to the web link only when that throws
 * ActivityNotFoundException. The manufacturer checks and getSamsungAppsLink let a caller pick the
 * store. Every method is static and no state is kept between calls.
 */
package com.mivorio.dev518100.app774652;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.Arrays;

/**
 * Opens the app's own links, web addresses and app store links.
 */
public class AppStoreLinks {

    /**
     * Opens the screen or feature that a mivorio://Name[/page] link names. Name must be listed in
     * R.array.activity_000_classes. An activity is started with the page as its NAVIGATION_PAGE
     * extra; any other class is created and its runIntent(Context) is called. Returns false when
     * nothing was opened.
     */
    public static boolean openLink(Context context, Uri uri) {
        String name = uri.getHost();
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        // Only listed names reach Class.forName, so a link can load no other class of the package;
        // a link with no host fails here too.
        if (name == null || !Arrays.asList(classes).contains(name)) {
            return false;
        }
        try {
            // A listed name must be a simple class name in the package; ClassNotFoundException
            // ends in the catch below as false.
            Class<?> target = Class.forName(context.getPackageName() + "." + name);
            if (Activity.class.isAssignableFrom(target)) {
                Intent intent = new Intent(context, target);
                String page = uri.getPath();
                if (page != null && !page.isEmpty()) {
                    intent.putExtra("com.mivorio.dev518100.app774652.NAVIGATION_PAGE", page);
                }
                context.startActivity(intent);
            } else {
                // Needs a public no-argument constructor and a public runIntent(Context); an
                // exception thrown by runIntent arrives wrapped in InvocationTargetException and
                // is caught below.
                target.getMethod("runIntent", Context.class).invoke(target.getDeclaredConstructor().newInstance(), context);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The intent for an sms or smsto link. */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /** Views the address in the app that takes it; throws ActivityNotFoundException when none does. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isAmazonStore() {
        // Case is ignored, so both Amazon and amazon count.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungStore() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The Samsung Apps link to a package's page. */
    public static String getSamsungAppsLink(String packageName) {
        return "samsungapps://ProductDetail/" + packageName;
    }

    /** Views the store app's link, or the web link when no app takes the store's. */
    public static void openStoreLink(Context context, String appLink, String webLink) {
        // If no app takes the web link either, that second ActivityNotFoundException reaches the
        // caller.
        try {
            openUrl(context, appLink);
        } catch (ActivityNotFoundException e) {
            openUrl(context, webLink);
        }
    }
}
