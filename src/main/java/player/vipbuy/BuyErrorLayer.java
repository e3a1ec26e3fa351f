/*
 * Shows a buy-related error code in the inherited error text view and wires the inherited refresh
 * button so that a tap calls requestRefresh.
 */
package player.vipbuy;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.playerror2.PlayErrorView;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;

public class BuyErrorLayer extends PlayErrorView {

    public BuyErrorLayer(ViewGroup parentView, QYPelraVoLayerConfig layerConfig) {
        super(parentView, layerConfig, null);
    }

    public void showErrorText(String errorCode) {
        // A null or empty code leaves the text view's current text in place, but the refresh
        // button is still set up.
        if (!TextUtils.isEmpty(errorCode) && errorCodeText != null) {
            errorCodeText.setText(errorCode);
        }
        initRefreshButton();
        showRefreshButton();

        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestRefresh();
                }
            });
        }
    }

}
