package org.velreren.basecore.aeanimation;

/**
 * The {@link AEAnimationListener} under the adapter name some card rows use: every callback does
 * nothing unless overridden.
 */
public class AnimationListenerAdapter extends AEAnimationListener {
}
