package player.watermark;

/**
 * Told which watermark image the watermark view shows each time it switches (0 the primary, 1
 * the secondary).
 */
public interface WaterMarkIndexCallback {

    void onIndexChanged(int index);
}
