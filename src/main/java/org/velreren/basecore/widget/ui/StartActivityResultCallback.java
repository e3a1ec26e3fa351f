/*
 * Empty marker type, accepted by BasePermissionActivity.setStartActivityForResultCallback.
 */
package org.velreren.basecore.widget.ui;

public interface StartActivityResultCallback {
}
