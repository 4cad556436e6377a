/*
 * Tests StartActivity's start-up paths. A first run is marked by breast_first_use_app in the
 * sp_breast preferences, which counts as true when the key is missing. On a first run the activity
 * shows a consent dialog whose text links the two agreement pages. Disagreeing opens the site in
 * WebActivity and finishes. Agreeing clears the flag, registers push, and asks for storage and
 * camera permissions before going to MainActivity. Later runs skip the dialog and go on after a
 * delay.
 */
package com.quavefen.app.doctor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Granting these before launch lets the permission request return at once, with no system
     * request started.
     */
    private static final String[] PERMISSIONS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so the extra that one test puts on this intent
     * does not reach the others.
     */
    private final Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

    private StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class, launchIntent).setup().get();
    }

    private boolean firstRunFlag() {
        return app.getSharedPreferences("sp_breast", 0).getBoolean("breast_first_use_app", true);
    }

    private Intent nextStarted() {
        // Each call consumes one entry of the started-activity queue, so a second call sees the
        // next start or null.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<?> activity, String htmlPath) {
        Intent started = nextStarted();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        assertEquals(htmlPath, started.getStringExtra("htmlPath"));
    }

    @Test
    public void launcherStartsStartActivityInBaseApplication() {
        assertEquals(StartActivity.class.getName(), launchIntent.getComponent().getClassName());
        assertTrue(launch().findViewById(android.R.id.content).isShown());
        assertEquals(app, BaseApplication.app);
    }

    @Test
    public void pushClickFinishesUnlessTaskRoot() {
        launchIntent.putExtra(XGPushManager.EXTRA_PUSH_CLICKED, true);
        for (boolean root : new boolean[]{false, true}) {
            ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, launchIntent);
            // This is set before setup so that onCreate already sees it.
            shadowOf(controller.get()).setIsTaskRoot(root);
            // Clears the previous pass's dialog so the null check sees only this launch.
            ShadowDialog.reset();
            // When the activity is not the task root, it finishes and a dialog was still shown;
            // when it is the task root, it stays open and shows none.
            assertEquals(!root, controller.setup().get().isFinishing());
            assertEquals(root, ShadowDialog.getLatestDialog() == null);
        }
    }

    @Test
    public void agreementTitlesOpenTheirPages() {
        launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The clickable spans come in text order, titles[0] then titles[1], matching indexes 0 and
        // 1 of Constant.getUrl.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] titles = {"《用户服务协议》", "《某公司隐私权政策》"};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(content);
            assertStarted(WebActivity.class, Constant.getUrl(i));
        }
        // After both clicks, the latest toast is the second title's text.
        assertEquals(titles[1], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disagreeOpensSiteAndKeepsFirstRun() {
        StartActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // The first-run flag stays true, so the dialog shows again on the next launch.
        assertStarted(WebActivity.class, "http://www.site.example/");
        assertTrue(firstRunFlag());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeRegistersPushAndGoesToMainWhenGranted() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        StartActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agree).performClick();
        // The stub logs registerPush under the tag XGPushManager, so the first log entry proves
        // registration happened on agree.
        assertTrue(ShadowLog.getLogsForTag("XGPushManager").get(0).msg.startsWith("registerPush"));
        assertFalse(firstRunFlag());
        assertFalse(dialog.isShowing());
        // MainActivity starts only once the main looper runs, after the dialog has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(MainActivity.class, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionShowsToastAndStays() {
        StartActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // Runs the queued step that asks for permissions, so that the request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Passing the recorded request code through onRequestPermissionsResult reaches the stub's
        // callback, which emits false because one entry is denied.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中授予权限", ShadowToast.getTextOfLatestToast());
        // The only start is the permission request itself; nothing else follows, and the activity
        // stays open.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void laterRunAsksAfterDelayWithoutDialog() {
        app.getSharedPreferences("sp_breast", 0).edit().putBoolean("breast_first_use_app", false).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        long launched = SystemClock.uptimeMillis();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // The offset is taken from the time before launch, so the clock lands at launch plus 1999
        // ms and nothing has started yet. One more ms starts MainActivity, so the delay is exactly
        // 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launched + 1999 - SystemClock.uptimeMillis()));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertStarted(MainActivity.class, null);

        // Destroying a second launch before its delay ends cancels the pending start, so 2000 ms
        // later nothing has started.
        Robolectric.buildActivity(StartActivity.class, launchIntent).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(nextStarted());
    }
}
