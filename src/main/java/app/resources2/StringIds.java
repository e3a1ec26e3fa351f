/*
 * Public static int values for string resources: five written as fixed literals and five copied
 * from the generated R.string class. The fields are not final, so any code can reassign them at
 * runtime.
 */
package app.resources2;

public final class StringIds {
	public static int stringIdA = 2131820582;
	public static int stringIdB = 2131820583;
	public static int stringIdC = 2131820584;
	public static int stringIdD = 2131820643;
	public static int stringIdE = 2131820687;

    public static int forceToastOff = com.velreren.video.iv.R.string.forceToastOff;
    public static int forceToastOn = com.velreren.video.iv.R.string.forceToastOn;
    public static int cancel = com.velreren.video.iv.R.string.cancel;
    public static int confirm = com.velreren.video.iv.R.string.confirm;
    public static int resetConfirmMessage = com.velreren.video.iv.R.string.resetConfirmMessage;
}
