/*
 * Only sets recordLayout as its content; PersonalVerticalActivity starts the album package's
 * RecordActivity, not this class.
 */
package com.galrivan.iv.personal;

import android.os.Bundle;

import com.galrivan.iv.ivbase.BaseActivity;

public class RecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PersonalLayoutIds.recordLayout);
    }


}
