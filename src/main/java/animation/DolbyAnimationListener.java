package animation;

/**
 * What the Dolby Vision animation asks of the player model: to turn Dolby audio on along with
 * the picture, and whether the open video is in Dolby Vision.
 */
public interface DolbyAnimationListener {

    void changeDolby();

    boolean isDolbyVision();
}
