/*
 * Declares an empty final class with no fields or methods.
 */
package com.velreren.qyui.style.render;

public final class RenderUtils {
}
