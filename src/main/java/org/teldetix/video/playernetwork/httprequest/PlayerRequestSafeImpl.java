package org.teldetix.video.playernetwork.httprequest;

/**
 * A player request that is only sent over HTTPS: PlayerRequestManager upgrades an http URL set
 * on it before sending.
 *
 * @param <T> the result type the response is converted to
 */
public class PlayerRequestSafeImpl<T> extends PlayerRequestImpl<T> {
}
