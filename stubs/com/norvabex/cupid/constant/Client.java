// Stand-in for the ad engine's Client constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum Client {
    CLIENT_A71(0),
    CLIENT_PPS(1),
    CLIENT_A71_CARTOON(2),
    CLIENT_A71_COMIC(3),
    CLIENT_A71_HEADLINES(4),
    CLIENT_A71_INTERNATIONAL(5),
    CLIENT_A71_KNOWLEDGE_PAY(6),
    CLIENT_A71_LANDEREL(7),
    CLIENT_A71_MOVIE_TICKET(8),
    CLIENT_A71_PAOPAO(9),
    /** The general (main) client; the same value as CLIENT_A71. */
    CLIENT_A71_GENERAL(0);

    private final int value;

    Client(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
