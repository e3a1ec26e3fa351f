package app.core.compat;

import java.util.List;

import com.velreren.vertical.player.model.PlayerRate;

import app.util5.RateNameUtils;

/**
 * Utility that selects a rate from a list of PlayerRate objects.
 * <p>
 * When multiple rates match the same HDR type, this picks the one with the
 * higher frame rate.
 */
public class PlayerRateSelector {

    /**
     * Pick the rate with the higher frame rate between two candidates.
     *
     * @param cur current best candidate (may be null)
     * @param next new candidate to evaluate
     * @return the better of the two
     */
    public static PlayerRate pickHigherFrameRate(PlayerRate cur, PlayerRate next) {
        // A null cur seeds the category. On equal frame rates cur is kept, so the earlier rate
        // wins.
        if (cur == null) {
            return next;
        }
        return cur.getFrameRate() < next.getFrameRate() ? next : cur;
    }

    /**
     * Select one rate from a list and add it to the target list.
     * <p>
     * For each HDR type category the rate with the highest frame rate is kept.
     * HDR type 1 wins, then types 2/100, then types 4/102 or Dolby Vision,
     * preferring the one above 25 fps.
     *
     * @param out target list to add the selected rate to
     * @param rates source rates list
     */
    public static void selectRates(List<PlayerRate> out, List<PlayerRate> rates) {
        PlayerRate hdr1 = null;
        PlayerRate hdr2 = null;
        PlayerRate hdr4 = null;
        PlayerRate dv = null;

        // The checks are independent, so one rate may count toward several categories.
        for (PlayerRate rate : rates) {
            if (rate.getHdrType() == 1) {
                hdr1 = pickHigherFrameRate(hdr1, rate);
            }
            if (rate.getHdrType() == 2 || rate.getHdrType() == 100) {
                hdr2 = pickHigherFrameRate(hdr2, rate);
            }
            if (rate.getHdrType() == 4 || rate.getHdrType() == 102) {
                hdr4 = pickHigherFrameRate(hdr4, rate);
            }
            if (RateNameUtils.isDolbyVision(rate)) {
                dv = pickHigherFrameRate(dv, rate);
            }
        }

        // Types 4/102 and Dolby Vision win first only above 25 fps. For example, a 24 fps type-4
        // rate loses to a 50 fps Dolby Vision rate but beats a 24 fps one.
        if (hdr1 != null) {
            out.add(hdr1);
        } else if (hdr2 != null) {
            out.add(hdr2);
        } else if (hdr4 != null && hdr4.getFrameRate() > 25) {
            out.add(hdr4);
        } else if (dv != null && dv.getFrameRate() > 25) {
            out.add(dv);
        } else if (hdr4 != null) {
            out.add(hdr4);
        } else if (dv != null) {
            out.add(dv);
        }
    }

}
