// Stand-in for the RxPermissions copy inside PictureSelector 2.x (not served): request() emits
// whether every permission is granted now; missing ones are asked for through ActivityCompat, and
// the emitted value is the state at subscription (the user's answer is not waited for).
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean granted = true;
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
                if (!granted) {
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                }
                return granted;
            }
        });
    }
}
