/*
 * Drives the app's externally reachable components under Robolectric through the same channels an
 * outside caller uses: a parceled transform item carrying a reply Messenger, an AIDL binder, a
 * media browser connection, and a Messenger command. The first two tests also resolve their
 * intents through the package manager, so a missing manifest entry or intent filter fails before
 * the component is built. Replies to Messengers and browser callbacks are posted to the main
 * looper, so each such test idles the looper before it asserts.
 */
package com.galrivan.iv;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.browse.MediaBrowser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import com.galrivan.iv.ivcore.transform.IntentTransformItem;
import com.landerel.gala.ILanderelAidlInterface;
import com.landerel.service.LanderelConnectorService;
import com.velreren.video.qsrreceiver.QYSReceiverService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import syvebex.MediaPlaybackService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The components other apps and Android reach, found through the manifest as Android finds them:
 * another app's transform intent makes SchemeActivity start the intent it carries for a result and
 * hand the result back to the sender; the phone's cast connector binds the connector service and
 * gets its state; a media browser binds the playback service and reads its root's children.
 */
@RunWith(RobolectricTestRunner.class)
public class HostComponentsJobTest {

    /**
     * Returns null instead of throwing when nothing resolves, so the assertEquals that follows
     * reports which activity was expected.
     */
    private static String resolvedActivity(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    private static String resolvedService(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        // Other apps bind these services, so a match that is not exported counts as a failure; an
        // intent that resolves to nothing fails one line earlier with a NullPointerException.
        assertTrue(info.serviceInfo.exported);
        return info.serviceInfo.name;
    }

    @Test
    public void aTransformIntentStartsItsIntentAndSendsTheResultBack() {
        List<Message> replies = new ArrayList<>();
        // The looper recycles each message after dispatch, so the handler keeps a copy made with
        // Message.obtain(message) rather than the original.
        Messenger sender = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            replies.add(Message.obtain(message));
            return true;
        }));
        Intent pick = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts/people"));
        // the sender's item, as it arrives in a parcel
        Parcel parcel = Parcel.obtain();
        // CREATOR reads back the int, the intent and the messenger written here; the 7 reappears
        // below as the request code of the started activity and as the reply's what.
        parcel.writeInt(7);
        parcel.writeParcelable(pick, 0);
        Messenger.writeMessengerOrNullToParcel(sender, parcel);
        // Rewinds the parcel so createFromParcel reads from the first written value instead of
        // from the end.
        parcel.setDataPosition(0);
        IntentTransformItem item = IntentTransformItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // setPackage limits resolution to this app, so only its own manifest filters can match the
        // action.
        Intent transform = new Intent("com.galrivan.iv.transform.intent")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("TransformItem", item);
        assertEquals(SchemeActivity.class.getName(), resolvedActivity(transform));

        // setup() runs create, start and resume, and the carried intent is started during those
        // calls.
        ActivityController<SchemeActivity> scheme = Robolectric.buildActivity(SchemeActivity.class, transform).setup();
        ShadowActivity.IntentForResult started = shadowOf(scheme.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(7, started.requestCode);

        Intent picked = new Intent().setData(Uri.parse("content://contacts/people/1"));
        // Delivers the result as onActivityResult; the reply is sent through the Handler, so the
        // looper must be idled before the list holds it.
        shadowOf(scheme.get()).receiveResult(started.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertEquals(7, replies.get(0).what);
        assertEquals(Activity.RESULT_OK, replies.get(0).arg1);
        // The reply carries the result intent in its data bundle under "data"; comparing URIs
        // shows the picked intent itself was passed back.
        assertEquals(picked.getData(), ((Intent) replies.get(0).getData().getParcelable("data")).getData());
        assertTrue(scheme.get().isFinishing());
    }

    @Test
    public void theCastConnectorAndMediaBrowsersBindTheirServices() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();

        Intent connector = new Intent().setClassName(packageName, LanderelConnectorService.class.getName());
        assertEquals(LanderelConnectorService.class.getName(), resolvedService(connector));
        // The service is created and onBind is called directly, with no ServiceConnection, to get
        // the AIDL binder.
        IBinder binder = Robolectric.buildService(LanderelConnectorService.class, connector).create().get()
                .onBind(connector);
        // before the player side is up, the phone's sync question gets the idle state
        String state = ILanderelAidlInterface.Stub.asInterface(binder)
                .processLongMessage(1, "{\"control\":\"phone_sync\",\"type\":\"sync\"}");
        // The reply is JSON whose "value" object holds the play_state field.
        assertEquals(3, new JSONObject(state).getJSONObject("value").getInt("play_state"));

        // The action is MediaBrowserService.SERVICE_INTERFACE, the action media browsers bind
        // with.
        Intent browser = new Intent("android.media.browse.MediaBrowserService").setPackage(packageName);
        assertEquals(MediaPlaybackService.class.getName(), resolvedService(browser));
        assertNotNull(Robolectric.buildService(MediaPlaybackService.class, browser).create().get().onBind(browser));
    }

    @Test
    public void aMediaBrowserGetsTheChildrenOfThePlaybackServicesRoot() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, MediaPlaybackService.class);
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(component);
        // Registers the service's real binder so that the bindService call inside
        // MediaBrowser.connect reaches this service.
        shadowOf(app).setComponentNameAndServiceForBindService(component,
                Robolectric.buildService(MediaPlaybackService.class, bind).create().get().onBind(bind));
        List<List<MediaBrowser.MediaItem>> loaded = new ArrayList<>();
        // A one-element array lets the anonymous callback reach the browser while it is still
        // being constructed.
        MediaBrowser[] browser = new MediaBrowser[1];
        browser[0] = new MediaBrowser(app, component, new MediaBrowser.ConnectionCallback() {
            @Override
            public void onConnected() {
                // getRoot is only valid once connected, so the subscription is made inside
                // onConnected.
                browser[0].subscribe(browser[0].getRoot(), new MediaBrowser.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children) {
                        loaded.add(children);
                    }
                });
            }
        }, null);
        browser[0].connect();
        // Idling runs the connection, the subscription and the children callback in turn; after
        // that exactly one load is expected, with no children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0).isEmpty());
    }

    @Test
    public void aCommandWithoutItsDataLeavesTheCommandServiceRunning() throws Exception {
        Intent bind = new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(),
                QYSReceiverService.class.getName());
        // The binder from onBind is wrapped in a Messenger below, so commands arrive as Messages.
        IBinder binder = Robolectric.buildService(QYSReceiverService.class, bind).create().get().onBind(bind);
        // The bundle carries only the send type, not the data that goes with the command; the test
        // has no assertion and passes if sending and idling throw nothing.
        Message command = Message.obtain(null, 102);
        Bundle data = new Bundle();
        data.putString("bundle_key_client_send_type", "PLAYBACK");
        command.setData(data);
        new Messenger(binder).send(command);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
