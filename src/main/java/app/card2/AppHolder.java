/*
 * Static holder for one Application reference, readable and writable anywhere.
 */
package app.card2;

import android.app.Application;

public class AppHolder {
	public static Application  application ;
}
