package org.velreren.basecard.v3.localfeeds;

import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;

/**
 * Each local feed will generate a unique id internal. Id is made up with current mills second
 * and #user_id.
 *
 */

public abstract class AbsLocalFeed<T> implements ILocalFeed<T> {

    protected String mId;

    /**
     * The id is "lf_" + millis + '_' + user id, for example "lf_1000_u1". Two feeds made in the
     * same millisecond for the same user share an id, and the registry keeps only the later one.
     */
    public AbsLocalFeed() {
        mId = generateId();
    }

    private String generateId() {
        return new StringBuilder().append("lf_").append(System.currentTimeMillis()).append('_')
                .append(CardContext.getUserUtil().getUserId()).toString();
    }

    @Override
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public Map<String, String> getAppendInfo() {
        return null;
    }
}
