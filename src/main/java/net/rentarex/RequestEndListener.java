/*
 * Callback that receives a list of event maps when a request ends.
 */
package net.rentarex;

import java.util.HashMap;
import java.util.List;

public interface RequestEndListener {

	void onRequestEnd(List<HashMap<String, Object>> events);
}
