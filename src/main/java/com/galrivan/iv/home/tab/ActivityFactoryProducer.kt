/*
 * Returns the host activity's default ViewModel factory when invoked, and requireActivity throws
 * if the fragment is not attached at that moment.
 */
package com.galrivan.iv.home.tab

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda
import kotlin.Function0 as Action2

class ActivityFactoryProducer(
    private val fragment: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Action2<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
