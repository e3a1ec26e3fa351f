/*
 * Holds view ids as non-final public static ints. Eight are fixed integer literals and four are
 * copied from another module's generated R.id class when this class initializes.
 */
package app.resids;

public final class IdResources {
    public static int idFirst = 2131296657; //视图id
    public static int idSecond = 2131296976; //视图id
    public static int idThird = 2131297458; //视图id
    public static int idFourth = 2131298333; //视图id
    public static int idFifth = 2131298334; //视图id
    public static int idSixth = 2131298469; //视图id
    public static int idSeventh = 2131298823; //视图id
    public static int idEighth = 2131298824; //视图id

    /**
     * Read once at class initialization, so later reassignment is the only way these change.
     */
    public static int toastText = com.velreren.video.iv.R.id.toastText;
    public static int toastIcon = com.velreren.video.iv.R.id.toastIcon;
    public static int toastMessage = com.velreren.video.iv.R.id.toastMessage;
    public static int toastContainer = com.velreren.video.iv.R.id.toastContainer;
}
