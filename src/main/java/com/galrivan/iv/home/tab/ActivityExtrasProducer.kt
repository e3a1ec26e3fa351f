/*
 * Supplies CreationExtras for a ViewModel lookup. It uses the given producer's result when that is
 * non-null, and otherwise the host activity's defaults, which needs the fragment to be attached.
 */
package com.galrivan.iv.home.tab

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda
import kotlin.Function0 as Action2

class ActivityExtrasProducer(
    private val extrasProducer: Action2<CreationExtras>?,
    private val fragment: Fragment
) : Lambda<CreationExtras>(0), Action2<CreationExtras> {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
}
