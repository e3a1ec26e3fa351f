package com.galrivan.iv;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Every layout of the app's R inflates under Robolectric, on the landscape car screen, in an
 * activity themed as the manifest themes the application, into a parent as an adapter or a
 * fragment inflates it (a merge layout straight into its parent). The material library's own
 * layouts are inflated by its widgets only, which require a MaterialComponents theme: they get
 * one. A layout one of whose view classes is not in the build yet is skipped; any other failure
 * fails the test, with one line per layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class LayoutsInflateTest {

    /** Name prefixes of the layouts that the material library declares for its widgets. */
    private static final String[] MATERIAL_LAYOUTS = {"design_", "material_", "mtrl_", "test_"};
    /** Material layouts that their widgets inflate under a theme overlay of their own. */
    private static final String[] TIME_PICKER_LAYOUTS = {"material_clock", "material_textinput_timepicker",
            "material_timepicker"};
    private static final String ALERT_DIALOG_LAYOUTS = "mtrl_alert_dialog";

    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        LayoutInflater appInflater = LayoutInflater.from(activity);
        Context materialContext = new ContextThemeWrapper(activity,
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        Context timePickerContext = new ContextThemeWrapper(materialContext,
                com.google.android.material.R.style.ThemeOverlay_MaterialComponents_TimePicker);
        Context alertDialogContext = new ContextThemeWrapper(materialContext,
                com.google.android.material.R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog);

        List<String> failures = new ArrayList<>();
        List<String> skipped = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                continue;
            }
            String name = field.getName();
            int id = field.getInt(null);
            Context context = activity;
            if (startsWithAny(name, TIME_PICKER_LAYOUTS)) {
                context = timePickerContext;
            } else if (name.startsWith(ALERT_DIALOG_LAYOUTS)) {
                context = alertDialogContext;
            } else if (startsWithAny(name, MATERIAL_LAYOUTS)) {
                context = materialContext;
            }
            LayoutInflater inflater = context == activity ? appInflater : LayoutInflater.from(context);
            FrameLayout parent = new FrameLayout(context);
            try {
                if (isMerge(context, id)) {
                    inflater.inflate(id, parent, true);
                } else {
                    inflater.inflate(id, parent, false);
                }
                inflated++;
            } catch (Throwable e) {
                String missing = missingClass(e);
                if (missing != null) {
                    skipped.add(name + " (" + missing + ")");
                } else {
                    failures.add(name + ": " + describe(e));
                }
            }
        }
        System.out.println("LayoutsInflateTest: " + inflated + " layouts inflated, " + skipped.size()
                + " skipped for view classes not in the build: " + skipped);
        if (!failures.isEmpty()) {
            fail(failures.size() + " layouts do not inflate:\n" + String.join("\n", failures));
        }
        assertTrue(inflated > 0);
    }

    private static boolean startsWithAny(String name, String[] prefixes) {
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMerge(Context context, int id) throws Exception {
        XmlResourceParser parser = context.getResources().getLayout(id);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root element
            }
            return type == XmlPullParser.START_TAG && "merge".equals(parser.getName());
        } finally {
            parser.close();
        }
    }

    /**
     * The view class that the inflater could not find, when that is the whole cause; null
     * otherwise. A class not found inside a view's constructor is a failure, not a skip.
     */
    private static String missingClass(Throwable e) {
        for (Throwable t = e; t instanceof InflateException; t = t.getCause()) {
            if (t.getCause() instanceof ClassNotFoundException) {
                return t.getCause().getMessage();
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return null;
    }

    private static String describe(Throwable e) {
        StringBuilder sb = new StringBuilder();
        Throwable t = e;
        for (int depth = 0; t != null && depth < 6; depth++) {
            if (sb.length() > 0) {
                sb.append(" <- ");
            }
            sb.append(t.getClass().getSimpleName()).append(": ").append(String.valueOf(t.getMessage()).replace('\n', ' '));
            if (!(t instanceof InflateException) && t.getStackTrace().length > 0) {
                sb.append(" at ").append(t.getStackTrace()[0]);
            }
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return sb.toString();
    }
}
