/*
 * Holds a default buffer size of 15 × 1024 × 1024 = 15,728,640.
 */
package player.buffer;

public class PlayerConstants2 {

	public static long defaultBufferSize = 1024 * 1024 * 15;//15M

}
