/*
 * Checks that a card config in debug mode still yields a non-null pingback dispatcher, and the
 * same one on a second call. The context is bound first, and then a config whose isDebug returns
 * true is put into the shared card context. The finally block puts a non-debug config back so
 * later tests do not run in debug mode.
 */
package app.card.stats;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.context.QyContext;

import card.broadcast.DefaultCardConfig2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * The default card pingback dispatcher is handed out in a debug build too, until the host
 * registers its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackDispatcherTest {

    @Test
    public void debugBuildStillGetsTheDefaultDispatcher() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        CardContext.putConfig(new DefaultCardConfig2() {
            @Override
            public boolean isDebug() {
                return true;
            }

            @Override
            public String name() {
                return "debug";
            }
        });
        try {
            PingbackDispatcher dispatcher = PingbackDispatcher.getInstance();
            assertNotNull(dispatcher);
            // The second getInstance must return the very same object, so one dispatcher is shared
            // across calls.
            assertSame(dispatcher, PingbackDispatcher.getInstance());
        } finally {
            CardContext.putConfig(new DefaultCardConfig2() {
                @Override
                public String name() {
                    return "default";
                }
            });
        }
    }
}
