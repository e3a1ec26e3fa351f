package evvivel;

/**
 * Holds the mutable state of one cell. The id picks the action in onItemClick, while title,
 * selection, enabled and badge can change. New items start enabled, unselected and without a
 * badge.
 */
public class SettingItem {
    private String title;
    private int iconRes;
    private int id;
    private boolean enabled;
    private boolean selected;
    private boolean badgeVisible;

    public SettingItem(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.badgeVisible = false;
        this.selected = false;
        this.enabled = true;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public String getTitle() {
        return this.title;
    }

    public int getId() {
        return this.id;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isBadgeVisible() {
        return this.badgeVisible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
