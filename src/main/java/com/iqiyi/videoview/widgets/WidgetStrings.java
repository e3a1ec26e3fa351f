/*
 * Declares an empty final class with no fields or methods.
 */
package com.iqiyi.videoview.widgets;

public final class WidgetStrings {}
