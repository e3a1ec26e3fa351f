/*
 * Creates the fragments, presenters and views for an option-selection screen, and is obtained
 * through the service locator rather than built by callers. createHost wraps a caller's bundle in
 * a host fragment; createContainer builds an option fragment for one mode, with the mode and
 * orientation packed into its arguments; the presenter and view factories then wire hosts,
 * containers and mode lists together with a FragmentManager.
 */
package app.zalrivel.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts;
import com.iqiyi.pay.qrcode.zalrivel.contracts.ZalriVelOptionMode;
import com.iqiyi.pay.qrcode.zalrivel.contracts.paging.ZalriVelOptionFragment;
import com.iqiyi.pay.qrcode.zalrivel.contracts.paging.ZalriVelPagingPresenter;
import com.iqiyi.pay.qrcode.zalrivel.contracts.paging.ZalriVelPagingView;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.locator.ServiceManager;

import zalrivel.ui.ZalriVelFrameView;
import zalrivel.ui.ZalriVelPresenter;
import zalrivel.ui.ZalriVelPresenterImpl;
import zalrivel.ui.ZalriVelView;
import zalrivel.ui.VipPayFragment;

import java.util.List;

/**
 * This path must equal ZalriVelFactoryProvider.getPath, which returns the same string.
 */
@ServiceRegistration("iv/zalriVel/factory")
public class ZalriVelFactory {
    public static Boolean enabled = false;

    /**
     * Asks ServiceManager for the registered ZalriVelFactory, so the instance comes from the
     * locator and its provider, not from a constructor call here.
     */
    public static ZalriVelFactory getInstance() {
        return ServiceManager.getService(ZalriVelFactory.class);
    }

    /**
     * The bundle is set as the fragment's arguments as given, and the VipPayFragment is returned
     * typed as OptionHost.
     */
    public OptionHost createHost(Bundle bundle) {
        VipPayFragment fragment = new VipPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes a whole mode list and the host, whereas createPagingPresenter takes a single container
     * and mode, though both return ZalriVelPresenter.
     */
    public ZalriVelPresenter createListPresenter(List<ZalriVelOptionMode> list, OptionHost optionHost) {
        return new ZalriVelPresenterImpl(list, optionHost);
    }

    /**
     * Despite its name, this returns a ZalriVelView built as a ZalriVelFrameView.
     */
    public ZalriVelView createPagerPresenter(FragmentManager fragmentManager, OptionHost optionHost, ViewGroup viewGroup, List<ZalriVelOptionMode> list, boolean z) {
        return new ZalriVelFrameView(fragmentManager,optionHost,viewGroup,list,z);
    }

    /**
     * The mode goes under optionMode and z under vertical in a fresh bundle that becomes the
     * fragment's arguments.
     */
    public OptionContainer createContainer(IZalriVelContracts.IZalriVelOptionMode iZalriVelOptionMode, boolean z) {
        ZalriVelOptionFragment fragment = new ZalriVelOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("optionMode", iZalriVelOptionMode);
        bundle.putBoolean("vertical", z);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ZalriVelPresenter createPagingPresenter(OptionContainer optionContainer, IZalriVelContracts.IZalriVelOptionMode iZalriVelOptionMode) {
        return new ZalriVelPagingPresenter(optionContainer,iZalriVelOptionMode);
    }

    /**
     * The argument order differs from this signature: z goes second and the mode third to the
     * ZalriVelPagingView constructor.
     */
    public ZalriVelView createPagingView(ViewGroup viewGroup, IZalriVelContracts.IZalriVelOptionMode iZalriVelOptionMode, boolean z) {
        return new ZalriVelPagingView(viewGroup,z,iZalriVelOptionMode);
    }
}
