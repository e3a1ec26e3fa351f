/*
 * Backend chosen when the device feature check passes; it inherits SingleAudioFocusManager
 * unchanged.
 */
package app.audio;

public class AudioFocusManagerImpl extends SingleAudioFocusManager {
}
