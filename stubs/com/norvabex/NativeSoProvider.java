// Stand-in for the provider list of the native player core (the Mcto/Puma core's .so
// libraries), which no registry serves: only the names the app asks versions for.
package com.norvabex;

/**
 * The native libraries of the player core whose versions the app reports.
 */
public enum NativeSoProvider {
    NativeSoProvider_HCDN,
    NativeSoProvider_FFMPEG,
    NativeSoProvider_DOLBYAUDIO,
    NativeSoProvider_DOLBYVISION,
    NativeSoProvider_AV1SWDAV1D
}
