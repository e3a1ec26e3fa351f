/*
 * Purchase layer view for VIP content. init inflates the layout, looks up its child views by
 * resource name and wires click handlers. Those handlers send the first or third purchase entry to
 * the bound layer as an event 45 bundle, or report states 19 and 37. bindBuyInfo fills the tip,
 * main button, bubble and login row from the purchase data and keeps that data in comBuyData,
 * which the click handlers read later. init must run before bindBuyInfo, because bindBuyInfo
 * writes to the views that init finds.
 */
package app.purchase;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.vertical.player.widget.FitWindowsRelativeLayout;

import res.DrawableIds;

import java.util.List;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

import player3.LayoutIds;
import player3.StringIds;

public class VipBuyViewHolder extends BuyViewHolder {
    private TextView tipView;
    private ImageView vipImageView;
    private Button vipButton;
    private RelativeLayout buyButtonLayout;
    /**
     * Set by bindBuyInfo; until then the button and login clicks do nothing.
     */
    private QiyiComBuyData comBuyData;
    private TextView bubbleView;
    private TextView loginTipView;
    private LinearLayout loginLayout;
    private TextView storyLineView;  //剧情线

    public VipBuyViewHolder(ViewGroup viewGroup, String title) {
        super(viewGroup, title);
    }

    @Override public void bindBuyInfo(BuyInfo info) {
        // Without a bound layer or buy data nothing is rendered, and the views stay as inflated.
        if (presenter == null || info == null || info.mQiyiComBuyData == null) {
            return;
        }
        // Priority comes from the layer's interaction listener. Priority 1 forces the button row
        // visible, sets the default tip text and shows the story-line link; any other value hides
        // the link.
        if (presenter.getPriority() == 1) {
            buyButtonLayout.setVisibility(View.VISIBLE);
            tipView.setText(StringIds.buyLayerTip);
            storyLineView.setVisibility(View.VISIBLE);
        } else {
            storyLineView.setVisibility(View.GONE);
        }

        comBuyData = info.mQiyiComBuyData;

        String tips = comBuyData.getHeadViewingTip();
        // A non-empty head tip replaces the default tip text set above.
        if (!TextUtils.isEmpty(tips)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tips);
        }
        List<QYPurchaseInfo> purchaseInfos = comBuyData.getPurchaseData();
        // Only the first purchase entry drives the main button. Purchase type 7 adds a left icon,
        // and only when button text is present.
        if (purchaseInfos != null && purchaseInfos.size() > 0 && purchaseInfos.get(0) != null) {
            buyButtonLayout.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.VISIBLE);
            QYPurchaseInfo purchaseInfo = purchaseInfos.get(0);
            String buttonText = purchaseInfo.getButtonText();
            if (!TextUtils.isEmpty(buttonText)) {
                vipButton.setText(buttonText);
                if (purchaseInfo.getPurchaseType() == 7) {
                    vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.purchaseIcon, 0, 0, 0);
                }
            }
            String buttonBubble = purchaseInfo.getButtonBubble();
            // INVISIBLE rather than GONE keeps the bubble's space in the layout when there is no
            // text.
            if (!TextUtils.isEmpty(buttonBubble)) {
                bubbleView.setVisibility(View.VISIBLE);
                bubbleView.setText(buttonBubble);
            } else {
                bubbleView.setVisibility(View.INVISIBLE);
            }
        }
        String loginTip = comBuyData.getLoginTip();
        // With exactly three entries, the third entry's button text fills the login row and the
        // layout's own text stays when that text is empty. Otherwise the login tip is used, and
        // with neither the row is hidden. For example, two entries and an empty login tip hide the
        // row.
        if (purchaseInfos != null && purchaseInfos.size() == 3) {
            String text = purchaseInfos.get(2).getButtonText();
            if (!TextUtils.isEmpty(text)) {
                loginTipView.setText(text);
            }
            loginLayout.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(loginTip)) {
            loginTipView.setText(loginTip);
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        // Without a context nothing is inflated and windowLayout stays unset, so a later show
        // returns early.
        if (context == null) {
            return;
        }
        this.windowLayout = (FitWindowsRelativeLayout) LayoutInflater.from(context)
                .inflate(LayoutIds.vipBuyLayer, null);

        tipView = findView("player_msg_layer_buy_info_tip");
        vipImageView = findView("player_buy_vip_imp_xiaolu");
        vipButton = findView("play_vip_button");
        vipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter == null || comBuyData == null) {
                    return;
                }
                final List<QYPurchaseInfo> purchaseInfos = comBuyData.getPurchaseData();
                if (purchaseInfos == null || purchaseInfos.size() < 1) {
                    return;
                }
                QYPurchaseInfo purchase = purchaseInfos.get(0);
                // A lock content value of 2 marks the entry locked; TalleToPresenter reads this
                // flag in its registration branch.
                purchase.setLockedContent(comBuyData.getLockContent() == 2);

                Bundle bundle = new Bundle();
                bundle.putSerializable("QYPurchaseInfo", purchase);
                // Event 45 is the code that TalleToPresenter handles as a button click.
                presenter.onEvent(45, bundle);
            }
        });
        buyButtonLayout = findView("play_buy_button_layout");
        bubbleView = findView("promotion_tip");
        loginTipView = findView("vip_login_tip");
        loginLayout = findView("login_linerlayout");
        loginLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter == null || comBuyData == null) {
                    return;
                }
                final List<QYPurchaseInfo> purchaseInfos = comBuyData.getPurchaseData();
                // With three entries the third is sent the same way as the main button; otherwise
                // the click only reports state 19 to the layer.
                if (purchaseInfos != null && purchaseInfos.size() == 3) {
                    QYPurchaseInfo purchase = purchaseInfos.get(2);
                    purchase.setLockedContent(comBuyData.getLockContent() == 2);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("QYPurchaseInfo", purchase);
                    presenter.onEvent(45, bundle);
                } else {
                    presenter.onStateChanged(19);
                }
            }
        });
        storyLineView = findView("tv_to_story_line");
        // The story-line link may be absent from the layout, so it is wired only when found.
        if (storyLineView != null) {
            storyLineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onStateChanged(37);
                    }
                }
            });
        }
        // Returning true consumes every touch on the layer, so views beneath it receive none.
        windowLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
