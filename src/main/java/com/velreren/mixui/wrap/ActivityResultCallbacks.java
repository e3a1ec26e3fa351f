/*
 * Receives activity results and permission results that are passed on to an embedded activity.
 */
package com.velreren.mixui.wrap;

import android.content.Intent;

public interface ActivityResultCallbacks {
    void activityResult(int requestCode, int resultCode, Intent data);

    void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
