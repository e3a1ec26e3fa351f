/*
 * Callback that AspectRatioDispatcher calls with the new aspect ratio.
 */
package app.aspect;

public interface AspectRatioListener {
    void onAspectRatioChange(float aspectRatio);
}
