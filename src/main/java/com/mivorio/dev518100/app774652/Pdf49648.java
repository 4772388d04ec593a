/*
 * Copies a PDF asset named by a string resource into the app's files directory, wraps it in a
 * FileProvider content URI and asks the system to display it. runIntent sequences the work: it
 * ensures a folder named Pdf49648 exists under the files directory, copies the asset, makes the
 * URI, then selects a viewer. A default-category handler for application/pdf gets the generic
 * intent first, and one fixed reader package is the fallback when no handler exists or the launch
 * fails. If that package is missing too, a dialog offers its store page. No fields are kept, so
 * each call depends only on its arguments.
 */
package com.mivorio.dev518100.app774652;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf49648 {

    /**
     * Accepts null so the finally block can call it for a stream that never opened; a close
     * failure is only logged and leaves the copy result unchanged.
     */
    private void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException el) {
            el.printStackTrace();
        }
    }

    private boolean createActivityFolder(Context context) {
        // Create Activity Folder in case it is needed
        File activityFolder = new File(context.getFilesDir() + File.separator + "Pdf49648");

        // True when the folder already exists or mkdirs creates it with any missing parents; false
        // makes runIntent return before copying.
        return activityFolder.exists() || activityFolder.mkdirs();
    }

    /**
     * Returns false if opening or copying throws IOException; true means the asset was read to its
     * end and written out.
     */
    private boolean createProviderFile(Context context, String assetFileName, File providerFile) {
        boolean res = true;

        // Delete the file in case it already exists
        if (providerFile.exists()) {
            // FileOutputStream in its default mode truncates an existing file, so the copy starts
            // from empty whether or not this delete succeeds.
            providerFile.delete();
        }

        // Copy the file
        InputStream is = null;
        OutputStream os = null;

        try {
            is = context.getAssets().open(assetFileName);
            // Opened only after the asset opened, so a missing asset leaves os null and no new
            // file is made by this call.
            os = new FileOutputStream(providerFile);

            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, and only the len bytes filled are written; a
            // 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);

            }
        } catch (IOException e) {
            e.printStackTrace();
            res = false;
        }
        finally {
            // Both streams are closed whether the copy succeeded or threw.
            close(is);
            close(os);
        }

        return res;
    }

    /**
     * View intent with no read grant; it serves the handler query, and openUsingAdobe adds the
     * grant itself before launching.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Same intent plus FLAG_GRANT_READ_URI_PERMISSION, so the chosen viewer may read the
     * FileProvider URI.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Counts only activities that declare the default category, via MATCH_DEFAULT_ONLY; a null
     * context yields false.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        boolean res = false;

        if (context != null) {
            Intent intent = getBasePDFIntent(uri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            res = (resInfo != null) && !resInfo.isEmpty();
        }

        return res;
    }

    /**
     * Launches the view intent restricted to one package with a read grant; if it cannot be
     * resolved, shows a non-cancelable yes/no dialog whose yes button opens a store page.
     */
    void openUsingAdobe(final Context context, final Uri uri) {
        if ((context != null) || (uri != null)) {
            Intent intent = getBasePDFIntent(uri);
            // With the package set, startActivity throws ActivityNotFoundException when that
            // package is not installed.
            intent.setPackage("com.adobe.reader");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e1) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The store is chosen by the AppStoreLinks checks in this order, and
                            // each call passes an app-scheme link followed by a web link.
                            if (AppStoreLinks.isAmazonStore()) {
                                AppStoreLinks.openStoreLink(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            } else if (AppStoreLinks.isSamsungStore()) {
                                String samsungAppsLink = AppStoreLinks.getSamsungAppsLink("com.adobe.reader");
                                AppStoreLinks.openStoreLink(context, samsungAppsLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            } else {
                                AppStoreLinks.openStoreLink(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Because the dialog ignores back and outside touches, this button and
                            // the yes button are the ways to close it.
                            dialog.cancel();
                        }
                    });

                    builder.create().show();
                } catch (ActivityNotFoundException e3) {
                    // Shows the short store-missing message when ActivityNotFoundException escapes
                    // the dialog setup.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            uri.toString();
        }
    }

    /**
     * Lets the system resolve any viewer for the granted intent; if none resolves, falls back to
     * openUsingAdobe with the same URI.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if ((context == null) && (uri == null)) {
            return;
        }
        Intent genericViewerIntent = getDataAndTypePDFIntent(uri);
        try
        {
            context.startActivity(genericViewerIntent);
        }
        catch (ActivityNotFoundException e1)
        {
            openUsingAdobe(context, uri);
        }
    }

    /**
     * Public entry point; each failed step returns silently, with no message to the user.
     */
    public void runIntent(final Context context) {
        // Read through the application context; an empty resource value means there is nothing to
        // show, and the method does nothing.
        String pdfAssetFileName = context.getApplicationContext().getResources().getString(R.string.Pdf49648_pdf);
        if (!"".equals(pdfAssetFileName)) {

            if (!createActivityFolder(context)) {
                return;
            }

            // The copy lands directly in the files directory under the asset's own name, for
            // example an asset named guide.pdf becomes filesDir/guide.pdf.
            File providerFile = new File(context.getFilesDir(), pdfAssetFileName);
            if (!createProviderFile(context, pdfAssetFileName, providerFile)) {
                return;
            }

            // The authority must match a FileProvider whose paths cover this file, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev518100.app774652", providerFile);

            // If a default handler exists, the generic path is taken; otherwise the fixed package
            // is tried directly.
            if (isPDFReaderInstalled(context, uri)) {
                openUsingGenericViewer(context, uri);
            } else {
                openUsingAdobe(context, uri);
            }

        }
    }
}
