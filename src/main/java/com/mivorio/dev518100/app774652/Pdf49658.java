/*
 * Copies a PDF asset, named by a string resource, into the app's internal files directory and
 * shows it in a viewer app. runIntent runs the steps in order: it checks that the name is
 * non-empty, ensures a folder exists, copies the asset, and wraps the copy in a FileProvider
 * content URI. It then asks the PackageManager whether any activity can view application/pdf. If
 * one can, a generic VIEW intent is sent. Otherwise one fixed package is targeted, and if that is
 * also absent a dialog offers a store link. No state is kept between calls.
 */
package com.mivorio.dev518100.app774652;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf49658 {

    /**
     * Returns true if the folder under getFilesDir() already exists or mkdirs creates it;
     * runIntent copies nothing when this is false.
     */
    private boolean createActivityFolder(Context context) {
        File outDir = new File(context.getFilesDir() + File.separator + "Pdf49658");
        return outDir.exists() || outDir.mkdirs();
    }

    // Copies the bundled asset into the app's files directory so it can be shared through the FileProvider.
    private boolean createProviderFile(Context context, String sourceFilename, File provideFile) {
        // A copy left from an earlier call is removed so the asset is written fresh; the result of
        // delete is ignored.
        if (provideFile.exists()) {
            provideFile.delete();
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getAssets().open(sourceFilename);
            output = new FileOutputStream(provideFile);
            // Copies in 1024-byte chunks: a 2500-byte asset is read as 1024, 1024 and 452 bytes,
            // then read returns -1 and the loop stops.
            byte[] buffer = new byte[1024];
            int length = input.read(buffer);
            while (length > 0) {
                output.write(buffer, 0, length);
                length = input.read(buffer);
            }
            // True only after the whole stream is copied. An IOException from open, read or write
            // yields false, and the finally block closes both streams either way.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(input);
            close(output);
        }
    }

    /**
     * Skips a null stream, so a failed open leaves nothing to close, and only logs an IOException
     * from close.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no permission grant. isPDFReaderInstalled uses it only to query for handlers, and
     * openUsingAdobe adds the grant itself.
     */
    private Intent getBasePDFIntent(final Uri pdfUri){
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(final Uri pdfUri){
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        // setFlags replaces all earlier flags, leaving only the read grant the viewer needs to
        // open the FileProvider URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when at least one default-category activity handles the PDF VIEW intent; a null context
     * or an empty result gives false.
     */
    boolean isPDFReaderInstalled(Context c, final Uri pdfUri) {
        boolean result = false;
        if (c != null){
            final Intent intent = getBasePDFIntent(pdfUri);
            final PackageManager pm = c.getPackageManager();
            final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ( (list != null) && ! list.isEmpty() ) {
                result = true;
            }
        }
        return result;
    }

    void openUsingAdobe(Context context, Uri pdfUri) {
        if (context != null || pdfUri != null){
            final Intent i = getBasePDFIntent(pdfUri);
            i.setPackage("com.adobe.reader"); // Try opening Adobe Reader first
            // addFlags keeps earlier flags and adds the read grant, so the targeted app can read
            // the private file behind the content URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(i);
            } catch (android.content.ActivityNotFoundException e) {
                try {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // Asks AppStoreLinks which store check holds, testing them in
                                // order and using the last branch as the default; each call passes
                                // an app-scheme link and a web fallback.
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    // Download Adobe Acrobat Reader from market
                                    if (AppStoreLinks.isAmazonStore()) {
                                        AppStoreLinks.openStoreLink(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    } else if (AppStoreLinks.isSamsungStore()) {
                                        String packageName = "com.adobe.reader";
                                        String samsungAppsLink = AppStoreLinks.getSamsungAppsLink(packageName);
                                        AppStoreLinks.openStoreLink(context, samsungAppsLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    } else {
                                        AppStoreLinks.openStoreLink(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    // Not downloading Adobe Acrobat Reader from market
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();

                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            pdfUri.toString();
        }
    }

    void openUsingGenericViewer(Context context, Uri pdfUri) {
        if (context != null || pdfUri != null){
            final Intent i = getDataAndTypePDFIntent(pdfUri);
            try {
                context.startActivity(i);
            } catch (android.content.ActivityNotFoundException e) {
                openUsingAdobe(context, pdfUri);
            }
        }
    }


    /**
     * Each step must succeed before the next runs: an empty name, a failed folder check or a
     * failed copy ends the call without any message.
     */
    public void runIntent(Context context) {
        String pdfname = context.getApplicationContext().getResources().getString(R.string.Pdf49658_pdf);
        if (!"".equals(pdfname)){
            if (createActivityFolder(context)) {
                File provideFile = new File(context.getFilesDir(), pdfname);
                if (createProviderFile(context, pdfname, provideFile)) {
                    // The authority must match the FileProvider declared for the app, and the
                    // file's directory must be covered by its path configuration, or getUriForFile
                    // throws IllegalArgumentException.
                    Uri pdfUri = FileProvider.getUriForFile(context,"com.mivorio.dev518100.app774652" , provideFile);
                    if (isPDFReaderInstalled(context, pdfUri)) {
                        // Let the system pick a viewer if any PDF viewer is installed.
                        openUsingGenericViewer(context, pdfUri);
                    } else {
                        // Try opening Adobe Reader first. If it isn't installed offer to install it from the market.
                        openUsingAdobe(context, pdfUri);
                    }
                }
            }
        }
    }

}
