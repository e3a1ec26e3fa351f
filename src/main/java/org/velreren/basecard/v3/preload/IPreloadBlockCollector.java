/*
 * Supplies blocks to preload; the default returns null, not an empty list.
 */
package org.velreren.basecard.v3.preload;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

public interface IPreloadBlockCollector {

     default List<Block> getPreloadBlockList() {
          return null;
     }

}
