/*
 * Tests MainActivity's chooser flow and the Uris PickFileUtil hands out. Each test builds a fresh
 * MainActivity through setup. answerChooser plays the page opening a chooser, checks that a
 * chooser intent was started, and feeds a result back, so whatever reached the page's callback
 * ends up in handedBack.
 */
package com.quavefen.app.doctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * The helper takes the first child of the content view, where MainActivity put its WebView.
     */
    private final WebView webView = MyWebViewClientTest.webViewOf(activity);
    private Uri[] handedBack;

    /** FileProvider keeps each authority's folders in a static cache, but Robolectric gives each test new ones. */
    @Before
    public void clearFileProviderCache() throws Exception {
        // The field is found by its private name, so if the library renames it, every test here
        // fails with NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the page's file chooser, answers it, and returns what the page got. */
    private Uri[] answerChooser(int resultCode, Intent data) {
        // Null params work because MainActivity's chooser never reads them.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> handedBack = uris, null);
        // Taking the next started intent consumes it, so each call sees only its own chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, resultCode, data);
        return handedBack;
    }

    @Test
    public void pageFileChooserGetsPickCameraPhotoOrNothing() {
        assertEquals(Constant.MAIN_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof MyWebViewClient);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A gallery pick comes back as it is; OK with no data gives the camera Uri, known by its
        // authority; cancel gives null. Each answer needs a new chooser because onActivityResult
        // clears the callback.
        assertArrayEquals(new Uri[]{picked}, answerChooser(Activity.RESULT_OK, new Intent().setData(picked)));
        assertEquals("com.quavefen.app.doctor.fileProvider", answerChooser(Activity.RESULT_OK, null)[0].getAuthority());
        assertNull(answerChooser(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void pickFileUrisOnExternalOrCacheDir() {
        String[] states = {Environment.MEDIA_MOUNTED, Environment.MEDIA_UNMOUNTED};
        File[] bases = {new File(Environment.getExternalStorageDirectory(), app.getPackageName()), app.getCacheDir()};
        for (int i = 0; i < 2; i++) {
            // With storage mounted, the camera file goes in a package folder on external storage;
            // unmounted, it goes in the cache dir. In both cases the file named by the Uri's last
            // segment already exists under pickDir.
            ShadowEnvironment.setExternalStorageState(states[i]);
            Uri uri = PickFileUtil.getCameraUri(app);
            assertEquals("com.quavefen.app.doctor.fileProvider", uri.getAuthority());
            assertTrue(new File(bases[i], "pickDir/" + uri.getLastPathSegment()).exists());
        }
        // The gallery temp Uri's path is a real file path in cache/.tempDir, and the file is not
        // created.
        File gallery = new File(PickFileUtil.getGalleryTempUri(app).getPath());
        assertEquals(new File(app.getCacheDir(), ".tempDir"), gallery.getParentFile());
        assertFalse(gallery.exists());
    }
}
