/*
 * Reports the currently visible block models and whether card show reports are manual;
 * getVisibleBlockModelsV2 defaults to null.
 */
package org.velreren.basecard.v3.pingback;

import java.util.List;

import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public interface IVisibleBlocksCollector {
    public List<AbsBlockModel> getVisibleBlockModels();

    public boolean manualCardShowPingback();

    default List<AbsBlockModel> getVisibleBlockModelsV2() {
        return null;
    }
}
