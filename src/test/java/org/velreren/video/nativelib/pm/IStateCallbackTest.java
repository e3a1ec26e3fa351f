/*
 * Makes a client callback as an IStateCallback.Stub that collects each SourceWrapper it gets,
 * turns it back into an interface with asInterface and sends one change through it, expecting
 * exactly one delivery.
 */
package org.velreren.video.nativelib.pm;

import android.app.Application;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.nativelib.model.SourceWrapper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A source change sent through the callback's binder reaches the client's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IStateCallbackTest {

    @Test
    public void aChangeSentThroughTheBinderReachesTheCallback() throws Exception {
        final List<SourceWrapper> heard = new ArrayList<>();
        IStateCallback.Stub client = new IStateCallback.Stub() {
            @Override
            public void onSourceChanged(SourceWrapper wrapper) {
                heard.add(wrapper);
            }

            @Override
            public IBinder asBinder() {
                // The stub is its own binder, so the interface asInterface returns leads calls to
                // this object's onSourceChanged.
                return this;
            }
        };
        // A SourceWrapper built from null is enough, as only the count of calls is checked.
        IStateCallback.Stub.asInterface(client).onSourceChanged(new SourceWrapper(null));
        assertEquals(1, heard.size());
    }
}
