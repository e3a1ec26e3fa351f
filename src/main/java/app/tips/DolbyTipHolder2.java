/*
 * Renders the WANOS sound-effect tip. bindData first hides the open link, the VIP link and the
 * close button. It then takes the text from the tip's description or, when there is none, from the
 * changing state and the target channel. The base setActionListener is inherited, so this holder
 * attaches no click handlers to these views.
 */
package app.tips;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.playerutil.PlayerResources;
import app.tip.WanosTip;

import org.velreren.basecard.common.utils.StringUtils2;

import resource.ResIdLookup;
import player.bottomtips.TrialStatus;

/**
 * WANOS 音效 Tip
 */
public class DolbyTipHolder2 extends TipHolder<WanosTip> {
    /**
     * Target sound channel that selects the open-success message rather than the close-success
     * one.
     */
    private static final int CHANNEL_WANOS = 8;

    private TextView dolbyTipText;
    private TextView vipText;
    private ImageView closeButton;
    private TextView openText;
    private WanosTip model;
    private TrialStatus callback;
    private ImageView vipImage;

    public DolbyTipHolder2(View view, TrialStatus callback) {
        super(view);
        this.callback = callback;
    }

    private int resourceId(String viewName) {
        return ResIdLookup.getId(viewName);
    }

    @Override
    protected void bindViews(View v) {
        dolbyTipText = v.findViewById(resourceId("player_dolby_tip"));
        vipText = v.findViewById(resourceId("buy_vip_image_left"));
        closeButton = v.findViewById(resourceId("player_dolby_close"));
        openText = v.findViewById(resourceId("player_dolby_open_text"));
        vipImage = v.findViewById(resourceId("player_dolby_tip_vip_image"));
        // The VIP badge is made visible once, at bind-view time, and no later step here hides it.
        vipImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(WanosTip tip) {
        this.model = tip;
        int mFromChannel = tip.getFromSoundChannel();
        int mToChannel = tip.getToSoundChannel();
        String description = tip.getDescription();
        openText.setVisibility(View.GONE);
        vipText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        // A supplied description wins over every built-in message. The open link is shown only
        // when no switch is in progress.
        if (!StringUtils2.isEmpty(description)) {
            dolbyTipText.setText(description);
            if (model.isWanosChanging()) {
                openText.setVisibility(View.GONE);
            } else {
                openText.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Example: with no description, no switch in progress and a target channel of 8, the
        // open-success string is shown. Any other target gives the close-success string.
        if (model.isWanosChanging()) {
            dolbyTipText.setText("WANOS音效正在开启中");
        } else if (mToChannel == CHANNEL_WANOS) {
            dolbyTipText.setText(Html.fromHtml(PlayerResources.getStringByName("play_control_wanos_open_success")));
            dolbyTipText.setTag(null);
        } else {
            dolbyTipText.setText(Html.fromHtml(PlayerResources.getStringByName("play_control_wanos_close_success")));
        }
        vipText.setVisibility(View.GONE);
    }

    @Override
    public void unbindData(WanosTip tip) {
    }
}
