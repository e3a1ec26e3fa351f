package org.velreren.video.qyskin;

/**
 * One loaded skin, as SkinManager keeps them by skin id. Nothing reads a skin's contents yet.
 */
public class QYSkin {
}
