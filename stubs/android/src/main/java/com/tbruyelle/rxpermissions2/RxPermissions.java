// Stand-in for the RxPermissions library: runtime permissions as an Observable answering "all granted".
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private static final int REQUEST_CODE = 0x5250;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true once when every permission is granted. The missing ones are asked of the platform; its permission
     * dialog pauses the activity, and when the activity resumes the answer is read again and emitted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // This stub always goes through the Android 6.0 permission calls, unlike
                // RxPermissions, which answers true without asking on earlier Android versions,
                // where permissions are granted at install.
                List<String> missing = missing(permissions);
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                activity.getApplication().registerActivityLifecycleCallbacks(new Answer(permissions, emitter));
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        });
    }

    public Observable<Boolean> c(String... permissions) {
        return request(permissions);
    }

    private List<String> missing(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Waits for the activity to pause for the dialog and resume after it, then answers. */
    private class Answer implements Application.ActivityLifecycleCallbacks {
        private final String[] permissions;
        private final ObservableEmitter<Boolean> emitter;
        private boolean paused;

        Answer(String[] permissions, ObservableEmitter<Boolean> emitter) {
            this.permissions = permissions;
            this.emitter = emitter;
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) paused = true;
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a == activity && paused) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                emitter.onNext(missing(permissions).isEmpty());
                emitter.onComplete();
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                emitter.onComplete();
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
