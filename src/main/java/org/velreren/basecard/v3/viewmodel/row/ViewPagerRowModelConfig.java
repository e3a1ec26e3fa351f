/*
 * Describes one page of a ViewPager row: its position and the sub-row models stacked on it. The
 * default constructor sets the position to -1.
 */
package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.utils.IViewType;

public class ViewPagerRowModelConfig implements IViewType {

    private int mPosition;
    private List<AbsRowModel> mViewPagerModels;

    public ViewPagerRowModelConfig() {
        mPosition = -1;
    }

    public ViewPagerRowModelConfig(int position) {
        this.mPosition = position;
    }

    public ViewPagerRowModelConfig(List<AbsRowModel> viewPagerModels, int position) {
        this.mViewPagerModels = viewPagerModels;
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public List<AbsRowModel> getViewPagerModels() {
        return mViewPagerModels;
    }

    /**
     * Encodes the position and model count. For example, position 2 with 3 models gives "2_3|",
     * and a null model list counts as 0.
     */
    @Override
    public String getViewTypeString() {
        int modelSize = mViewPagerModels == null ? 0 : mViewPagerModels.size();
        return mPosition + "_" + modelSize + "|";
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setViewPagerModels(List<AbsRowModel> viewPagerModels) {
        this.mViewPagerModels = viewPagerModels;
    }
}
