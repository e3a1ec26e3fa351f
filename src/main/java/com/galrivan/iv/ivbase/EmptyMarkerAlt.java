/*
 * A final class with an empty body, holding no state or behavior.
 */
package com.galrivan.iv.ivbase;

public final class EmptyMarkerAlt {}
