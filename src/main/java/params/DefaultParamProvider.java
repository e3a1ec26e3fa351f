/*
 * Answers every ParamProvider getter by forwarding to a single default delegate made when the
 * provider is constructed, so each call reads the current value from the app context. The delegate
 * is kept as a plain ParamDelegate and never handed out, so its user and device ids stay empty:
 * getPu gives "" and getU falls back to the qiyi id.
 */
package params;

/**
 * The provider used when the host passes none to PingbackBootstrap: the default parameters read
 * from the app context.
 */
public class DefaultParamProvider implements ParamProvider {

    /**
     * Each provider gets its own delegate, so ids set on a delegate made elsewhere do not show
     * here.
     */
    private final ParamDelegate delegate = ParamDelegates.createDefault();

    public DefaultParamProvider() {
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
