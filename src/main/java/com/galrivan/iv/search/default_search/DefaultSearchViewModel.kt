package com.galrivan.iv.search.default_search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the pages of one activity: the page on screen posts the keyword its search box
 * should suggest, and the search box observes it.
 */
class DefaultSearchViewModel : ViewModel() {
    val defaultKeyWord = MutableLiveData<String>()
}
