package model;

/**
 * One tab of a tab layout, such as a range of episodes in IvEpiTabLayout. The layout and its
 * TabObservable adapter only carry tabs through; what a tab shows is up to its implementation.
 */
public interface TabData {
}
