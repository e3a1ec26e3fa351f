/*
 * Holds one process-wide, mutable static map of string keys to string values.
 */
package app.download.bridge;

import java.util.HashMap;
import java.util.Map;

public class PendingParams {
	public static Map<String, String> params = new HashMap<>();
}
