/*
 * Part of the stand-in for the app's own servers (see StubServer): the base of one area's
 * handler. An area names the hosts it stands in for and the paths it answers; StubServer
 * registers each area and hands it the catalogue.
 */
package stubserver;

import java.io.IOException;

public abstract class Area {
    protected Catalogue catalogue;
    protected StubServer server;

    /** The app's host names this area answers for; the settings point each at the server. */
    public abstract String[] hosts();

    /** The paths it answers; a path ending in "/" takes everything below it. */
    public abstract String[] paths();

    /** Answers one call; a call it leaves unanswered gets a 404. */
    protected abstract void answer(Call call) throws IOException;
}
