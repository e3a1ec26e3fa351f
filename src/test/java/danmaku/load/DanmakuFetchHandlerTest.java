/*
 * Feeds two loaded danmaku parts to DanmakuFetchHandler and checks what reaches the presenter.
 * ViewPresenter copies the view's behaviour, where removeDanmaku replaces the whole shown list. A
 * count of two therefore means the second load kept the first part's danmaku on screen, whichever
 * presenter calls carried them.
 */
package danmaku.load;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.TextDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.danmaku.DanmakuSdkPresenter;
import app.danmaku.render.DanmakuList;
import player.Player;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmakuFetchHandlerTest {

    /** Keeps what the view would hold: removeDanmaku hands the view a new list, as the presenter does. */
    private static class ViewPresenter implements DanmakuSdkPresenter {
        /**
         * What the view currently holds; add calls append to it and removeDanmaku replaces it.
         */
        final List<BaseDanmaku> shown = new ArrayList<>();

        @Override public void seekTo(Long positionMs) {}
        @Override public void addDanmaku(BaseDanmaku danmaku) { shown.add(danmaku); }
        @Override public void addDanmakus(DanmakuList danmakus) { shown.addAll(danmakus.getCollection()); }
        @Override public void notifyDanmakuShown(boolean shown, DanmakuList danmakus) {}
        /**
         * Clearing before the copy makes this a replacement: a list holding only the new part
         * would leave one danmaku, not two.
         */
        @Override public void removeDanmaku(DanmakuList danmakus) { shown.clear(); shown.addAll(danmakus.getCollection()); }
        @Override public DanmakuContext getDanmakuContext() { return null; }
        @Override public boolean isPaused() { return false; }
        @Override public void pause() {}
    }

    /**
     * One text danmaku at the given time in milliseconds, wrapped in a DanmakuList as a single
     * loaded part.
     */
    private static DanmakuList part(long time) {
        TextDanmaku danmaku = new TextDanmaku("text " + time);
        danmaku.setTime(time);
        DanmakuList list = new DanmakuList();
        list.add(danmaku);
        return list;
    }

    @Test
    public void aLoadedPartIsAddedToTheDanmakusAlreadyShown() {
        ViewPresenter presenter = new ViewPresenter();
        // A player that is playing at position 0 of a 600000 ms (ten-minute) video, with tv id
        // "1".
        Player player = new Player() {
            @Override public boolean isPlaying() { return true; }
            @Override public boolean isPanelShowing(View parent) { return false; }
            @Override public long getCurrentPosition() { return 0; }
            @Override public long getDuration() { return 600000; }
            @Override public String getTvId() { return "1"; }
        };
        // The nulls are arguments this path does not reach; the presenter is where the loaded
        // danmaku go.
        DanmakuFetchHandler handler = new DanmakuFetchHandler(null, player, null, presenter);

        // The parts are numbered 1 and 2, and their danmaku sit at 1000 ms and 61000 ms, a minute
        // apart.
        handler.onDanmakusLoaded(1, part(1000));
        handler.onDanmakusLoaded(2, part(61000));

        // Two means the first part's danmaku survived the second load.
        assertEquals(2, presenter.shown.size());
    }
}
