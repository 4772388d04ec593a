/*
 * Opens a PDF shipped in the assets by first copying it to internal storage and sharing it as a
 * FileProvider content URI. runIntent reads the asset name from a string resource, ensures a
 * Pdf49641 folder exists, copies the file and queries installed activities for PDF viewing. Any
 * match leads to an unpinned view intent. Otherwise, or when that launch throws, an intent pinned
 * to one reader package is tried, and if that also fails a dialog links to the package's store
 * page.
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
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf49641 {

    /**
     * Swallows and logs close failures so cleanup cannot mask the result being returned; null is
     * ignored because a stream may never have been opened.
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
     * True when the folder already exists or mkdirs manages to create it; false aborts runIntent
     * before any copy.
     */
    private boolean createActivityFolder(Context context) {
        final File filesDir = context.getFilesDir();
        final String sep = File.separator;
        File dirForActivity = new File(filesDir + sep + "Pdf49641");
        return (dirForActivity.exists() || dirForActivity.mkdirs());
    }

    /**
     * Replaces providerFile with a byte-for-byte copy of the asset. The result of the initial
     * delete is not checked; the method returns false when any IOException occurs during open,
     * read or write.
     */
    private boolean createProviderFile(Context context, String assetFilename, File providerFile) {
        if (providerFile.exists()) {
            providerFile.delete();
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetFilename);
            out = new FileOutputStream(providerFile);
            byte[] buffer = new byte[1024];
            int read;
            // Ends when read returns -1; a 1500-byte asset, for example, may be copied as 1024
            // bytes and then 476.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Both streams are still closed by the finally block before false is returned.
            return false;
        }
        finally {
            close(in);
            close(out);
        }
        return true;
    }

    private Intent getBasePDFIntent(Uri finalPDF) {
        // This intent carries no read grant. It is used for the resolver query and, with the grant
        // added, for the package-pinned launch.
        Intent pdfIntent = new Intent(android.content.Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(finalPDF, "application/pdf");
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);

        return pdfIntent;
    }

    /**
     * Builds the unpinned launch intent; setFlags sets the read grant as its only flag so the
     * chosen viewer can open the content URI.
     */
    private Intent getDataAndTypePDFIntent(Uri finalPDF) {
        Intent pdfIntent = new Intent(android.content.Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(finalPDF, "application/pdf");
        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);

        return pdfIntent;
    }

    // True as soon as any installed app can view PDFs.
    boolean isPDFReaderInstalled(Context context, Uri finalPDF) {
        if (context == null) {
            return false;
        }

        Intent pdfIntent = getBasePDFIntent(finalPDF);
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities declaring CATEGORY_DEFAULT, the same set
        // an implicit startActivity chooses from.
        List<ResolveInfo> list = packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);

        return (list != null && !list.isEmpty());
    }

    void openUsingAdobe(final Context context, Uri finalPDF) {
        if (context == null || finalPDF == null) {
            return;
        }

        final Intent pdfIntent = getBasePDFIntent(finalPDF);
        // Restricting to one package means startActivity throws ActivityNotFoundException when it
        // is missing or lacks a matching activity; the catch below then shows the dialog.
        pdfIntent.setPackage("com.adobe.reader");
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            try {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                // Because it is not cancelable, the dialog stays until the user presses one of the
                // two buttons.
                builder.setTitle("Adobe Reader")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The AppStoreLinks checks choose the link pair; each
                                        // branch gives a store-scheme link first and a web link
                                        // second, and the final branch covers all other cases.
                                        if (AppStoreLinks.isAmazonStore()) {
                                            final String link = "amzn://apps/android?p=com.adobe.reader";
                                            final String link2 = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
                                            AppStoreLinks.openStoreLink(context,link,link2);
                                        }
                                        else if (AppStoreLinks.isSamsungStore()) {
                                            final String link = AppStoreLinks.getSamsungAppsLink("com.adobe.reader");
                                            final String link2 = "http://www.samsungapps.com/topApps/search.as?q=PDF";
                                            AppStoreLinks.openStoreLink(context,link,link2);
                                        }
                                        else {
                                            final String link = "market://details?id=com.adobe.reader";
                                            final String link2 = "https://play.google.com/store/apps/details?id=com.adobe.reader";
                                            AppStoreLinks.openStoreLink(context,link,link2);
                                        }
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                builder.create().show();
            }
            catch (ActivityNotFoundException f) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        finalPDF.toString();
    }

    /**
     * Starts whatever viewer the system resolves; if none can be started, it tries the pinned
     * reader instead.
     */
    void openUsingGenericViewer(Context context, Uri finalPDF) {
        if (context == null || finalPDF == null) {
            return;
        }

        Intent pdfIntent = getDataAndTypePDFIntent(finalPDF);
        try {
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, finalPDF);
        }
    }

    /**
     * Stops without any message when the asset name is empty, the folder cannot be made or the
     * copy fails.
     */
    public void runIntent(Context context) {
        final String providerFilename = context.getApplicationContext().getResources().getString(R.string.Pdf49641_pdf);

        if (providerFilename.isEmpty()) {
            return;
        }

        if (!createActivityFolder(context)) {
            return;
        }

        final File providerFile = new File(context.getFilesDir(), providerFilename);

        if (!createProviderFile(context, providerFilename, providerFile)) {
            return;
        }

        // getUriForFile throws IllegalArgumentException unless this authority matches a manifest
        // FileProvider whose configured paths include the copied file.
        final Uri finalPDF = FileProvider.getUriForFile(context,
                "com.mivorio.dev518100.app774652",
                providerFile);

        // A non-empty query result selects the unpinned viewer; an empty one skips straight to the
        // pinned reader.
        if (isPDFReaderInstalled(context, finalPDF)) {
            openUsingGenericViewer(context, finalPDF);
        }
        else {
            openUsingAdobe(context, finalPDF);
        }
    }
}
