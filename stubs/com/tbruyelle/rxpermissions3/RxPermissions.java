// Stand-in for RxPermissions, which no registry here serves: asks Android for permissions through the
// activity's ActivityResultRegistry and emits whether all of them were granted.
package com.tbruyelle.rxpermissions3;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * An empty request is not refused here; the real RxPermissions throws IllegalArgumentException
     * when given no permissions.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            ActivityResultLauncher<String[]> launcher = mActivity.getActivityResultRegistry().register(
                    "RxPermissions", new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        emitter.onNext(!result.containsValue(false));
                        emitter.onComplete();
                    });
            emitter.setCancellable(launcher::unregister);
            launcher.launch(permissions);
        });
    }
}
