package zalrivel.ui;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts;
import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData;
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;

/**
 * setPresenter here and attachView on the presenter link the two sides.
 */
public interface ZalriVelView {

    void init();
    void unbind();
    void onResume();
    void onPause();

    View getRootView();
    ViewGroup getContainerView();

    void setPresenter(ZalriVelPresenter presenter);

    void showMemberData(MultiMemberData data);
    void showOptionMode(IZalriVelContracts.IZalriVelOptionMode mode);
    void showPayDetail(PayOption zalriVelOption);

    void showLoading();
    void hideLoading();

}
