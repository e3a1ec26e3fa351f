/*
 * Turns a JSON layout file into a tree of ad view models and exposes their views by index.
 * loadJson reads the file through AdGetJsonDataUtils and parses it into mAdData. buildViewModel()
 * then walks each interaction block's UI info and builds one view model per block, recursing into
 * child UI data for group view models. Each holder and view model comes from the factories of the
 * shared AdEngine, which also carries the click listener. Calls must go loadJson, then
 * buildViewModel, then render or getView, because the index refers to mAdViewModels as
 * buildViewModel filled it.
 */
package com.iqiyi.video.adview.commonverlay.flexbox;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.data.AdData;
import com.iqiyi.video.adview.commonverlay.flexbox.data.AdDataParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.base.IAdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.data.block.AdInteractBlock;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.IAdViewHolder;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.AdViewModel;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.IAdViewModel;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.IAdViewModelGroup;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdGetJsonDataUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;
import org.velreren.basecard.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.log4.PlayerLog;

public class AdClient implements IAdClient {
    private static final String TAG = "{AdClient}";
    private IAdEngine mAdEngine;
    private AdDataParser mAdDataParser;
    private List<IAdViewModel> mAdViewModels;
    private AdData mAdData;
    private Context mContext;

    public AdClient(Context context) {
        mContext = context;
        AdUtils.init(context);
        mAdEngine = new AdEngine(context);
        mAdDataParser = new AdDataParser();
        mAdViewModels = new ArrayList<>();
    }

    /**
     * Builds one view model and, recursively, its children, and returns null when either factory
     * yields nothing for this data; the caller then drops the whole subtree. The holder is
     * generated first, so a missing holder skips the view model factory entirely.
     */
    private IAdViewModel buildViewModel(IAdViewData adViewData) {
        IAdViewHolder viewHolder = mAdEngine.getViewHolderFactory().generateViewHolder(
                mContext,
                adViewData
        );
        if (viewHolder == null) {
            return null;
        }

        IAdViewModel viewModel = mAdEngine.getViewModelFactory().generateViewModel(
                mContext,
                adViewData
        );
        if (viewModel == null){
            return null;
        }

        // The engine is set before bind so the view model already has it while binding, and
        // children are built only after the parent is bound.
        viewModel.setAdEngine(mAdEngine);
        viewModel.bind(adViewData, viewHolder);
        buildChildViewModel(viewModel, adViewData);
        return viewModel;
    }

    /**
     * Only group view models take children; for any other view model the child data list is
     * ignored. Each child goes through buildViewModel, so nesting depth follows the data, and a
     * child whose holder or model is null is skipped while its siblings are still added.
     */
    private void buildChildViewModel(IAdViewModel iAdViewModel, IAdViewData adViewData) {
        if (!(iAdViewModel instanceof IAdViewModelGroup)) {
            return;
        }
        List<? extends IAdViewData> childViewDataList = adViewData.getChildViewDataList();
        if (CollectionUtils.isEmpty(childViewDataList)) {
            return;
        }

        IAdViewModelGroup viewModelGroup = (IAdViewModelGroup)iAdViewModel;
        for (int i = 0; i < childViewDataList.size(); i ++) {
            IAdViewModel childViewModel = buildViewModel(childViewDataList.get(i));
            if (childViewModel == null) {
                continue;
            }

            viewModelGroup.addChildViewModel(childViewModel);
        }
    }

    @Override
    public void setOnClickListener(AdViewModel.OnClickListener listener) {
        mAdEngine.setOnClickListener(listener);
    }

    /**
     * Appends a view model only for each block whose UI info is non-null and builds successfully,
     * so positions can be fewer than blocks. For example, with three blocks where the second has
     * no UI info, the third block's view model sits at index 1. The list is not cleared first, so
     * a second call adds another set after the first.
     */
    @Override
    public void buildViewModel() {
        if (mAdData == null) {
            return;
        }
        List<AdInteractBlock> adInteractBlockList = mAdData.getAdInteractBlockList();
        if (CollectionUtils.isEmpty(adInteractBlockList)) {
            return;
        }
        for (int i = 0; i < adInteractBlockList.size(); i ++) {
            AdInteractBlock block = adInteractBlockList.get(i);
            AdUIInfo uiInfo = block.getAdUiInfo();
            if (uiInfo == null) {
                continue;
            }
            IAdViewModel viewModel = buildViewModel(uiInfo);
            if (viewModel == null) {
                continue;
            }
            mAdViewModels.add(viewModel);
        }
    }

    /**
     * index must lie within mAdViewModels, since ArrayList.get throws IndexOutOfBoundsException
     * otherwise; the same holds for getView.
     */
    @Override
    public void render(int index) {
        IAdViewModel viewModel = mAdViewModels.get(index);
        if (viewModel != null) {
            viewModel.render();
        }
    }

    @Override
    public View getView(int index) {
        IAdViewModel viewModel = mAdViewModels.get(index);
        if (viewModel != null) {
            return viewModel.getViewHolder().getView();
        } else {
            return null;
        }
    }

    /**
     * An empty name or empty file content leaves the previous mAdData in place, while a parse
     * failure replaces it with null.
     */
    @Override
    public void loadJson(String fileName) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " fileName = ", fileName);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        String jsonStr = AdGetJsonDataUtils.getJson(mContext, fileName);
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " jsonStr = ", jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        mAdData = mAdDataParser.parse(jsonStr);
    }
}
