/*
 * Inflates a tip layout holding an icon and a text. With only a Context constructor, it can be
 * created from code but not inflated from XML, which needs a (Context, AttributeSet) constructor.
 */
package com.galrivan.iv.player.player.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;

public class IVPlayerTipsView extends RelativeLayout {
    private final View tipsIcon;
    private final TextView tipsText;

    public IVPlayerTipsView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(LayoutRes.iv_player_tips_view, this);
        tipsIcon = findViewById(IdRes.tips_icon);
        tipsText = findViewById(IdRes.tips_text);
    }
}
