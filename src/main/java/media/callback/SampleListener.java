/*
 * Callback that receives a block of float samples together with a timestamp.
 */
package media.callback;

public interface SampleListener {
	void onSamples(float[] data, long timestamp);
}
