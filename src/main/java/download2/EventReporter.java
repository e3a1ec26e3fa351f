/*
 * Reports an event keyed by domain, button id and url, with variants that also carry a float, a
 * text result, progress against a total, or progress with file and download sizes.
 */
package download2;

public interface EventReporter {

    void reportSimple(String domain, String buttonId, String url);

    void reportFloat(String domain, String buttonId, String url, float progress);

    void reportText(String domain, String buttonId, String url, String result);

    void reportProgress(String domain, String buttonId, String url, long progress, long total);

    void reportSpeed(String domain, String buttonId, String url, long progress, float fileSize, float downloadSize);
}
