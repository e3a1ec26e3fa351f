/*
 * A deprecated interface with no methods, so implementing it adds no behaviour.
 */
package com.iqiyi.video.qyplayersdk.adapter;

@Deprecated
public interface LegacyAdapter {
}
