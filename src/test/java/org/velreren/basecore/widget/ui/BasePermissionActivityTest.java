/*
 * Starts a BasePermissionActivity, asks for the camera permission with request code 7 and a
 * listener that records each answer, then hands the activity a granted result for that same code
 * by calling onRequestPermissionsResult directly.
 */
package org.velreren.basecore.widget.ui;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A permission asked for with checkPermission hears the system's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePermissionActivityTest {

    @Test
    public void aCheckedPermissionHearsThatItWasGranted() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        activity.checkPermission(Manifest.permission.CAMERA, 7,
                (permission, granted, needShowRequest) -> heard.add(permission + " " + granted));
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one answer arrives, and granted is true.
        assertEquals("[" + Manifest.permission.CAMERA + " true]", heard.toString());
    }
}
