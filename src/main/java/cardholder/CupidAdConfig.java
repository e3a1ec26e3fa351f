package cardholder;

/**
 * A row view holder that may stand for more than one card row (a merged row holds the holders of
 * the rows it shows side by side).
 */
public interface CupidAdConfig {

    /**
     * True when this holder shows exactly one row.
     */
    boolean isHoldingOneRow();
}
