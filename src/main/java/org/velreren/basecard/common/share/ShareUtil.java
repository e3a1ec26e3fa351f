package org.velreren.basecard.common.share;

/**
 * Declares no methods; CardContext.getShareUtil returns this type.
 */
public interface ShareUtil {
}
