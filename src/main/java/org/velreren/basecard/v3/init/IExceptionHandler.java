package org.velreren.basecard.v3.init;

/**
 * The interface Card exception handler.
 */
public interface IExceptionHandler {

    /**
     * The interface Level.
     */
    @interface Level {
        /**
         * 默认，颗粒度比较粗，只能根据debug 和 非debug两种状态
         */
        int LEVEL_DEBUG = 0;
        /**
         * 中等颗粒度
         */
        int LEVEL_GRAY = 1;
        /**
         * 最小颗粒度
         */
        int LEVEL_ALL = 2;
    }

    /**
     * Handle exception boolean.
     *
     * @param dataId the data id
     * @param e      the e
     * @param level  the level
     * @return true, to swallow it
     */
    boolean handleException(String dataId, Exception e, @IExceptionHandler.Level int level);
}
