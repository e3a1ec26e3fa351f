package ralrovex.service;

import carapi.CarApi;

/**
 * Fixed answers: never offline or silent, with an empty VIN. Vehicle type comes from the inherited
 * model.
 */
public class RalroVexService extends CarApi {
    private static RalroVexService instance = new RalroVexService();

    RalroVexService() {
    }

    public static RalroVexService getInstance() {
        return instance;
    }

    public boolean isOffline() {
        return false;
   }

    public boolean isSilent() {
        return false;
    }

    @Override
    protected String fetchVin() {
        return "";
    }


    @Override
    protected String fetchVehicleType() {
        return super.getModel();
    }

    /**
     * Reads the vehicle type and VIN again; reading the type also stores it in AppConfig2, so the
     * pingback model parameter is current.
     */
    public void refresh() {
        getVehicleType();
        getVin();
    }

    /**
     * Called when the login page shown in an overlay window is closed. This service keeps no
     * login state of its own, so there is nothing to update.
     */
    public void onLoginPageClosed() {
    }

    /**
     * Shows the message as a short toast of the app; the car has no toast of its own here.
     */
    public void showToast(String message) {
        com.galrivan.iv.ivbase.util.ToastUtils2.showToastText(
                org.velreren.context.QyContext.getAppContext(), message);
    }

    /**
     * Tells the car whether the account is logged in. This service keeps no account state for the
     * car, so nothing is passed on.
     */
    public void notifyLoginState(boolean loggedIn, String token) {
    }

    /**
     * Whether the car's media service is connected to the app; this service keeps no link, so never.
     */
    public boolean isConnected() {
        return false;
    }

    /**
     * Whether the app's volume follows the car's; the car keeps its own volume here.
     */
    public boolean isVolumeSynced() {
        return false;
    }

    /**
     * Whether the car enables Audio Vivid sound for the app; no such switch here.
     */
    public boolean isAudioVividEnabled() {
        return false;
    }

    /**
     * Whether the car enables Yueyin sound for the app; no such switch here.
     */
    public boolean isYueyinEnabled() {
        return false;
    }

    /**
     * The id of the screen (display) the activity is shown on; the app's default display id when
     * the activity is gone.
     */
    public int getScreenId(android.app.Activity activity) {
        if (activity != null && activity.getWindowManager() != null) {
            return activity.getWindowManager().getDefaultDisplay().getDisplayId();
        }
        return getDisplayId();
    }

    /**
     * Asks the car for one of its values (type and key are the car's own codes). This service has
     * no car behind it, so every answer is 0.
     */
    public Object query(int type, int key) {
        return 0;
    }

    /**
     * Hands playback back to the car's own media source after the app's video left for another
     * screen. The car keeps its own source here, so there is nothing to resume.
     */
    public void resumeCarPlayback() {
    }

    /**
     * The extra player command (a map of core command entries) the car asks for with this kind of
     * play, or null for none. This service has no car behind it, so there is none.
     */
    public Object getPlayCommand(int type) {
        return null;
    }

    /**
     * The car's player command for this kind of play of the given video, or null for none; none
     * here, as above.
     */
    public Object getPlayCommand(int type, Object playData) {
        return null;
    }

    /**
     * Asks the car to show the activity in its immersive (borderless) window. This car has no
     * such window mode, so isImmersiveMode() stays false and nothing changes.
     */
    public void enterImmersive(android.app.Activity activity) {
    }

    /**
     * Tells the car the first frame of a member's video is on screen. Nothing on this car listens,
     * so nothing happens.
     */
    public void notifyFirstRendering() {
    }

    /**
     * Asks the car to invite its other screen to share the play. This car offers no other screen
     * to invite, so nothing happens.
     */
    public void startInvite() {
    }

    /**
     * Asks the car to leave its immersive window mode; nothing to leave here, see enterImmersive.
     */
    public void exitImmersive(android.app.Activity activity) {
    }

