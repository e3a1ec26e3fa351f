/*
 * Uses the Storage Access Framework either to let the user pick an existing document (action 1,
 * the default) or to create a new one and copy a local file into it. onCreate reads the extras
 * through onNewIntent, validates them, and launches ACTION_OPEN_DOCUMENT or ACTION_CREATE_DOCUMENT
 * with the shared request code. onActivityResult stores the URI and the outcome in fields and
 * finishes. onDestroy broadcasts those fields within this package, so every outcome must be
 * recorded before finish.
 */
package com.velreren.baselib.privacy.permission;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import app.core.compat.ActivityStartHook;
import app.error.ErrorReporter;
import app.logging.Logger2;
import resources.R;

public class SafStorageActivity extends Activity {

    private Uri uri;
    private String sceneType;
    private String bizName;
    private String moduleName;
    /**
     * Value 1 means read; every other value is treated as write by isReadAction and isParamsValid.
     */
    private int action;
    private String mimeType;
    private String savedFileTitle;
    private String savedFilePath;
    /**
     * Despite the names, successMessage holds every read-path message and failureMessage every
     * write-path message; onDestroy picks one by action.
     */
    private String successMessage = "unkown";
    private String failureMessage = "unkown";
    private boolean success = false;
    private String fileName;
    private String resultMimeType;
    /**
     * Shared by the launch in onCreate and the check in onActivityResult; results with any other
     * code are ignored.
     */
    private static int requestCode = 1234;
    /**
     * Indexes 0 and 1 are read after an open; "_id" is requested but never read.
     */
    private final String[] queryColumns =
        new String[] {
            OpenableColumns.DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            "_id"
    };

    /**
     * Reading needs only a MIME type; writing also needs the suggested title and the source file
     * path.
     */
    private boolean isParamsValid() {
        if (action == 1) {
            return !TextUtils.isEmpty(mimeType);
        }
        return !(TextUtils.isEmpty(savedFileTitle)
            || TextUtils.isEmpty(savedFilePath)
            || TextUtils.isEmpty(mimeType));

    }

    private boolean isReadAction() {
        return action == 1;
    }

    private void setReadResult(boolean success, String fileName, String mimeType, String message) {
        this.success = success;
        this.fileName = fileName;
        this.resultMimeType = mimeType;
        this.successMessage = message;
    }

    private void setWriteResult(boolean success, String message) {
        this.success = success;
        this.failureMessage = message;
    }

