package com.velreren.video.iv.home.audio

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Keeps this object from being removed or renamed when the app is shrunk.
 */
@Keep
object FlowCollectorHelper {

    /**
     * 在当前 LifecycleOwner 的生命周期中，收集 ViewModel 的 UI 状态流。
     * 仅在生命周期到达 STARTED 状态时开始收集，并且会在生命周期销毁时自动停止收集。
     *
     * @param viewModel 当前的 PlayerViewModel 实例。
     * @param onCollect 收集到新状态时的回调函数。
     */
    fun collectPlayerUiState(
        lifecycleOwner: LifecycleOwner,
        viewModel: PlayerViewModel,
        onCollect: (PlayerUiState) -> Unit
    ) {
        // lifecycleScope 会在协程中自动关联到 LifecycleOwner 的生命周期。
        // 当 LifecycleOwner 的生命周期达到 DESTROYED 状态时，协程将自动取消。
        lifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle(STARTED) 会在生命周期进入 STARTED 状态时启动协程块。
            // 当生命周期离开 STARTED 状态（例如进入 STOPPED）时，协程块会被取消。
            // 当生命周期再次进入 STARTED 状态时，协程块会重新启动。
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // StateFlow emits its current value first, so each restart at STARTED delivers the
                // latest state again, and intermediate values are conflated.
                viewModel.uiState.collectLatest { uiState ->
                    onCollect.invoke(uiState)
                }
            }
        }
    }
}
