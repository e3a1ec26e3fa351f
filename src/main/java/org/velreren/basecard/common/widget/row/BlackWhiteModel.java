/*
 * A switch that a view implements to turn grayscale drawing on or off.
 */
package org.velreren.basecard.common.widget.row;

public interface BlackWhiteModel {
    void closeBlackWhiteModel();
    void openBlackWhiteModel();
}
