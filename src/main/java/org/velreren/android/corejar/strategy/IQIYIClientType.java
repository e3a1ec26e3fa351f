package org.velreren.android.corejar.strategy;

/**
 * The kind of client the player runs in: the main app (BASELINE), one of its plugins or a
 * separate client such as the car app (CLIENT_CAR). The app id handed to the player at init is
 * the value of one of these.
 */
public enum IQIYIClientType {
    BASELINE(0),
    PLUGIN_DIANYINGPIAO(1),
    PLUGIN_DONGMAN(2),
    PLUGIN_QIXIU(3),
    PLUGIN_PAOPAO(4),
    PLUGIN_SHANGCHENG(5),
    PLUGIN_GAMELIVE(6),
    PLUGIN_MOVIE_PARTY(7),
    PLUGIN_GAME_CENTER(8),
    PLUGIN_QYKNOWLEDGE(9),
    PLUGIN_WATCH_ROOM(10),
    PLUGIN_SPORTS(11),
    PLUGIN_AVATAR(12),
    CLIENT_TOUTIAO(13),
    CLIENT_DONGHUAWU(14),
    CLIENT_QIXIU(15),
    CLIENT_A71_LANDEREL(16),
    GAMELIVE(17),
    ANIME(18),
    MOVIE_TICKET_APP(19),
    CLIENT_QYKNOWLEDGE(20),
    PAOPAO(21),
    CLIENT_GPLAY(22),
    CLIENT_PPS(23),
    CLIENT_GAMELIVE(24),
    CLIENT_MALL(25),
    CLIENT_COMICS(26),
    CLIENT_CHARACTER(27),
    CLIENT_NERVI(28),
    CLIENT_EDUCATION(29),
    CLIENT_CAR(30);

    private final int value;

    IQIYIClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type with the given value; BASELINE for an unknown value.
     */
    public static IQIYIClientType getClientType(int value) {
        for (IQIYIClientType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return BASELINE;
    }
}
