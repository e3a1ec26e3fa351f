/*
 * Forwards every ParamProvider getter to one ParamDelegate, so code that has only a delegate can
 * pass it where a provider is needed. The PingbackContext defaults, such as getPlatformId, resolve
 * through getP1 and the other getters to the same delegate.
 */
package params;

/**
 * Offers a ParamDelegate as a ParamProvider; getParamDelegate gives the delegate back.
 */
public class ParamProviderAdapter implements ParamProvider {

    private final ParamDelegate delegate;

    public ParamProviderAdapter(ParamDelegate delegate) {
        // A null delegate becomes a fresh default one, so getParamDelegate never returns null and
        // hands back that default rather than what was passed.
        this.delegate = delegate != null ? delegate : ParamDelegates.createDefault();
    }

    public ParamDelegate getParamDelegate() {
        // Returns the same object the getters forward to, so a caller sees exactly the values this
        // provider reports.
        return delegate;
    }

    @Override
    public String getP1() {
        return delegate.getP1();
    }

    @Override
    public String getU() {
        return delegate.getU();
    }

    @Override
    public String getPu() {
        return delegate.getPu();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public String getQyid() {
        return delegate.getQyid();
    }

    @Override
    public String getQyidV2() {
        return delegate.getQyidV2();
    }

    @Override
    public String getHu() {
        return delegate.getHu();
    }

    @Override
    public String getMiniHu() {
        return delegate.getMiniHu();
    }

    @Override
    public String getMkey() {
        return delegate.getMkey();
    }

    @Override
    public String getMod() {
        return delegate.getMod();
    }

    @Override
    public String getDfp() {
        return delegate.getDfp();
    }

    @Override
    public String getHwt() {
        return delegate.getHwt();
    }

    @Override
    public String getGrayVersion() {
        return delegate.getGrayVersion();
    }

    @Override
    public String getFkey() {
        return delegate.getFkey();
    }

    @Override
    public String getCfg1() {
        return delegate.getCfg1();
    }
}
