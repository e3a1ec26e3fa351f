/*
 * Exposes one lazily created instance through a holder class, and declares the callback contract
 * for views that report a scale factor and react when it changes.
 */
package com.galrivan.iv.home.page.tile;

public class ScaleManager {

    private ScaleManager() {}

    /**
     * 单例
     */
    private static class SINGLE{
        public static final  ScaleManager INSTANCE = new ScaleManager();
    }

    public static  ScaleManager getInstance(){
        return SINGLE.INSTANCE;
    }

    public interface IScaleAdapter {


        /**
         *
         * 返回视图缩放的比例
         */
        float getScale();

        /**
         * 缩放比例变化时
         * @param scale 缩放比例
         */
        void onScaleChange(float scale);
    }
}
