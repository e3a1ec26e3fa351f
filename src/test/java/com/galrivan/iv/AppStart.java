package com.galrivan.iv;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric: the manifest's IVApplication is created,
 * MainActivity is launched on a landscape car screen and driven to resumed, and the first screen is printed (its view tree
 * with visible texts) and saved as target/start/first.png. With -Dstart.accept=true the
 * agreement dialog's confirm button is clicked as a user would, and the home page is printed and
 * saved as target/start/home.png.
 *
 * With -Dstart.server=http://127.0.0.1:PORT the app is pointed at the stand-in server there
 * (stubs/server) before it starts, as a device's settings would (ServerSettings); with
 * -Dstart.server=FILE a server with that catalogue file is started in-process first.
 *
 * <pre>mvn -q test -Dtest=AppStart [-Dstart.accept=true] [-Dstart.server=URL|FILE]</pre>
 *
 * Not part of the normal test run (surefire excludes it); MainActivityStartJobTest covers the path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("start.server", "");
        if (server.startsWith("http")) {
            ServerSettings.pointAt(server);
        } else if (!server.isEmpty()) {
            ServerSettings.pointAt(ServerSettings.start(new File(server)));
        }
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("first", activity);

        if (Boolean.getBoolean("start.accept")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View confirm = dialog == null ? null : findClickableText(dialog.getWindow().getDecorView(), true);
            if (confirm == null) {
                System.out.println("no agreement dialog with a confirm button is showing");
                return;
            }
            System.out.println("clicking " + describe(confirm));
            // the home page's realtime blur redraws every frame: frames run only as the clock moves
            ShadowChoreographer.setPaused(true);
            confirm.performClick();
            // answers arrive on the network threads in real time: let them land between frames
            for (int i = 0; i < (server.isEmpty() ? 1 : 20); i++) {
                Thread.sleep(server.isEmpty() ? 0 : 250);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(server.isEmpty() ? 3000 : 250));
            }
            show("home", activity);
        }
    }

    private static void show(String name, FragmentActivity activity) throws Exception {
        System.out.println("== " + name + ": " + activity.getClass().getName()
                + " " + activity.getLifecycle().getCurrentState());
        View root = activity.getWindow().getDecorView();
        print(root, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("== dialog " + dialog.getClass().getName());
            print(dialogRoot, 0);
        }
        File out = new File("target/start");
        out.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f,
                    (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File png = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println("  ".repeat(depth) + describe(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static String describe(View view) {
        String id = view.getId() == View.NO_ID ? "" : " #" + safeName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return Integer.toHexString(view.getId());
        }
    }

    /** The last visible clickable view with text in the tree: a dialog's confirm button sits last. */
    static View findClickableText(View view, boolean last) {
        View found = null;
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.isClickable() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = findClickableText(group.getChildAt(i), last);
                if (child != null && (found == null || last)) {
                    found = child;
                }
            }
        }
        return found;
    }
}
