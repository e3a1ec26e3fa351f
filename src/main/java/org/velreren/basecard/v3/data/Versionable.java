package org.velreren.basecard.v3.data;

/**
 * Data that carries a version (a theme, a layout) and can compare it with another version.
 *
 * @param <T> the version's type
 */
public interface Versionable<T> {

    T getVersion();

    /**
     * Below 0, 0 or above 0 as this version is older than, equal to or newer than version.
     */
    int compareVersion(T version);
}
