/*
 * Unchecked exception for a native library that could not be loaded; its message names the library
 * and prints both given ABI arrays.
 */
package pl.droidsonroids.gif.internal;

import java.util.Arrays;

public class LibraryNotFoundException extends RuntimeException {
    public LibraryNotFoundException(String libraryName, String[] unsuitableAbis, String[] suitableAbis) {
        super("Could not find '" + libraryName + "'." + " Looked for: " + Arrays.toString(unsuitableAbis) + ", but only found: " + Arrays.toString(suitableAbis) + '.');
    }
}
