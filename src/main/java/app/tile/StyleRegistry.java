/*
 * Looks up item layouts by style name and merges sub layouts; getInstance returns the shared
 * manager's registry.
 */
package app.tile;

import app.ui.layout.ItemLayout;

public interface StyleRegistry {
    static StyleRegistry getInstance() {
        return TileManager.getInstance().getStyleRegistry();
    }
    /**

     * 通过名称获取样式定义

     */
    ItemLayout getStyle(String styleName);



    ItemLayout mergeStyle(ItemLayout sub);

}
