/*
 * Empty final class with no fields or methods, so it carries no state.
 */
package com.galrivan.iv.ivbase;

public final class EmptyMarker {}
