/*
 * Supplies the activity and the permission request mechanism that CalendarSubscribe relies on.
 */
package app.phone;

import android.app.Activity;

import org.velreren.basecore.widget.ui.PermissionResultCallback;

public interface PermissionHost {

    Activity getActivity();

    void checkPermissions(int code, String[] permission, PermissionResultCallback callback);

}
