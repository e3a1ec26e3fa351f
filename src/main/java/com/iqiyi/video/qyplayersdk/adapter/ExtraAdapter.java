/*
 * An empty interface that declares no methods for implementers.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface ExtraAdapter {
}
