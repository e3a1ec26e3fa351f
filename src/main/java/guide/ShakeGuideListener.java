package guide;

/**
 * Told what the user did with a shake or twist guide shown over an ad (ShakeGuideView).
 */
public interface ShakeGuideListener {

    /** The phone was shaken hard enough while the guide was up. */
    void onShake();

    /** The phone was turned far enough while the guide was up. */
    void onTwist();

    /** The guide itself was tapped. */
    void onClick();
}
