package com.iqiyi.video.qyplayersdk.core;

/**
 * The player core engine a core callback belongs to, as the callback hands it out.
 */
public interface CoreEngine {
}
