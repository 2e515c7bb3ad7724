/*
 * Declares the activity lifecycle callbacks, plus back press and configuration change, and each
 * callback takes the activity. Wrapper implements them by relaying every call to its two inner
 * wrappers.
 */
package com.am.wrapperxiii;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public interface WrapperLifecycle {

    void onCreate(Activity activity, Bundle savedInstanceState);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onBackPressed(Activity activity);
    void onConfigurationChanged(Activity activity,Configuration newConfig);

}
