/*
 * Empty type that PlayDataFactory's builders accept as their extras argument.
 */
package playback;

public class PlayDataExtras {
}
