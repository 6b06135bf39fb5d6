package com.dalravex.readinggate.legacy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class RevisionWebView extends WebView {

	public interface OnPageLoadedListener {
		void onPageLoaded();
	}

	/**
	 * The img onerror handler hides a slot whose source fails to load, and setComment assigns
	 * innerHTML, so comment text is rendered as markup.
	 */
	private static final String PAGE_HTML = "<!DOCTYPE html>\n" +
			"<html>\n" +
			"<head>\n" +
			"<meta charset=\"UTF-8\">\n" +
			"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
			"<title></title>\n" +
			"<style>\n" +
			"body, html {margin: 0; padding: 0;}\n" +
			"img {display: block; width: 100%;}\n" +
			"</style>\n" +
			"<script>\n" +
			"function setRevision1(src) {\n" +
			"\tdocument.getElementById(\"revision1\").src = src;\n" +
			"}\n" +
			"function setRevision2(src) {\n" +
			"\tdocument.getElementById(\"revision2\").src = src;\n" +
			"}\n" +
			"function setComment(comment) {\n" +
			"\tdocument.getElementById(\"comment\").innerHTML = comment;\n" +
			"}\n" +
			"function imgError(obj) {\n" +
			"\tobj.style.display = 'none';\n" +
			"}\n" +
			"</script>\n" +
			"</head>\n" +
			"<body>\n" +
			"  <img id=\"revision1\" onerror=\"imgError(this);\"/>\n" +
			"\t<img id=\"revision2\" onerror=\"imgError(this);\"/>\n" +
			"\t<span id=\"comment\"></span>\n" +
			"</body>\n" +
			"</html>";

	/**
	 * Stays false from loadPage until the first progress report above 90, and decides whether
	 * runJavascript executes a script or queues it.
	 */
	private boolean isPageLoaded = false;
	/**
	 * Holds complete javascript: URLs in first-in, first-out order, so queued calls run in the
	 * order they were issued.
	 */
	private Queue<String> qScript;
	private OnPageLoadedListener pageLoadedListener;

	public RevisionWebView(Context context) {
		this(context, null);
	}

	public RevisionWebView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public RevisionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Wide viewport with overview mode fits the page to the screen width, and text zoom is pinned
	 * at 100 so system font scaling does not resize the comment.
	 */
	private void initView() {

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

		settings.setUseWideViewPort(true);
		settings.setTextZoom(100);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Mixed-content mode is only set from Lollipop on, the first level where the setting
		// exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		settings.setAllowFileAccess(true);

		setWebViewClient(new RevisionWebViewClient());
		setWebChromeClient(new RevisionChromeClient());
	}

	public void loadPage() {
		isPageLoaded = false;
		qScript = new LinkedList<>();

		// From Q on, the page is passed base64-encoded so its markup goes through without being
		// read as URL-escaped text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			loadData(Util.base64Encoding(PAGE_HTML), "text/html; charset=utf-8", "base64");

		} else {
			if (Build.VERSION.SDK_INT <= 14) {
				loadData(PAGE_HTML, "text/html", "utf-8");

			} else {
				loadData(PAGE_HTML, "text/html; charset=utf-8", null);
			}
		}
	}

	/**
	 * Only slot 2 targets the second image, and any other value goes to the first, so setImage(0,
	 * "a.png") runs setRevision1("a.png").
	 */
	public void setImage(int slot, String src) {
		if (slot == 2) {
			runJavascript("setRevision2(\"" + escapeJs(src) + "\")");
		} else {
			runJavascript("setRevision1(\"" + escapeJs(src) + "\")");
		}
	}

	public void setComment(String comment) {
		runJavascript("setComment(\"" + escapeJs(comment) + "\");");
	}

	// Makes a value safe to embed inside a double-quoted JavaScript string literal.
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added for quotes are not doubled again;
		// for example, a"b becomes a\"b.
		return value.replace("\\", "\\\\")
				.replace("\"", "\\\"")
				.replace("\n", "\\n")
				.replace("\r", "\\r");
	}

	// Scripts issued before the page has loaded are queued and run once it is ready.
	private void runJavascript(String script) {
		if (isPageLoaded) {
			loadUrl("javascript:" + script);
		} else {
			Logg.i("wii_runJavascript", "offer Q : " + script);
			qScript.offer("javascript:" + script);
		}
	}

	private class RevisionChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The listener is posted so it runs after this callback returns, and the flag is set
			// before the drain below so later calls bypass the queue.
			if (newProgress > 90) {

				if (!isPageLoaded) {
					post(new Runnable() {
						@Override
						public void run() {
							if (pageLoadedListener != null) {
								pageLoadedListener.onPageLoaded();
							}
						}
					});

					isPageLoaded = true;
				}

				if (isPageLoaded) {
					String script;
					// Every progress report above 90 polls the queue, which is usually empty after
					// the first drain.
					while ((script = qScript.poll()) != null) {
						loadUrl(script);
					}
				}
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Alert text is shown as a toast and logged only in debug builds, and the superclass
			// still decides whether the default dialog appears.
			if (AppConfig.isDebug()) {
				Util.showToast(getContext(), message);
				Logg.i("wii study onJsAlert", "@Url: " + url + "\n @Alert: " + message);
			}
			return super.onJsAlert(view, url, message, result);
		}
	}

	private class RevisionWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return isReadinggateScheme(url) || super.shouldOverrideUrlLoading(view, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request-based overload is used from N on, and other URLs fall through to the
			// superclass.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isReadinggateScheme(request.getUrl().toString())) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, request);
		}

		private boolean isReadinggateScheme(String url) {
			if (url.startsWith("rg://")) {

				Logg.d("wii StudyWebView", "webViewAction ~> " + url);
				HashMap<String, String> params = new HashMap<>();
				if (url.indexOf("?") > 0 && url.indexOf("?") < url.length()) {
					Util.parseParameter(params, url.substring(url.indexOf("?") + 1));
				} else {
					Util.parseParameter(params, url.substring("rg://".length()));
				}

				return true;
			}
			return false;
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Logg.e("wii error #2"
						, "Error: " + error.getErrorCode()
								+ " , cause: " + error.getDescription()
								+ " .... url: " + request.getUrl());
				// Only main-frame failures replace the page, so a failing image source is left to
				// the img onerror handler.
				if (request.isForMainFrame()) {
					showErrorPage(view);
				}
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			Logg.e("wii error #2"
					, "Error: " + errorCode + " , cause: " + description + " .... url: " + failingUrl);

			// From M on, the request-based callback shows the error page, so this callback shows
			// it only on older versions and it is not loaded twice.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				showErrorPage(view);
			}
		}

		private void showErrorPage(WebView view) {
			Logg.e("wii show Error Page - ", view.getUrl());

			// Navigating to a blank page first clears the failed content before the error markup
			// is loaded.
			view.loadUrl("about:blank");

			String errorHtml = "<Html><Head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"></Head><Body>"
					+ "<div style=\"display: table; position: absolute; height: 100%; width: 100%; \"><div style=\"display: table-cell; vertical-align: middle; text-align: center; \">"
					+ "<div style=\"margin-left: auto; margin-top: auto; width: 100%; display: inline-block; \">"
					+ getContext().getString(R.string.webview_loading_fail).replace("\n", "<BR>")
					+ "</div></div></div>"
					+ "</Body></Html>";

			// The same encoding choice as loadPage is used for the error markup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				view.loadData(Util.base64Encoding(errorHtml),
						"text/html; charset=utf-8", "base64");

			} else {
				if (Build.VERSION.SDK_INT <= 14) {
					view.loadData(errorHtml, "text/html", "utf-8");

				} else {
					view.loadData(errorHtml, "text/html; charset=utf-8", null);
				}
			}
		}
	}
}
