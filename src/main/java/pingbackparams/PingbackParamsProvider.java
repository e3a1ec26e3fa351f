package pingbackparams;

import android.content.Context;

import org.velreren.context.QyContext;

import params.DefaultParamProvider;

/**
 * The app's source of the common pingback parameters, in the app's own terms (qiyi id, session
 * id, user name, cookie, language...). The pingback library's parameters that have such a term
 * are read from it, so an app subclass overriding the term changes what every pingback carries;
 * the others keep the library's defaults.
 */
public abstract class PingbackParamsProvider extends DefaultParamProvider {

    /** The device id (the library's qyid). */
    public String getQiyiId() {
        return super.getQyid();
    }

    /** The second-generation device id (the library's qyidv2). */
    public String getQiyiIdV2() {
        return super.getQyidV2();
    }

    /** The platform id (the library's p1). */
    @Override
    public String getPlatformId() {
        return super.getP1();
    }

    /** The session id; empty by default. */
    public String getSid() {
        return "";
    }

    /** The area mode of the content (mainland or elsewhere); empty by default. */
    public String getAreaMode() {
        return "";
    }

    /** Extra parameters appended to each pingback; empty by default. */
    public String getExtraParam() {
        return "";
    }

    /** Extra information about the client; empty by default. */
    public String getExtraInfo() {
        return "";
    }

    public Context getContext() {
        return QyContext.getAppContext();
    }

    /** The VIP types of the signed-in user; empty by default. */
    public String getVipTypes() {
        return "";
    }

    /** The signed-in user's name; empty by default. */
    public String getUserName() {
        return "";
    }

    /** The signed-in user's cookie; empty by default. */
    public String getCookie() {
        return "";
    }

    /** The UI language; empty by default. */
    public String getLanguage() {
        return "";
    }

    @Override
    public final String getQyid() {
        return getQiyiId();
    }

    @Override
    public final String getQyidV2() {
        return getQiyiIdV2();
    }

    @Override
    public final String getP1() {
        return getPlatformId();
    }
}
