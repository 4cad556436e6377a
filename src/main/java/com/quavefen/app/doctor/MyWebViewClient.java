/*
 * Serves a few fixed script and stylesheet files from the app's bundled assets when the WebView
 * requests them, matching on the last path segment, and passes every other request to the default
 * handling. Links with the tel: scheme open the phone dialer, and all other navigations load in
 * the same WebView. The Context given to the constructor is shared by the asset reads and the
 * dialer launch.
 */
package com.quavefen.app.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

public class MyWebViewClient extends WebViewClient {
    /**
     * Used both to open asset streams and to start the dialer activity, so it has to be a Context
     * that can start activities.
     */
    public Context ctx;//  上下文
    public MyWebViewClient(Context mCtx){
        ctx = mCtx;
    }
    //设置assets目录中的资源File
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.e("MyWebViewClientMsg","shouldInterceptRequest(WebView view, String url)");
        String fileName = "";
        // Takes the text after the last slash, e.g. .../lib/jquery.js gives jquery.js. A URL
        // ending in a query string keeps that query in fileName and fails the endsWith checks, so
        // it goes to the default handling.
        if (url.contains("/")) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        Log.e("MyWebViewClientMsg","url:"+url);
        Log.e("MyWebViewClientMsg","fileName:"+fileName);
        try{
            if(url.endsWith(".js")){
                if(fileName.equalsIgnoreCase("framework7.min.js")||fileName.equalsIgnoreCase("jquery.js")||fileName.equalsIgnoreCase("strophe-1.2.8.min.js")||fileName.equalsIgnoreCase("websdk-1.4.13.js")) {
                    InputStream stream = ctx.getAssets().open(fileName);
                    return new WebResourceResponse("text/javascript", "utf-8", stream);
                }
            }else if(url.endsWith(".css")){
                if(fileName.equalsIgnoreCase("framework7.min.css")||fileName.equalsIgnoreCase("strophe-1.2.8.min.js.css")){
                    InputStream stream =ctx.getAssets().open(fileName);
                    return new WebResourceResponse("text/css", "utf-8", stream);
                }
            }
        }catch (Exception e){
            // 读取失败时交给默认处理
        }

        // Reached for names not on the list and when an asset is missing, because open() throws
        // and the catch above swallows it.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Log.e("MyWebViewClientMsg","shouldInterceptRequest(WebView view, WebResourceRequest request)");
        // Unlike the String overload, getPath() leaves out any query. A null path or segment
        // throws inside the try, so that request also falls back.
        String path = request.getUrl().getPath();
        String fileName = request.getUrl().getLastPathSegment();
        Log.e("MyWebViewClientMsg","path:"+path);
        Log.e("MyWebViewClientMsg","fileName:"+fileName);
        try{
            if(path.endsWith(".js")){
                if(fileName.equalsIgnoreCase("framework7.min.js")||fileName.equalsIgnoreCase("jquery.js")) {
                    InputStream stream = ctx.getAssets().open(fileName);
                    return new WebResourceResponse("text/javascript", "utf-8", stream);
                }
            }else if(path.endsWith(".css")){
                if(fileName.equalsIgnoreCase("framework7.min.css") ){
                    InputStream stream =ctx.getAssets().open(fileName);
                    return new WebResourceResponse("text/css", "utf-8", stream);
                }
            }
        }catch (Exception e){
            // 读取失败时交给默认处理
        }

        // The framework default for this overload forwards the URL string to the String overload
        // above, so names only on that longer list are still served from assets.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse(url));
            ctx.startActivity(intent);
            return true;
        }
        // Returning true after loading here keeps every non-tel link inside this WebView rather
        // than handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

}
