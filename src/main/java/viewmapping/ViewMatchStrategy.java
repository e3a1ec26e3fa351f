/*
 * Leaves only initMappings to subclasses and decides each match by the template's matchesRseat on
 * the incoming params.
 */
package viewmapping;

import app.tracking.TrackParams;

/**
 * 匹配 r_seat
 */
public abstract class ViewMatchStrategy extends MappedStrategy {
    @Override
    protected boolean matches(TrackParams template, TrackParams input) {
        return template.matchesRseat(input);
    }
}