    private void startActivityInternal(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    private void startActivityForResultInternal(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the document in "w" mode, writes the whole array, then closes the stream and the
     * descriptor; IO failures propagate to the caller's catch.
     */
    public void writeToUri(Uri uri, byte[] strToSave) throws IOException {
        ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w");
        FileDescriptor fileDescriptor = pfd.getFileDescriptor();
        FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor);
        fileOutputStream.write(strToSave);
        fileOutputStream.close();
        pfd.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SafStorageActivity.requestCode) {
            if (data != null) {
                // Kept in the field so onDestroy can broadcast it whether or not the read or write
                // succeeds.
                uri = data.getData();

                if (null != uri) {
                    if (isReadAction()) {
                        try {
                            // The return value of moveToFirst is not checked, so a null or empty
                            // cursor ends in the catch below as a read exception.
                            Cursor cursor = getContentResolver().query(uri, queryColumns, null, null, null, null);
                            cursor.moveToFirst();
                            setReadResult(true, cursor.getString(cursor.getColumnIndexOrThrow(queryColumns[0])),
                                    cursor.getString(cursor.getColumnIndexOrThrow(queryColumns[1])),
                                    "onActivityResult, read success");
                            cursor.close();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                            setReadResult(false, null, null,
                                    "onActivityResult, read exception:" + e.getMessage());
                        }
                    } else {
                        try {
                            // Loads the whole source file into memory; a missing path throws and
                            // becomes a write failure.
                            byte[] strToSave = Files.readAllBytes(new File(savedFilePath).toPath());
                            writeToUri(uri, strToSave);
                            setWriteResult(true, "onActivityResult, write success");
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                            setWriteResult(false, "onActivityResult, write exception:" + e.getMessage());
                        }
                    }
                } else {
                    if (isReadAction()) {
                        setReadResult(false, null, null, "onActivityResult, uri is NULL");
                    } else {
                        setWriteResult(false, "onActivityResult, uri is NULL");
                    }
                }
            } else {
                if (isReadAction()) {
                    setReadResult(false, null, null, "onActivityResult, data is NULL");
                } else {
                    setWriteResult(false, "onActivityResult, data is NULL");
                }
            }
            // Reached only for the matching request code, after every branch has recorded a
            // result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_transfer);
        onNewIntent(getIntent());
        if (isParamsValid()) {
            if (isReadAction()) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType(mimeType);
                // The wildcard type is narrowed to images and videos through EXTRA_MIME_TYPES;
                // other types are passed on alone.
                if ("*/*".equals(mimeType)) {
                    intent.putExtra(
                            Intent.EXTRA_MIME_TYPES,
                            new String[]{"image/*", "video/*"});
                }
                // Goes through the hooked override; if the hook returns null, no picker opens and
                // the activity stays open.
                startActivityForResult(intent, requestCode);
            } else {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_TITLE, savedFileTitle);
                startActivityForResult(intent, requestCode);
            }
        } else {
            // Invalid extras finish at once, and onDestroy still reports failure with Uri.EMPTY
            // and message "unkown".
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A success flag is never reported without a URI.
        if (success && uri == null) {
            success = false;
        }
        boolean isRead = isReadAction();
        final Intent intent = new Intent("qiyi.receiver.storage.permission.listener");
        intent.putExtra("key_is_success", success);
        // the uri extra is never null
        intent.putExtra("key_uri", uri == null ? Uri.EMPTY : uri);
        intent.putExtra("key_is_read", isRead);
        intent.putExtra("key_message", isRead ? successMessage : failureMessage);
        // File name and MIME type are sent only for reads, because only the read path sets them.
        if (isRead) {
            intent.putExtra("key_file_name", fileName);
            intent.putExtra("key_mime_type", resultMimeType);
        }
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            sceneType = intent.getStringExtra("scene_type");
            bizName = intent.getStringExtra("biz_name");
            moduleName = intent.getStringExtra("module_name");
            // Defaults to the read action when the extra is absent.
            action = intent.getIntExtra("action", 1);
            mimeType = intent.getStringExtra("mime_type");
            savedFileTitle = intent.getStringExtra("saved_file_title");
            savedFilePath = intent.getStringExtra("saved_file_path");
            if (Logger2.isDebugEnabled()) {
                Logger2.log("PrivacyPermission", "StorageConfig, "
                    + "action=", action,
                    " mimeType=", mimeType,
                    " savedFileTitle=", savedFileTitle,
                    " savedFilePath=", savedFilePath);
            }
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        ActivityStarter.forwardStartActivity(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityStarter.forwardStartActivityForResult(this, intent, requestCode);
    }

    /**
     * ActivityStartHook may return null to cancel a start; otherwise the returned intent is
     * started through the super-calling helpers, so the overrides are not entered again.
     */
    public static class ActivityStarter {

        static void forwardStartActivity(SafStorageActivity hostActivity, Intent intent,
                                         Bundle options) {
            final Intent hookIntent = ActivityStartHook.hookIntent(intent, null, options, hostActivity);
            if (hookIntent == null) {
                return;
            }
            hostActivity.startActivityInternal(
                hookIntent,
                options
            );
        }

        static void forwardStartActivityForResult(SafStorageActivity hostActivity, Intent intent,
                                                  int requestCode) {
            final Intent hookIntent = ActivityStartHook.hookIntent(intent, requestCode, null, hostActivity);
            if (hookIntent == null) {
                return;
            }
            hostActivity.startActivityForResultInternal(
                hookIntent,
                requestCode
            );
        }
    }
}
