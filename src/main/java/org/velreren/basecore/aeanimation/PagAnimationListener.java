package org.velreren.basecore.aeanimation;

/**
 * The {@link AEAnimationListener} under the name some card rows use: every callback does nothing
 * unless overridden.
 */
public class PagAnimationListener extends AEAnimationListener {
}
