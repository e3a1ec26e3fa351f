/*
 * Builds the address for an authorization request from an aid and the passport login state, and
 * keeps the set of response codes that callers can test with isValidCode.
 */
package player.auth;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashSet;
import java.util.Set;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/**
 * 构建鉴权请求地址
 */
public class AuthUrlRequest extends PlayerRequestImpl {

    private final IPassportAdapter passportAdapter;

    /**
     * Filled once by the static block; isValidCode is an exact, case-sensitive lookup, so any
     * other string, or null, gives false.
     */
    private static final Set<String> validCodes = new HashSet<>();

    static {
        validCodes.add("Q00302");
        validCodes.add("Q00304");
        validCodes.add("Q00305");
        validCodes.add("Q00310");
        validCodes.add("Q00508");
    }

    public AuthUrlRequest(IPassportAdapter passportAdapter) {
        this.passportAdapter = passportAdapter;
    }

    public static boolean isValidCode(String code) {
        return validCodes.contains(code);
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // Stays empty when no argument is given or the first one is not a String, which leaves aid
        // with no value in the query.
        String aid = "";
        if (!StringUtils2.isEmptyArray(objects, 1)) {
            if (objects[0] instanceof String) {
                aid = (String) objects[0];
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.vip.example/services/at.action");
        // A logged-out user still gets the P00001 key, with an empty value.
        String authCookie = "";
        if (passportAdapter.isLogin()) {
            authCookie = passportAdapter.getAuthCookie();
        }
        builder.append('?').append("aid").append('=').append(aid)
                .append('&').append("cid").append('=').append("YOUR_CID")
                .append('&').append("P00001").append('=').append(authCookie);
        return builder.toString();
    }
}
