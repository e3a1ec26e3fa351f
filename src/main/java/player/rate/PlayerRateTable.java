/*
 * Static lookup tables for playback rate codes, filled once by the static initializer and read
 * through getRateResId or through the public maps directly. RATETITLE gives a title key string per
 * rate code, and RATE_SORT_HELP_SPARSE gives an ordering weight. VRSRATE translates a set of codes
 * into TS rate codes, and the two CORE maps convert between rate codes and BitStream values. The
 * maps are public and mutable, so a put anywhere changes lookups for every caller.
 */
package player.rate;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.velreren.vertical.player.model.BitStream;
import com.velreren.vertical.player.model.PlayerRate;

public class PlayerRateTable {

    /**
     * These negative codes appear in none of the tables, so every lookup on them finds nothing.
     */
    public static final int RATE_DEFAULT = -1;
    public static final int RATE_AUTO = -2;

    /**
     * RATE_LOCAL is 0, which is also what SparseIntArray.get returns for an absent key. Use
     * get(key, default) to tell a missing entry from a local rate.
     */
    public static final int RATE_LOCAL = 0;
    public static final int RATE_MP4_200 = 1;
    public static final int RATE_MP4_600 = 2;
    public static final int RATE_MP4_400 = 32;
    public static final int RATE_TS_11 = 16;
    public static final int RATE_TS_11_ORIG = 17;
    public static final int RATE_TS_2K = 1024;
    public static final int RATE_TS_1080_50 = 522;
    public static final int RATE_TS_1080_6M = 532;
    public static final int RATE_TS_1080_8M = 542;
    public static final int RATE_TS_1080_ORIG = 552;
    public static final int RATE_TS_2K_ORIG = 1034;
    public static final int RATE_TS_4K = 2048;
    public static final int RATE_TS_1080 = 512;
    public static final int RATE_TS_180 = 128;
    public static final int RATE_TS_600 = 8;
    public static final int RATE_TS_300 = 4;

    /**
     * SIZE values form a code space separate from the rates; SIZE_FULL shares the value 0 with
     * RATE_LOCAL.
     */
    public static final int SIZE_FULL = 0;
    public static final int SIZE_100 = 1;
    public static final int SIZE_75 = 2;
    public static final int SIZE_50 = 3;
    public static final int SIZE_PORT_DEFAULT = 4;
    public static final int SIZE_PORT_100 = 5;
    public static final int SIZE_PORT_FULL = 6;
    public static final SparseArray<String> RATETITLE = new SparseArray<>();
    public static final SparseIntArray VRSRATE = new SparseIntArray();
    public static final SparseIntArray CONSTRUCTIONCORE_TO_BIGCORE = new SparseIntArray();

    /**
     * Weights rise with quality and leave gaps, so sorting by weight orders the TS codes: for
     * example TS_1080 (600) < TS_1080_50 (610) < TS_1080_ORIG (690) < TS_2K (700). Each ORIG
     * variant weighs just under the next tier. MP4 codes and RATE_LOCAL have no weight.
     */
    public static final SparseIntArray RATE_SORT_HELP_SPARSE = new SparseIntArray();

    public static final SparseIntArray BIGCORE_TO_CONSTRUCTIONCORE = new SparseIntArray();

