/*
 * Opens the system phone-number picker once per launch, reads the chosen entry's name and number,
 * then finishes. onCreate calls requestContact, which registers the result callback every time but
 * launches the picker only on a fresh start. The callback fills the contactName and
 * contactPhoneNumber fields and then calls finish. onDestroy reads those fields, so they must be
 * written before finish runs.
 */
package com.velreren.baselib.privacy.permission;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import app.activitycontract.PassThroughIntentContract;
import app.error.ErrorReporter;
import app.logging.Logger2;
import resources.R;

/**
 * Lets the user pick one phone entry from the contacts and, when destroyed other than for a
 * configuration change, reports its name and number in a broadcast limited to this package.
 */
public class PrivacyContactsActivity extends FragmentActivity {

    /**
     * Null until the picker returns RESULT_OK with a readable row; a cancelled pick leaves both
     * null, and onDestroy then reports a false result.
     */
    private String contactName;
    private String contactPhoneNumber;

    private void requestContact(boolean openPicker) {
        // Registered from onCreate, before the activity reaches STARTED, which the Activity Result
        // API requires; registering any later throws. A recreated activity registers again to get
        // the result of the picker opened before, and opens none of its own.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new PassThroughIntentContract(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                //在onActivityResult拿到回调结果
                if (activityResult.getResultCode() == RESULT_OK && activityResult.getData() != null) {
                    Uri contactData = activityResult.getData().getData();
                    Cursor cursor = null;
                    // Only these two columns are requested; getColumnIndex below looks them up by
                    // name, so their order here does not matter.
                    String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                    try {
                        if (contactData != null) {
                            // With no URI in the result the cursor stays null, nothing is read,
                            // and the fields keep their previous values.
                            cursor = getContentResolver().query(contactData, projection,
                                    null, null, null);
                        }
                        if (cursor != null) {
                            // Only the first row is read; an empty cursor leaves both fields
                            // unchanged.
                            if (cursor.moveToFirst()) {
                                int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                                int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                contactName = cursor.getString(nameIdx);
                                contactPhoneNumber = cursor.getString(phoneIdx);
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        // A failed query is reported, and the flow still reaches the log line and
                        // finish with whatever was read.
                        ErrorReporter.report(e);
                    }
                }
                // Runs for every result, cancelled ones included, so name and number may be null
                // here.
                Logger2.log("PrivacyContactsActivity", "name:", contactName, " phoneNumber:", contactPhoneNumber, " resultCode:", activityResult.getResultCode());
                // Finishing leads to onDestroy, which sends the broadcast built from the two
                // fields.
                finish();
            }
        });
        if (openPicker) {
            launcher.launch(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_transfer);
        // savedInstanceState is null only on first creation, so a recreated activity re-registers
        // without opening a second picker.
        requestContact(savedInstanceState == null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change recreates the activity, and the new instance sends the broadcast;
        // returning here avoids a second, empty broadcast from the old one.
        if (isChangingConfigurations()) {
            return;
        }
        Intent intent = new Intent("qiyi.receiver.contact.listener");
        // Restricting the intent to this package keeps the contact data from reaching receivers in
        // other apps.
        intent.setPackage(this.getPackageName());
        boolean result;
        // The result is false only when both values are empty. For example, name "Ann" with a null
        // number gives true, and the number extra is null.
        if (TextUtils.isEmpty(contactName) && TextUtils.isEmpty(contactPhoneNumber)) {
            result = false;
            intent.putExtra("key_contact_name", "");
            intent.putExtra("key_contact_ph_number", "");
        } else {
            result = true;
            intent.putExtra("key_contact_name", contactName);
            intent.putExtra("key_contact_ph_number", contactPhoneNumber);
        }
        intent.putExtra("key_contact_result", result);
        this.sendBroadcast(intent);
    }
}
