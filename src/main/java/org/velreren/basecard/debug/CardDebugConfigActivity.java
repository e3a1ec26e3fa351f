/*
 * A debug screen with one switch per card debug flag. Each switch shows the stored setting from
 * CardDebugConfigUtils and flips it when tapped, and flipping CARD_FONT_SCALE also makes sure a
 * ResResult directory exists under the app's files directory. ActivityStarter passes every
 * startActivity and startActivityForResult call through ActivityStartHook.hookIntent, then calls
 * back into private methods that reach the Activity superclass.
 */
package org.velreren.basecard.debug;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import java.io.File;

import app.io.FileUtils;

import app.core.compat.ActivityStartHook;

public class CardDebugConfigActivity extends Activity {


    /**
     * The title is the enum constant's name, which the listener parses back with valueOf, so it
     * must match a constant exactly.
     */
    private void addSwitch(LinearLayout layout, String title) {
        Switch toggle = new Switch(this);
        toggle.setText(title);
        layout.addView(toggle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);
        addSwitch(layout, CardDebugConfigUtils.CardDebugEnum.CARD_FONT_SCALE.name());

        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast holds because addSwitch is the only thing that adds children.
            Switch sw = (Switch) layout.getChildAt(i);
            sw.setChecked(CardDebugConfigUtils.isEnabled(CardDebugConfigUtils.CardDebugEnum.CARD_FONT_SCALE));
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    CardDebugConfigUtils.CardDebugEnum type = CardDebugConfigUtils.CardDebugEnum.valueOf(buttonView.getText().toString());
                    // toggle flips the stored value based on the current setting rather than on
                    // isChecked.
                    CardDebugConfigUtils.toggle(type);
                    if (type == CardDebugConfigUtils.CardDebugEnum.CARD_FONT_SCALE) {
                        prepareResResultDir();
                    }
                }
            });
        }
    }

    private void prepareResResultDir() {
        // Builds <files dir>/ResResult/ with a trailing separator.
        String directoryPath = getFilesDir().getAbsolutePath() + File.separator + "ResResult" + File.separator;
        File directory = new File(directoryPath);
        FileUtils.prepareDirectory(directory);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        ActivityStarter.launch(this, intent, options);
    }

    /**
     * Calling super here rather than startActivity avoids re-entering the override and looping
     * back into ActivityStarter.
     */
    private void startActivityDirect(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityStarter.launchForResult(this,intent,requestCode);
    }

    private void startActivityForResultDirect(Intent intent,  int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public static class ActivityStarter {
        static void launch(CardDebugConfigActivity activity, Intent intent, Bundle options) {
            intent = ActivityStartHook.hookIntent(intent, null, options, activity);
            // A null intent from the hook cancels the launch without an error.
            if(intent == null) {
                return;
            }
            activity.startActivityDirect(intent, options);
        }

        static void launchForResult(CardDebugConfigActivity activity, Intent intent, int requestCode) {
            // The request code is passed to the hook and the options are null, the reverse of
            // launch.
            intent =  ActivityStartHook.hookIntent(intent, requestCode, null, activity);
            if(intent == null) {
                return;
            }
            activity.startActivityForResultDirect(intent, requestCode);
        }
    }
}
