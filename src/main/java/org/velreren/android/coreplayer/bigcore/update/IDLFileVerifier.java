package org.velreren.android.coreplayer.bigcore.update;

/**
 * Checks a downloaded library package before it is used.
 */
public interface IDLFileVerifier {

    /**
     * True when the package at the path (and its unpacked files) match the item.
     */
    boolean verify(String zipFilePath, LibraryItem libObj);

    /**
     * Unpacks the package next to it and checks the unpacked files.
     */
    boolean unzipAndVerify(String zipFilePath, LibraryItem libObj);
}
