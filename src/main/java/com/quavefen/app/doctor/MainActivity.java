/*
 * Shows the home page in a WebView whose navigation goes through MyWebViewClient, and answers the
 * page's file inputs. onShowFileChooser stores the page's callback and a new camera output Uri in
 * fields, then starts one chooser offering the gallery plus the camera. onActivityResult later
 * hands the picked or photographed Uri, or null, to that stored callback and clears it. A second
 * chooser opened before the first returns replaces both fields.
 */
package com.quavefen.app.doctor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The main page in a WebView. The page's file inputs get a camera photo or a gallery pick.
 */
public class MainActivity extends Activity {
    private static final int REQUEST_PICK_FILE = 1;
    private ValueCallback<Uri[]> mFilePathCallback;
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                mFilePathCallback = filePathCallback;
                // PickFileUtil creates the file this Uri names, under the app's file provider, and
                // the camera writes its photo there.
                mCameraUri = PickFileUtil.getCameraUri(MainActivity.this);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                gallery.setType("image/*");
                Intent chooser = Intent.createChooser(gallery, null);
                // The gallery is the chooser's main intent, and the camera is added as an extra
                // choice.
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                startActivityForResult(chooser, REQUEST_PICK_FILE);
                // True promises WebView that the callback will be answered, which onActivityResult
                // does.
                return true;
            }
        });
        webView.loadUrl(Constant.MAIN_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no stored callback, such as one that was already answered, is dropped.
        if (requestCode != REQUEST_PICK_FILE || mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == RESULT_OK) {
            // The camera returns no data; its photo is at mCameraUri.
            result = new Uri[]{data != null && data.getData() != null ? data.getData() : mCameraUri};
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
    }
}
