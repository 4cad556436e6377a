// Stand-in for Tencent's push SDK, which no registry here serves and whose service can't run here.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {
    /** The extra that marks an activity opened by a notification click of this stand-in. */
    public static final String EXTRA_PUSH_CLICKED = "com.tencent.android.tpush.clicked";

    /** A click result when the activity was opened from a notification, else null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return activity.getIntent().hasExtra(EXTRA_PUSH_CLICKED) ? new XGPushClickedResult() : null;
    }

    /**
     * Only logs here, whereas the SDK's registerPush registers the device with Tencent's push
     * service.
     */
    public static void registerPush(Context context) {
        Log.i("XGPushManager", "registerPush " + context.getPackageName());
    }
}
