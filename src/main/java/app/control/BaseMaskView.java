/*
 * Base for player mask overlays: it keeps the parent container and a content view that a subclass
 * inflates, switches that view between VISIBLE and GONE in show and hide, and tracks a showing
 * flag. Subclasses supply player info, the duration and seek-position updates through the abstract
 * methods.
 */
package app.control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import java.io.File;

import app.logging.Logger2;
import app.playerutil.PlayerContextUtils;

public abstract class BaseMaskView {
    protected ViewGroup parentView;
    protected View contentView;
    /**
     * Follows the last show or hide call, even while contentView is still null.
     */
    private boolean showing;

    public BaseMaskView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    /**
     * Loads fonts/<typeface>.ttf from the player context's assets. Any failure is logged and
     * yields null, which callers pass straight to setTypeface.
     */
    protected Typeface createTypeface(String typeface) {
        Context context = PlayerContextUtils.getPlayerContext(parentView.getContext());
        Typeface mFont ;
        try {
            mFont = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + typeface + ".ttf");
        } catch (Exception e) {
            mFont = null;
            Logger2.log("PLAY_UI", "create typeface occur excetpion, e =", e.getMessage());
        }
        return mFont;
    }

    public void hide() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        showing = false;
    }

    public abstract void setPlayerInfo(PlayerInfo playerInfo);

    public boolean isShowing() {
        return showing;
    }

    public abstract void setDuration(int duration);

    public void show() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        showing = true;
    }

    public abstract void updatePosition(int step, boolean isStart, boolean hasUpdateTime);

}
