/*
 * Lets an object veto decor scaling: IvDecorView skips its scale transform when accepts returns
 * true.
 */
package com.galrivan.iv.ivcore.screen;

public interface ScaleCheckable {
    boolean accepts(Object target);
}
