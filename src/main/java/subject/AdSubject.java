package subject;

/**
 * The VR side of a player ad manager. Ad views that show in VR playback hold it and call
 * notifyObservers when the VR mode of a shown ad should change; the manager then hands the
 * action to each of its views. registerVRObserver and unregisterVRObserver add and remove the
 * second (right-eye) view of split-screen VR playback.
 */
public interface AdSubject {

    /**
     * Hands a VR action to every view of this manager.
     *
     * @param action 1 or 2, as sent by the ad views (for example 2 when an ad opens its landing
     *               page, 1 when it comes back)
     */
    void notifyObservers(int action);

    /**
     * Adds the second view for split-screen VR playback.
     */
    void registerVRObserver();

    /**
     * Removes the second view again.
     */
    void unregisterVRObserver();
}
