/*
 * Contract for a settings panel that can be shown or hidden.
 */
package danmaku.settings;

public interface SettingPanel {
    void hide();

    void show();
}
