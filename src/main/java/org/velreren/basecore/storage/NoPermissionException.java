package org.velreren.basecore.storage;

/**
 * Thrown by storage helpers when the app may not use a storage location (the storage permission
 * is missing or was withdrawn).
 */
public class NoPermissionException extends Exception {

    public NoPermissionException(String message) {
        super(message);
    }

    public NoPermissionException(String message, Throwable cause) {
        super(message, cause);
    }
}
