package playerpage;

/**
 * Passed to IPlayerApi.loadUpStairsEntranceInfo to hear about the "up stairs" entrance (the
 * page above the player) for an rpage. The player module in this build loads no such entrance,
 * so nothing calls it yet.
 */
public interface UpStairsEntranceListener {
}
