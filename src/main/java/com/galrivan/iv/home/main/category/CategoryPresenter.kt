/*
 * Keeps the paging state for category loading and turns model results into view calls. Each
 * loadData asks the model for the current page and session. A non-empty video list advances
 * pageNumber and stores the returned session; an empty one leaves both unchanged and reports the
 * page number instead. refresh only resets this state, so the next loadData starts again from page
 * 1 with an empty session.
 */
package com.galrivan.iv.home.main.category

import android.util.Log
import com.galrivan.iv.home.main.category.bean.CategoryBean

/**
 * By default chnIdCaller returns the fixed chnId, but a caller can pass one that is read again on
 * each load.
 */
class CategoryPresenter(val view: ListCallback, chnId: Int = 0, private val chnIdCaller: () -> Int = { chnId }) : DataLoader {

    private val model = CategoryModel()
    private var pageNumber = 1
    private var session = ""

    override fun loadData(paramQuery: String, defaultSelectTagName: String) {
        model.requestCategoryData(chnIdCaller.invoke(), paramQuery, defaultSelectTagName, pageNumber, session,
            object : CategoryModel.CategoryDataCallback {
                override fun onSuccess(categoryBean: CategoryBean) {

                    Log.i("CategoryPresenter", "callback: categoryBean: " + categoryBean)

                    view.onTagsLoaded(
                        categoryBean.tags ?: emptyList(),
                        categoryBean.channelInfos ?: emptyList()
                    )


                    val videos = categoryBean.videos
                    if (!videos.isNullOrEmpty()) {
                        view.onVideosLoaded(videos)

                        pageNumber++
                        session = categoryBean.session;
                    } else {
                        view.onPositionChanged(pageNumber)
                    }
                }

                override fun onError() {
                    view.onRefresh()
                }
            })
    }

    override fun refresh() {
        pageNumber = 1
        session = ""
    }

    companion object
}
