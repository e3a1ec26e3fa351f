/*
 * Mutable holder pairing a TopMenu with a visibility flag; both start as null and false and change
 * only through the setters.
 */
package iv.topmenu;

import com.galrivan.iv.home.module.TopMenu;

public class TopMenuState {
    private TopMenu topMenu;
    //菜单显示状态
    private boolean menuVisible;

    public TopMenu getTopMenu() {
        return topMenu;
    }

    public boolean getMenuVisible() {
        return menuVisible;
    }

    public void setMenuVisible(boolean b) {
        menuVisible = b;
    }

    public void setTopMenu(TopMenu topMenu) {
        this.topMenu = topMenu;
    }

}
