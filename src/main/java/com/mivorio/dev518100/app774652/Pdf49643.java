/*
 * Copies a PDF bundled in the app's assets into internal storage and hands it to another app for
 * viewing. runIntent runs the steps in order. It reads the asset name from a string resource,
 * makes a subfolder and copies the asset to a file of the same name under getFilesDir(). It then
 * wraps that file in a FileProvider content URI and picks a viewer. If some activity resolves a
 * PDF view intent, openUsingGenericViewer launches it; otherwise, or when that launch fails,
 * openUsingAdobe targets one fixed package and offers a store page when that package is missing.
 */
package com.mivorio.dev518100.app774652;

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

public class Pdf49643 {

	/**
	 * Returns true when the folder already exists or mkdirs() created it; false stops runIntent
	 * before any copy.
	 */
	private boolean createActivityFolder(Context context) {
		File file = new File(context.getFilesDir() + File.separator + "Pdf49643");
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	/**
	 * Any earlier copy is deleted first, so each run writes the asset afresh; true only when the
	 * whole stream copied without an IOException.
	 */
	private boolean createProviderFile(Context context, String assetFileName, File outputFile) {
		if (outputFile.exists()) {
			outputFile.delete();
		}
		InputStream input = null;
		OutputStream output = null;
		try {
			input = context.getAssets().open(assetFileName);
			output = new FileOutputStream(outputFile);

			// read() returns -1 at end of asset, ending the loop; if every read fills the buffer,
			// a 2500-byte asset is written as 1024, 1024 and 452 bytes.
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf)) > 0) {
				output.write(buf, 0, len);
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(input);
			close(output);
		}
		return false;
	}

	/**
	 * Null is skipped because a stream stays null when opening the asset or the output file threw.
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

	private Intent getBasePDFIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	private Intent getDataAndTypePDFIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		// setFlags replaces any flags with the read grant so the receiving app can open the
		// FileProvider content URI.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	/**
	 * MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, the ones an implicit
	 * startActivity can reach; a null context yields false.
	 */
	boolean isPDFReaderInstalled(Context context, Uri uri) {
		if (context != null) {
			Intent intent = getBasePDFIntent(uri);
			List<ResolveInfo> results = context.getPackageManager().
					queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return ((results != null) && !results.isEmpty());
		}
		return false;
	}

	void openUsingAdobe(final Context context, Uri uri) {
		if ((context != null) || (uri != null)) {
			Intent intent = getBasePDFIntent(uri);
			// With one package set, startActivity throws ActivityNotFoundException when that
			// package is absent, which leads to the dialog below.
			intent.setPackage("com.adobe.reader");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException someEx) {
				try {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert)
							.setCancelable(false)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if(AppStoreLinks.isAmazonStore()) {
										AppStoreLinks.openStoreLink(context,"amzn://apps/android?p=com.adobe.reader","http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
									}else if(AppStoreLinks.isSamsungStore()) {
										AppStoreLinks.openStoreLink(context,AppStoreLinks.getSamsungAppsLink("com.adobe.reader"),"http://www.samsungapps.com/topApps/search.as?q=PDF");
									}else
										AppStoreLinks.openStoreLink(context, "market://details?id=com.adobe.reader","https://play.google.com/store/apps/details?id=com.adobe.reader");
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog dialog = dialogBuilder.create();
					dialog.show();
				} catch (android.content.ActivityNotFoundException moreEx) {
					Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
			}
			uri.toString();
		}
	}

	void openUsingGenericViewer(Context context, Uri uri) {
		if ((context != null) || (uri != null)) {
			Intent intent = getDataAndTypePDFIntent(uri);
			try {
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException someEx) {
				this.openUsingAdobe(context,uri);
			}
		}
	}

	public void runIntent(Context context) {
		String outputString = context.getApplicationContext().getResources().getString(R.string.Pdf49643_pdf);

		// An empty resource value means nothing is copied or opened.
		if(!"".equals(outputString)) {
			if(createActivityFolder(context)) {
				File outputFile = new File(context.getFilesDir(), outputString);
				if(createProviderFile(context, outputString, outputFile)) {
					// The authority must match a provider declared in the manifest and the file
					// must lie under one of its paths, or getUriForFile throws
					// IllegalArgumentException.
					Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev518100.app774652", outputFile);
					if(isPDFReaderInstalled(context, uri)) {
						openUsingGenericViewer(context, uri);
					} else {
						openUsingAdobe(context, uri);
					}
				}
			}
		}
	}

}
