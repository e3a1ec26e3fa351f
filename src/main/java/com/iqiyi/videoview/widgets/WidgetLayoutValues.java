/*
 * Declares an empty final class that holds no members at all.
 */
package com.iqiyi.videoview.widgets;

public final class WidgetLayoutValues {}
