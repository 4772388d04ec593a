/*
 * Shows one web page inside a WebView and decides, for each link the page opens, whether the
 * WebView loads it or another app handles it. onCreate sets up the WebView and picks the page:
 * first a page named by an intent extra, then saved state, then a page URL from a string resource.
 * UrlHandlingWebViewClient sends tel, sms, mailto, geo, market and vnd.youtube links to external
 * apps. Other URLs go either to external handlers or stay in the WebView, depending on
 * handleUrlsExternally. ChromeClientImpl answers geolocation prompts; while Android location
 * permissions are missing it parks the callback in pendingGeoCallback and pendingGeoOrigin, and
 * onRequestPermissionsResult answers and clears them. The pageLoading and refreshItem fields are
 * shared by the menu code and the page callbacks to drive the refresh animation.
 */
package com.mivorio.dev518100.app774652;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage612970 extends MivorioActivity {
    /**
     * Both location permissions are requested together, and the page is granted location only if
     * every returned result is granted.
     */
    private final static String[] permissionsLocation = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

    /**
     * Static, so all instances share one checker; isParentReachable queries it with "material".
     */
    private final static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	/**
	 * Position of this class in the activity_000_classes array, filled in by onCreate; it stays -1
	 * when the class name is not listed there.
	 */
	int activityIndex = -1;

	private int pendingIndex = -1;

	/**
	 * Handles two WebView requests: storage quota growth and geolocation permission prompts.
	 */
	private final class ChromeClientImpl extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the page's estimate; for example, an estimate of 5 MB sets the quota to
			// 10 MB.
			quotaUpdater.updateQuota( estimatedSize * 2 );
		}

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Android permissions are checked only when geolocation is on, and both fine and
            // coarse must already be granted to allow the origin at once.
            if( geolocationEnabled ) {
                //check for the needed permissions
                if( (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(Custompage612970.this, Manifest.permission.ACCESS_FINE_LOCATION )) &&
                        (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(Custompage612970.this, Manifest.permission.ACCESS_COARSE_LOCATION )) ) {
                    // Arguments are allow = true and retain = false, so the grant covers this
                    // request only and the WebView does not remember it.
                    callback.invoke(origin, true, false);
                } else {
                    // The answer comes later, from the dialog listeners or
                    // onRequestPermissionsResult, so the callback and origin are kept in fields. A
                    // second prompt before that answer overwrites them.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // When Android says a rationale should be shown for either permission, a
                    // dialog explains first; otherwise permissions are requested directly.
                    if( ActivityCompat.shouldShowRequestPermissionRationale(Custompage612970.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Custompage612970.this, Manifest.permission.ACCESS_COARSE_LOCATION) ) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch( which ) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Request code 1 matches the case in
                                        // onRequestPermissionsResult that answers the pending
                                        // callback.
                                        ActivityCompat.requestPermissions(Custompage612970.this, permissionsLocation, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Choosing cancel denies the origin for this request only.
                                        pendingGeoCallback.invoke( pendingGeoOrigin, false, false );
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without a button also denies, so the page
                                // still receives an answer.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage612970.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel,listener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(Custompage612970.this, permissionsLocation, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
	}

    /**
     * Set only while a geolocation prompt waits on the Android permission request;
     * onRequestPermissionsResult resets both to null.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Returns false to let the WebView load a URL and true when the app has consumed it, recording
     * in lastUrl what was last handled or loaded.
     */
    private final class UrlHandlingWebViewClient extends WebViewClient {

        /**
         * Replayed when an about:blank navigation follows a link.
         */
        String lastUrl = "";

		/**
		 * lastUrl is recorded before the attempt, so failed launches are remembered too. Any
		 * exception from building or starting the intent ends in a toast and false.
		 */
		private boolean launchUriIntent(Uri uri, final String scheme) {
            lastUrl = uri.toString();

			try {
				Intent i = AppStoreLinks.createIntent(uri,scheme);
				startActivity(i);
				return true;
			} catch (Exception e) {
			}
			Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			return false;
		}

		/**
		 * A toast id of 0 suppresses the failure message. The callers in handleUrl ignore the
		 * boolean and return true anyway, so these schemes never load in the WebView.
		 */
		private boolean launchActionWithToast(String action, Uri uri, int noAppToastId) {
            lastUrl = uri.toString();

			try {
				Intent i = new Intent( action, uri);
				startActivity(i);
				return true;
			} catch (Exception e) {
			}
			if (noAppToastId != 0) {
				Toast.makeText(getApplicationContext(), noAppToastId, Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		/**
		 * Order of checks matters: the app's own links come first, then the fixed schemes, then
		 * the external-mode block, then default WebView loading. For example, "geo:0,0" reaches
		 * the geo branch and returns true before the external block is considered.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			final String scheme = uri.getScheme();
			final String url = uri.toString();

			// Links handled by the app itself
			if( LinkUtils.isMivorioLink(uri) ) {

				// The link is consumed whether or not openLink succeeds; failure only adds a toast
				// showing the display URL.
				if( !AppStoreLinks.openLink(Custompage612970.this,uri) ) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}

                lastUrl = uri.toString();
				return true;
			}

			// Phone
			if ("tel".equals(scheme)) {

				// The number is taken out of the link and rebuilt into a URI before ACTION_DIAL,
				// which opens the dialer rather than placing the call.
				final String phoneNumber = LinkUtils.getPhoneNumber(uri);
				final Uri fixedUri = UriFixer.fromString(phoneNumber, 5432);
				launchActionWithToast(Intent.ACTION_DIAL, fixedUri, R.string.dialer_not_available);
				return true;
			}

			// Send text (SMS)
			if (!handleUrlsExternally &&
					("sms".equals(scheme) || "smsto".equals(scheme))) {
				// In external mode, sms and smsto links skip this branch and reach the external
				// block below instead.
				final Uri fixedUri = UriFixer.fix(uri, 5432);
				launchUriIntent(fixedUri,scheme);
				return true;
			}

			// Mailto
			if ("mailto".equals(scheme)) {
				final Uri fixedUri = UriFixer.fix(uri, 5418);
				launchActionWithToast(Intent.ACTION_VIEW, fixedUri, R.string.no_email_clients_configured);
				return true;
			}

			// Map
			if ("geo".equals(scheme)) {
				final Uri fixedUri = UriFixer.fix(uri, 5418);
				launchActionWithToast(Intent.ACTION_VIEW, fixedUri, R.string.no_app_found_to_open_map_location);
				return true;
			}

			// Market
			if ("market".equals(scheme)) {
				final Uri fixedUri = UriFixer.fix(uri, 5432);
				launchActionWithToast(Intent.ACTION_VIEW, fixedUri, R.string.no_app_found_to_open_market_link);
				return true;
			}

			// YouTube
			if("vnd.youtube".equals(scheme)) {
				final Uri fixedUri = UriFixer.fix(uri, 5383);
				launchActionWithToast(Intent.ACTION_VIEW, fixedUri, R.string.no_app_found_to_open_url);
				return true;
			}

			// With this flag set, every URL not caught above leaves the app unless
			// LinkUtils.shouldOpenInWebView keeps it, so the default branch below runs only when
			// the flag is false.
			if (handleUrlsExternally) {
				// We've configured the app so that all URL's are
				// opened externally

				Uri redirectedUri = null;
				String redirectedUrl = null;
				try {
					// URLs this check accepts return false so the WebView itself loads them.
					if (LinkUtils.shouldOpenInWebView(uri)) {
                        lastUrl = url;
						return false;
					}

					// An ActivityNotFoundException from openUrl only shows a toast, and the URL
					// still counts as handled. Any other exception, including one from redirect,
					// falls through to the failure message below.
					redirectedUri = UriFixer.redirect(uri);
					redirectedUrl = redirectedUri.toString();
					try {
						AppStoreLinks.openUrl(view.getContext(), redirectedUrl);
					} catch( ActivityNotFoundException e ) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
                    lastUrl = redirectedUrl;
					return true;
				} catch (Exception e) {
					// Opening failed, report it below
				}

				// The toast names the most specific URL known: the original if it was meant for
				// the WebView, the redirected one if redirect succeeded, otherwise the original.
				// Returning true keeps the WebView from loading it.
				if (LinkUtils.shouldOpenInWebView(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.formatUrl(LinkUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
				} else if ( redirectedUri != null ) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(redirectedUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = redirectedUrl;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
				}

				return true;
			}

			// Default behaviour

			// The WebKit asset URL is left to the WebView
			if ("file:///android_asset/webkit/".equals(url)) {
				// This exact asset directory URL is left for the WebView to load.
				return false;
			}

            // An about:blank after a custom scheme link re-handles the last URL
            if ("about:blank".equalsIgnoreCase(url)) {
            	// If the previous URL used one of the schemes handled above, it is handled again
            	// instead of showing a blank page; otherwise the previous URL is reloaded. For
            	// example, an about:blank arriving after "tel:123" opens the dialer again.
            	final Uri lastUri = Uri.parse(lastUrl);
            	final boolean isCustomScheme;
            	if (lastUri != null) {
					final String scheme2 = lastUri.getScheme();
					isCustomScheme = "mivorio".equals(scheme2)
									|| "tel".equals(scheme2)
									|| "mailto".equals(scheme2)
									|| "geo".equals(scheme2)
									|| "market".equals(scheme2)
									|| "vnd.youtube".equals(scheme2)
									|| "sms".equals(scheme2)
									|| "smsto".equals(scheme2);
				} else {
            		isCustomScheme = false;
				}

				if (isCustomScheme) {
            		// The result of the repeated handling is ignored; the blank navigation is
            		// consumed either way.
            		handleUrl( view, lastUri );
            		return true;
				} else {
                	// The WebView loads the remembered URL in place of about:blank.
                	view.loadUrl(lastUrl);
					return true;
				}
            }

			// Any other URL loads in the WebView and becomes the remembered one.
			lastUrl = url;
			return false;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Passes every request straight through, so no resource is replaced.
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Newer overload taking a request object; it routes through the same handleUrl as the
			// string version.
			return handleUrl( view, request.getUrl() );
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed without loading anything.
			if (url != null && !url.equals("")) {
				return handleUrl( view, Uri.parse(url) );
			} else {
                lastUrl = url;
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,  final String description, final String failingUrl) {
		}

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
        	// Clears the flag that onCreateOptionsMenu checks, then stops the animation by
        	// collapsing the refresh action view.
        	pageLoading = false;
			if( refreshItem != null ) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			// Writes cookies to storage after each finished page.
			CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        	// The flag lets a menu created mid-load start the animation right away.
        	pageLoading = true;
			startRefreshAnimation();
        }

    }

    WebView webView;

    /**
     * Starts true, so the external-mode block in handleUrl is active by default.
     */
    private boolean handleUrlsExternally = true;
    private boolean pageLoading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    MenuItem refreshItem;

    /**
     * True if any decoded path segment, split on slash or backslash and with tab, newline and
     * carriage return removed, is exactly "..". For example, a path segment written as "..%2Fx"
     * decodes to "../x" and splits into "..", giving true.
     */
    private static boolean hasParentSegment(final Uri uri) {
        for (String segment : uri.getPathSegments()) {
            for (String part : segment.split("[/\\\\]")) {
                if ("..".equals(part.replaceAll("[\\t\\n\\r]", ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls a public no-argument WebView method by name through reflection. A missing method or a
     * failure inside it is ignored, and nothing happens while webView is null.
     */
    private void invokeWebViewMethod( final String methodName ) {
    	if( webView != null ) {
    		Method m;
			try {
				m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
    	}
    }

	/**
	 * Expanding the refresh item's action view shows the loading state; this does nothing before
	 * the menu exists.
	 */
	protected final void startRefreshAnimation() {
		if( refreshItem != null ) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage612970_activity_title);
    }

    @Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

    @Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

    @Override
    public String[] getParentClassNamesArray()
    {
        // Same array that onCreate searches to find activityIndex.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
		return false;
	}

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Entries are class names relative to the package name; for example, an entry
        // "Custompage612970" matches the package name, a dot, and "Custompage612970". The first
        // match wins.
        if (activityIndex == -1) {
            String[] allActivityClasses = getResources().getStringArray(R.array.activity_000_classes);
            String thisActivityClass = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            int totalActivities = allActivityClasses.length;
            for (int i = 0; i < totalActivities; i++) {
                if (thisActivityClass.equals(packagePrefix + allActivityClasses[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }

        setToolbarTitle(R.string.Custompage612970_activity_title);

		// Creates the cookie sync instance that onPageFinished, onPause and onResume later get
		// with getInstance.
		CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);

		webView.setWebChromeClient(new ChromeClientImpl());
		// The WebView setting follows the same flag that the chrome client checks.
		if( geolocationEnabled ) {
			webView.getSettings().setGeolocationEnabled(true);
		}
        webView.setWebViewClient(new UrlHandlingWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// If Android 5.0 or up, then enable Mixed Content mode
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and up, mixed HTTP and HTTPS content is allowed in compatibility mode and
			// third-party cookies are accepted.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			//set this setting so that plugin (such as flash player can be enabled)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Zoom by gesture stays available while the on-screen zoom buttons are hidden.
		if (zoomEnabled) {
			webView.getSettings().setBuiltInZoomControls(true);

			// Hide the zoom controls
			webView.getSettings().setDisplayZoomControls(false);
		} else {
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setDisplayZoomControls(false);
		}

		// This determine whether the zoom technique will be done in a way that the content
		// can be wider than the screen width
		webView.getSettings().setSupportZoom(zoomEnabled);
		// Overview mode and the wide viewport are tied to the same zoom flag, so without zoom the
		// page keeps the screen width.
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download is offered to any app that can view its URL and MIME type. When none exists,
		// the URL is opened through AppStoreLinks.openUrl instead.
		webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
					AppStoreLinks.openUrl(Custompage612970.this.webView.getContext(), url);
                }
            }
        });

        // Handling the file name to display
        String text = "";
        if (getIntent() != null) {
            final Intent intent = getIntent();
            text = intent.getStringExtra("com.mivorio.dev518100.app774652.NAVIGATION_PAGE");
        }
        String pageUrl = null;
        if ((text != null) && (!text.equals(""))) {
            text = "file:///android_asset/Custompage612970" + text;
            // A name containing a ".." segment is dropped, and the page falls back to saved state
            // or the default URL.
            if (!hasParentSegment(Uri.parse(text))) {
                pageUrl = text;
            }
        }
        // Priority is the requested asset page first, then state restored from the bundle, then
        // the default URL resource.
        if (pageUrl != null) {
			webView.loadUrl(pageUrl);
        }
        else if( savedInstanceState != null ) {
        	webView.restoreState(savedInstanceState);
        }
        else {
			//	Just showing the one and only page bundled into the app
			webView.loadUrl(getString( R.string.Custompage612970_webview_content) );
        }

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.webview_options_menu, menu);
		// Kept so the page callbacks can expand and collapse the refresh action view.
		refreshItem = menu.findItem(R.id.refresh);

		// If the page is currently in the middle of a pending load, we will
		// show the animation immediately
		if( pageLoading ) {
			startRefreshAnimation();
		}

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; the activity handles back only when there is
        // no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch( item.getItemId() ) {
		case R.id.refresh:
			if( webView != null ) {
				// The item is consumed even when there is no WebView to reload.
				webView.reload();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView by reflection and stops cookie syncing; onResume undoes both.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

    /**
	 * Callback for the location permission request
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch( requestCode ) {
		case 1:
		{
			// Answers only when a geolocation prompt is pending; otherwise the result goes to the
			// superclass.
			if( pendingGeoCallback != null && pendingGeoOrigin != null) {
				boolean allResultsGood = false;
				// An empty result array counts as denial, because allResultsGood only becomes true
				// when at least one result exists.
				if (grantResults.length > 0) {
					allResultsGood = true;
					for( int r : grantResults ) {
						if( r != PackageManager.PERMISSION_GRANTED ) {
							allResultsGood = false;
							break;
						}
					}
				}
				pendingGeoCallback.invoke(pendingGeoOrigin, allResultsGood, false);
				// Clearing both fields stops a later request-code-1 result from answering the same
				// callback twice.
				pendingGeoCallback = null;
				pendingGeoOrigin = null;
			} else {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
		break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

    @Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// This state is what onCreate restores when the intent names no page.
		webView.saveState(outState);
	}

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // This layout must contain the webView1 and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.webview_main);
    }
}