    static {

        RATE_SORT_HELP_SPARSE.put(RATE_TS_180, 100);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_300, 200);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_600, 300);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_11, 500);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_11_ORIG, 590);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080, 600);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080_50, 610);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080_6M, 660);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080_8M, 670);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080_ORIG, 690);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_2K, 700);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_2K_ORIG, 790);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_4K, 800);

        // Several codes share a title key; for example, all three ORIG codes map to
        // player_rate_orig, so this map cannot be inverted.
        RATETITLE.put(RATE_TS_180, "player_rate_js");
        RATETITLE.put(RATE_MP4_200, "player_rate_js");
        RATETITLE.put(RATE_MP4_600, "player_rate_gq");

        RATETITLE.put(RATE_TS_300, "player_rate_lc");
        RATETITLE.put(RATE_TS_600, "player_rate_gq");

        RATETITLE.put(RATE_TS_11, "player_rate_cq");
        RATETITLE.put(RATE_TS_11_ORIG, "player_rate_orig");

        RATETITLE.put(RATE_TS_1080, "player_rate_1080");
        RATETITLE.put(RATE_TS_1080_50, "player_rate_1080_50");
        RATETITLE.put(RATE_TS_1080_6M, "player_rate_1080_6M");
        RATETITLE.put(RATE_TS_1080_8M, "player_rate_1080_8M");
        RATETITLE.put(RATE_TS_1080_ORIG, "player_rate_orig");

        RATETITLE.put(RATE_TS_4K, "player_rate_4k");
        RATETITLE.put(RATE_TS_2K, "player_rate_2k");
        RATETITLE.put(RATE_TS_2K_ORIG, "player_rate_orig");
        RATETITLE.put(RATE_MP4_400, "player_rate_lc");
        RATETITLE.put(RATE_LOCAL, "player_rate_bd");

        // Keys here mix constants and bare numbers, and the constants are used only for their
        // values. SIZE_PORT_100 supplies the key 5, so VRSRATE.get(5) gives RATE_TS_1080 (512).
        VRSRATE.put(RATE_MP4_200, RATE_TS_300);
        VRSRATE.put(RATE_MP4_600, RATE_TS_600);
        VRSRATE.put(4, RATE_TS_11);
        VRSRATE.put(SIZE_PORT_100, RATE_TS_1080);
        VRSRATE.put(96, RATE_TS_180);
        VRSRATE.put(RATE_TS_1080_50, RATE_TS_1080_50);
        VRSRATE.put(RATE_TS_4K, RATE_TS_4K);

        // Both MP4 and TS codes map forward, so several codes share one BitStream value; for
        // example, RATE_MP4_400 and RATE_TS_300 both give BS_Standard.
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_180, BitStream.BS_150.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_MP4_200, BitStream.BS_150.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_MP4_400, BitStream.BS_Standard.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_MP4_600, BitStream.BS_High.getValue());

        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_300, BitStream.BS_Standard.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_600, BitStream.BS_High.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_11, BitStream.BS_720.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_11_ORIG, BitStream.BS_720_ORIG.getValue());

        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080, BitStream.BS_1080.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080_50, BitStream.BS_1080_50.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080_6M, BitStream.BS_1080_6M.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080_8M, BitStream.BS_1080_8M.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080_ORIG, BitStream.BS_1080_ORIG.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_4K, BitStream.BS_4K.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_2K, BitStream.BS_2K.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_2K_ORIG, BitStream.BS_2K_ORIG.getValue());
        // RATE_LOCAL maps to itself and has no entry in the reverse map.
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_LOCAL, RATE_LOCAL);

        // Every reverse entry yields a TS code. BS_Standard goes back to RATE_TS_300, not
        // RATE_MP4_400, so a round trip that starts from an MP4 code ends on a different code.
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_150.getValue(), RATE_TS_180);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_Standard.getValue(), RATE_TS_300);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_High.getValue(), RATE_TS_600);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_720.getValue(), RATE_TS_11);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_720_ORIG.getValue(), RATE_TS_11_ORIG);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080.getValue(), RATE_TS_1080);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080_50.getValue(), RATE_TS_1080_50);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080_6M.getValue(), RATE_TS_1080_6M);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080_8M.getValue(), RATE_TS_1080_8M);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080_ORIG.getValue(), RATE_TS_1080_ORIG);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_4K.getValue(), RATE_TS_4K);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_2K.getValue(), RATE_TS_2K);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_2K_ORIG.getValue(), RATE_TS_2K_ORIG);
    }

    /**
     * Returns null for a code with no title, such as RATE_DEFAULT or RATE_AUTO.
     */
    public static String getRateResId(int rate) {
        return RATETITLE.get(rate);
    }

    public static String getRateResId(PlayerRate pr) {
        // A null rate falls back to player_rate_js, the key also used by RATE_TS_180 and
        // RATE_MP4_200. A non-null rate whose pr.rt has no entry still yields null.
        if(pr == null) {
            return "player_rate_js";
        }
        return RATETITLE.get(pr.rt);
    }
}
