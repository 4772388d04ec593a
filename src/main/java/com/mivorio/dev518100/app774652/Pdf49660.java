/*
 * Copies a PDF asset into the app's files directory and hands it to an external viewer. runIntent
 * takes the asset name from a string resource, ensures a folder exists, copies the asset, and
 * turns the copy into a FileProvider content URI. It then queries the package manager for PDF
 * viewers. When one exists, openUsingGenericViewer launches it; otherwise, or when that launch
 * throws, openUsingAdobe tries one fixed reader package and, failing that, shows a dialog pointing
 * to its store page.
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

public class Pdf49660 {

	/**
	 * Logs a failed close and swallows it, so closing in finally cannot override the result of the
	 * copy.
	 */
	private void close(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean createActivityFolder(Context ctx) {
		final File folder = new File(ctx.getFilesDir() + File.separator
				+ "Pdf49660");
		return folder.exists() || folder.mkdirs();
	}

	/**
	 * Removes any previous copy first, then streams the asset into baseFile; gives false if the
	 * asset is missing or any read or write throws.
	 */
	private boolean createProviderFile(Context ctx, String fileName,
			File baseFile) {
		if (baseFile.exists())
			baseFile.delete();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = ctx.getAssets().open(fileName);
			out = new FileOutputStream(baseFile);
			byte[] buffer = new byte[1024];
			int read;
			// The loop ends when read returns -1; a 3000-byte asset is written as 1024, 1024, then
			// 952 bytes.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private Intent getBasePDFIntent(Uri uri) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(uri, "application/pdf");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		return i;
	}

	/**
	 * Adds FLAG_GRANT_READ_URI_PERMISSION, which getBasePDFIntent lacks, so the receiving app can
	 * read the content URI.
	 */
	private Intent getDataAndTypePDFIntent(Uri uri) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(uri, "application/pdf");
		i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		return i;
	}

	/**
	 * Returns true when the package manager lists any default-category activity for a PDF VIEW
	 * intent; a null context yields false.
	 */
	boolean isPDFReaderInstalled(Context context, Uri uri) {
		if (context != null) {
			final Intent pdfIntent = getBasePDFIntent(uri);
			final PackageManager packageManager = context.getPackageManager();
			final List<ResolveInfo> resolveInfos = packageManager
					.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfos != null && !resolveInfos.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A missing fixed package makes startActivity throw ActivityNotFoundException, which leads to
	 * a non-cancelable yes/no dialog offering the store page.
	 */
	void openUsingAdobe(final Context context, final Uri uri) {
		if (context == null && uri == null) {
			return;
		}
		final Intent pdfIntent = getBasePDFIntent(uri);
		pdfIntent.setPackage("com.adobe.reader");
		pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(pdfIntent);
		} catch (ActivityNotFoundException e) {
			try {
				final AlertDialog.Builder adobeReaderMarketDialog = new AlertDialog.Builder(
						context);
				adobeReaderMarketDialog
						.setTitle("Adobe Reader")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(
											final DialogInterface dialog,
											final int which) {
										// The checks run in order and the final branch is the
										// default; each openStoreLink call gets a store-scheme
										// URI, then a web URL.
										if (AppStoreLinks
												.isAmazonStore()) {
											AppStoreLinks.openStoreLink(
													context,
													"amzn://apps/android?p=com.adobe.reader",
													"http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
										} else if (AppStoreLinks
												.isSamsungStore()) {
											final String samsungAppsLink = AppStoreLinks.getSamsungAppsLink("com.adobe.reader");
											AppStoreLinks.openStoreLink(
													context,
													samsungAppsLink,
													"http://www.samsungapps.com/topApps/search.as?q=PDF");
										} else {
											AppStoreLinks.openStoreLink(
													context,
													"market://details?id=com.adobe.reader",
													"https://play.google.com/store/apps/details?id=com.adobe.reader");
										}
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.cancel();
									}
								});
				adobeReaderMarketDialog.create().show();
			} catch (ActivityNotFoundException anf) {
				Toast.makeText(context, R.string.market_not_installed,
						Toast.LENGTH_SHORT).show();
			}
		}
		uri.toString();
	}

	/**
	 * If no activity takes the intent, control passes to openUsingAdobe, whose store dialog is the
	 * final fallback.
	 */
	void openUsingGenericViewer(Context context, Uri uri) {
		if (context == null && uri == null) {
			return;
		}
		final Intent pdfIntent = getDataAndTypePDFIntent(uri);
		try {
			context.startActivity(pdfIntent);
		} catch (ActivityNotFoundException e) {
			openUsingAdobe(context, uri);
		}
	}

	/**
	 * context must be non-null because it is used before any check; an empty name, a folder
	 * failure or a copy failure stops the call without feedback.
	 */
	public void runIntent(final Context context) {
		final String fileName = context.getApplicationContext().getResources()
				.getString(R.string.Pdf49660_pdf);
		if (fileName.isEmpty()) {
			return;
		}
		if (createActivityFolder(context)) {
			final File baseFile = new File(context.getFilesDir(), fileName);

			if (createProviderFile(context, fileName, baseFile)) {
				// getUriForFile throws IllegalArgumentException when the provider's configured
				// paths do not cover this directory; the authority must match the declared
				// provider.
				final Uri uri = FileProvider.getUriForFile(context,
						"com.mivorio.dev518100.app774652", baseFile);
				if (isPDFReaderInstalled(context, uri)) {
					openUsingGenericViewer(context, uri);
				} else {
					openUsingAdobe(context, uri);
				}
			}
		}
	}
}
