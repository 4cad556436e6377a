/*
 * Tests MyWebViewClient inside a WebActivity started with the agreement page as its htmlPath. It
 * checks which script and style URLs the client answers itself, which it leaves to the network,
 * and how it handles tel: and other links.
 */
package com.quavefen.app.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewClientTest {
    private final WebActivity activity = Robolectric.buildActivity(WebActivity.class,
            new Intent().putExtra("htmlPath", "http://www.site.example/agreement.html")).setup().get();
    private final WebView webView = webViewOf(activity);
    /**
     * The shadow returns the client that WebActivity set, so this cast depends on WebActivity
     * using MyWebViewClient.
     */
    private final MyWebViewClient client = (MyWebViewClient) shadowOf(webView).getWebViewClient();

    /**
     * Shared with MainActivityTest; it relies on the activity's WebView being the first child of
     * the content view.
     */
    static WebView webViewOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Every method of the proxy, getUrl included, returns the parsed Uri, so a call to one with
     * another return type, such as isForMainFrame, would throw ClassCastException.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /**
     * A response counts as served when it has the MIME type and a body stream; the bytes
     * themselves are not checked.
     */
    private static void assertServed(String mimeType, WebResourceResponse response) {
        assertEquals(mimeType, response.getMimeType());
        assertNotNull(response.getData());
    }

    @Test
    public void webActivityLoadsHtmlPath() {
        assertEquals("http://www.site.example/agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void listedNamesComeFromAssets() {
        // Matching goes by file name whatever the folder, and jquery.js is served even with a
        // query, unlike the strophe name in otherNamesFallBack.
        assertServed("text/javascript", client.shouldInterceptRequest(webView, "http://cdn.example/js/strophe-1.2.8.min.js"));
        assertServed("text/css", client.shouldInterceptRequest(webView, "http://cdn.example/css/framework7.min.css"));
        assertServed("text/javascript", client.shouldInterceptRequest(webView, request("http://cdn.example/jquery.js?v=2")));
        assertServed("text/css", client.shouldInterceptRequest(webView, request("http://cdn.example/framework7.min.css")));
    }

    @Test
    public void otherNamesFallBack() {
        // The request overload's default hands the full URL to the string overload, where "?v=2" stops the match.
        assertNull(client.shouldInterceptRequest(webView, request("http://cdn.example/strophe-1.2.8.min.js?v=2")));
        // A null response leaves WebView to fetch the URL itself, both for unlisted scripts and
        // for a URL with no file name.
        assertNull(client.shouldInterceptRequest(webView, "http://cdn.example/websdk-1.4.13.js"));
        assertNull(client.shouldInterceptRequest(webView, "http://cdn.example/app.js"));
        assertNull(client.shouldInterceptRequest(webView, request("http://cdn.example/")));
    }

    @Test
    public void telDialsAndOtherUrlsLoadInPlace() {
        // A tel: link is not loaded: the client starts ACTION_DIAL with the same Uri and returns
        // true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The client loads other URLs into the same WebView itself and still returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.site.example/next.html"));
        assertEquals("http://www.site.example/next.html", shadowOf(webView).getLastLoadedUrl());
    }
}
