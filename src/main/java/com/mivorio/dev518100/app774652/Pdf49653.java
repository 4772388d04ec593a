/*
 * Copies a PDF from the app's assets into internal storage and shows it in a viewer through a
 * FileProvider content URI. runIntent drives every step: it takes the asset name from a string
 * resource, checks the folder, copies the file, creates the URI, then asks the package manager
 * whether any PDF viewer is registered. If one is, openUsingGenericViewer runs, passing control to
 * openUsingAdobe if the launch throws. If not, openUsingAdobe runs directly; it opens one fixed
 * reader package or shows a dialog with a store link. Nothing is stored between calls.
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

public class Pdf49653 {


    /**
     * Null is allowed, and an IOException is printed rather than thrown, so one failed close
     * cannot stop the other close in createProviderFile.
     */
    private void close(Closeable toClose)
    {
	if(toClose == null) return;
	try
	{
	    toClose.close();
	}
	catch(IOException ex)
	{
	    ex.printStackTrace();
	}

    }

    private boolean createActivityFolder(Context context)
    {
	// The class-named folder under the private files directory counts as ready if it exists;
	// otherwise the result of mkdirs decides, and false stops runIntent.
	String path = context.getFilesDir() + File.separator + "Pdf49653";
	File f = new File(path);
	if(f.exists()) return true;
	return f.mkdirs();
    }

    private boolean createProviderFile(Context context, String assetFileName, File providerFile)
    {
	// Removes an earlier copy so the output always reflects the current asset.
	if(providerFile.exists())
	{
	    providerFile.delete();
	}

	InputStream input = null;
	OutputStream output = null;
	try
	{
	    input = context.getAssets().open(assetFileName);
	    output = new FileOutputStream(providerFile);
	    byte[] buffer = new byte[1024];
	    int length = 0;
	    // Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte asset is moved
	    // as 1024, 1024 and 452 bytes.
	    while( (length = input.read(buffer)) > 0)
	    {
		output.write(buffer, 0, length);
	    }
	    return true;
	}
	catch(IOException ex)
	{
	    ex.printStackTrace();
	}
	finally
	{
	    close(input);
	    close(output);
	}
	// Reached only when an IOException occurred, for example when no asset has that name.
	return false;
    }

    private Intent getBasePDFIntent(Uri uri)
    {
	Intent mIntent = new Intent(Intent.ACTION_VIEW);
	mIntent.setDataAndType(uri, "application/pdf");
	mIntent.addCategory(Intent.CATEGORY_DEFAULT);
	return mIntent;
    }

    private Intent getDataAndTypePDFIntent(Uri uri)
    {
	Intent mIntent = new Intent(Intent.ACTION_VIEW);
	mIntent.setDataAndType(uri, "application/pdf");
	// setFlags clears any other flags; the read grant lets the chosen viewer open this app's
	// private file through the URI.
	mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	mIntent.addCategory(Intent.CATEGORY_DEFAULT);
	return mIntent;
    }

    boolean isPDFReaderInstalled(Context context, Uri uri)
    {
	if(context == null)
	    return false;
	Intent mIntent = getBasePDFIntent(uri);
	// MATCH_DEFAULT_ONLY returns only activities declaring CATEGORY_DEFAULT, which are the ones
	// startActivity can pick for this implicit intent.
	List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
	return resolveInfo != null && !resolveInfo.isEmpty();
    }

    void openUsingAdobe(final Context context, Uri uri)
    {
	if(context == null && uri == null)
	    return;

	//Try to open a pdf using Adobe.
	Intent mIntent = getBasePDFIntent(uri);
	// Restricting the intent to one package makes startActivity throw ActivityNotFoundException
	// when that app is not installed.
	mIntent.setPackage("com.adobe.reader");
	mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

	try
	{
	    context.startActivity(mIntent);
	}
	catch(ActivityNotFoundException anfe)
	{
	    try
	    {
		// Adobe Reader is needed for viewing the experience.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Set as non-cancelable, so only the yes and no buttons close the dialog.
		alertDialogBuilder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert)
		    .setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		    {
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
			    // Store checks run in a fixed order, and the last branch applies when neither
			    // earlier check is true.
			    if(AppStoreLinks.isAmazonStore())
			    {
				String amazonStoreLink = "amzn://apps/android?p=com.adobe.reader";
				String amazonStoreLinkWeb = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";

				AppStoreLinks.openStoreLink(context, amazonStoreLink, amazonStoreLinkWeb);
			    }
			    else if(AppStoreLinks.isSamsungStore())
			    {
				String samsungStoreLink = AppStoreLinks.getSamsungAppsLink("com.adobe.reader");
				String samsungStoreLinkWeb = "http://www.samsungapps.com/topApps/search.as?q=" + "PDF";
				AppStoreLinks.openStoreLink(context, samsungStoreLink, samsungStoreLinkWeb);
			    }
			    else
			    {
				String googlePlayLink = "market://details?id=com.adobe.reader";
				String googlePlayLinkWeb = "https://play.google.com/store/apps/details?id=com.adobe.reader";

				AppStoreLinks.openStoreLink(context, googlePlayLink, googlePlayLinkWeb);

			    }
			}
		    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(DialogInterface dialogInterface, int i)
		    {
			dialogInterface.cancel();
		    }
		});

		final AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();

	    }
	    catch(android.content.ActivityNotFoundException anfeadobe)
	    {
		// Shown when an ActivityNotFoundException escapes while the dialog is built or shown.
		Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
	    }
	}
	uri.toString();
    }

    void openUsingGenericViewer(Context context, Uri uri)
    {
	if(context == null && uri == null)
	    return;

	//Try to open a pdf using other/generic pdf reader
	Intent mIntent = getDataAndTypePDFIntent(uri);
	try
	{
	    context.startActivity(mIntent);
	}
	catch(ActivityNotFoundException anfe)
	{
	    //So opening failed, and prompt user for Adobe.
	    openUsingAdobe(context, uri);
	}
    }

    public void runIntent(Context context)
    {
	// An empty string from the resource means no PDF is set, and the method exits early.
	String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf49653_pdf);

	if (fileName.isEmpty()) return;

	if (!createActivityFolder(context)) return;

	File providerFile = new File(context.getFilesDir(), fileName);

	if (!createProviderFile(context, fileName, providerFile)) return;

	// getUriForFile throws IllegalArgumentException unless the authority matches the manifest's
	// FileProvider and the file is in a path that provider exposes.
	Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev518100.app774652", providerFile);


	//This is the real business of this method. It examines whether the android device has pdf reader installed.
	if (isPDFReaderInstalled(context, uri))
	{
	    //Open with generic pdf reader
	    openUsingGenericViewer(context, uri);
	}
	else
	{
	    //Open with Adobe or suggest to install adobe reader
	    openUsingAdobe(context, uri);
	}

    }

}
