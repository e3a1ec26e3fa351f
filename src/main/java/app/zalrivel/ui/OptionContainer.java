package app.zalrivel.ui;

import android.view.ViewGroup;

import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts;
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;

/**
 * Implemented by the fragment from ZalriVelFactory.createContainer. It is linked back to its host
 * through setHost.
 */
public interface OptionContainer {
    void bindOptions(PayOption payOption);

    void setHost(OptionHost optionHost);

    void onModeSelected(IZalriVelContracts.IZalriVelOptionMode iZalriVelOptionMode);

    boolean isAttached();

    ViewGroup getContainerView();

    void refreshLayout();

    void hide();

    void show();
}
