/*
 * Declares no members; CardContext.getEmotionUtil uses it as its return type.
 */
package org.velreren.basecard.common.emotion;

public interface EmotionUtil {
}
