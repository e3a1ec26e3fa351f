package app.zalrivel.ui;

import android.view.ViewGroup;

import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts;
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;

/**
 * Implemented by the fragment from ZalriVelFactory.createHost. It pairs with OptionContainer through
 * attachContainer.
 */
public interface OptionHost {
    void onModeSelected(IZalriVelContracts.IZalriVelOptionMode iZalriVelOptionMode);

    void bindOptions(PayOption payOption);

    ViewGroup attachContainer(OptionContainer optionContainer);

    void hide();

    void show();
}
