package org.velreren.basecard.v3.data.style;

import app.theme.Theme2;

import org.velreren.basecard.v3.style.Theme;

/**
 * A css or layout file as loaded from the server or the local cache. The parser builds its theme
 * from the text after parsing ({@link #cssTheme}; {@link #cssThemeNew} is the new style engine's
 * theme for the same data). Until data has come from the server, the locally known name and
 * version stand in.
 */
public abstract class BaseCssData {

    public transient Theme cssTheme;
    public transient Theme2 cssThemeNew;

    protected transient String localName;
    protected transient String localVersion;

    public abstract String getName();

    public abstract String getVersion();

    /**
     * When the data was written to the cache.
     */
    public abstract void setCacheTimestamp(long cacheTimestamp);

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    /**
     * A css file is told apart from the others by its name.
     */
    public String getID() {
        String name = getName();
        return name == null ? "" : name;
    }
}