    /**
     * Brings the app's home page up on the given display (the car's display id as text); an empty
     * or unreadable id leaves the choice of display to the system. The bundle's extras go with the
     * launch.
     */
    public void launchHome(android.os.Bundle extras, String targetDisplayId) {
        android.content.Context context = org.velreren.context.QyContext.getAppContext();
        android.content.Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        android.os.Bundle options = null;
        if (targetDisplayId != null && !targetDisplayId.isEmpty()) {
            try {
                int displayId = Integer.parseInt(targetDisplayId);
                options = android.app.ActivityOptions.makeBasic().setLaunchDisplayId(displayId).toBundle();
            } catch (NumberFormatException ignored) {
                // Not a display number: the system picks the display.
            }
        }
        startActivity(intent, options, null);
    }

    /**
     * Starts the activity for the car's user profile given by displayMode ("SYSTEM" or
     * "PROFILE"). This service has no car behind it, so it starts it in the app's own user.
     */
    public void startActivity(android.content.Intent intent, android.os.Bundle options, String displayMode) {
        android.content.Context context = org.velreren.context.QyContext.getAppContext();
        if (context == null || intent == null) {
            return;
        }
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent, options);
        } catch (RuntimeException e) {
            android.util.Log.w("RalroVexService", "startActivity failed: " + e);
        }
    }
    /**
     * Tells the car that the activity's player started playing. This car keeps no player state of
     * its own; the player's state reaches it through the registered player callbacks.
     */
    public void notifyPlaying(android.app.Activity activity) {
    }

    /**
     * Tells the car of a window option of the activity (2: embedded window, 3: size kept across a
     * configuration change); the same as invokeOption with the activity, answer not used.
     */
    public void notifyOption(int option, android.app.Activity activity) {
        invokeOption(option, activity);
    }

    /**
     * Registers the activity for the car's window events. This car sends none, so nothing is kept.
     */
    public void registerListener(android.app.Activity activity) {
    }

    /**
     * Undoes registerListener.
     */
    public void unregisterListener(android.app.Activity activity) {
    }

    /**
     * The receiver of the share dialog's answer, the user's pick.
     */
    private callback.ArcCallback shareCallback;

    public void setShareCallback(callback.ArcCallback callback) {
        this.shareCallback = callback;
    }

    /**
     * Asks the car to show its screen-share dialog on the display, with the share type of this
     * screen (self) and the other one preselected; the user's pick goes to the share callback.
     */
    public void showShareDialog(int displayId, int self, int other) {
        car.MultiScreenService.getInstance().showShareDialog(displayId, self, other, shareCallback);
    }

    /**
     * Hides the car's share window on the display.
     */
    public void hideShareWindow(int displayId) {
        car.MultiScreenService.getInstance().hideShareDialog(displayId);
    }

    /**
     * The app in the car's main user (the front screen) is the master of the multi-screen share;
     * the one in the other user's screen is its peer.
     */
    @Override
    public void start() {
        app.arc2.PlayerState.isVip = com.galrivan.iv.ivbase.util.DisplayContextUtils.getUserIndex() == 0;
    }

    /**
     * A message for the app on the other screen (toUser "PROFILE" or "SYSTEM", the user it runs
     * in) goes over the car's bus between the two users.
     */
    @Override
    public void onIntentReceived(android.content.Intent intent, android.os.Bundle bundle, String toUser) {
        car.MultiScreenService.getInstance().sendBroadcast(intent, toUser);
    }

    /**
     * An activity the app asks the car to start for the user given by displayMode ("SYSTEM" or
     * "PROFILE"), with the options bundle.
     */
    @Override
    public void onActionReceived(android.content.Intent intent, android.os.Bundle bundle, String displayMode) {
        startActivity(intent, bundle, displayMode);
    }

    /**
     * Sets the share icon in the car's status bar on the display; this car has no such icon.
     */
    public void setSystemShareIconStatus(int displayId, int status) {
    }
}
