/*
 * Starts suspend blocks in the calling thread without dispatching. The first function reports the
 * outcome to a completion continuation. The two scope variants return the outcome straight to the
 * caller, or COROUTINE_SUSPENDED if the result arrives later. The file-level suppression is what
 * lets this code reach the coroutine library's internal members, such as ScopeCoroutine,
 * makeCompletingOnce and the thread-context helpers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs [this] block in the caller's thread with the completion's thread context until its first suspension.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // Debug probes may wrap the completion, so the returned continuation is used for every later
    // call instead of the original.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = actualCompletion.context
        // The completion's thread context is installed only for the synchronous part up to the
        // first suspension, and the finally block restores it even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(actualCompletion)
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception thrown before the first suspension goes to the completion, and the early
        // return keeps the completion from also being resumed with a value.
        actualCompletion.resumeWithException(e)
        return
    }
    // When the block suspends, it resumes the completion itself later, so only an immediate result
    // is delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(value as T)
    }
}

/**
 * Similar to [startCoroutineUndispatched], but for an already created [ScopeCoroutine].
 * Returns the unboxed result, or [COROUTINE_SUSPENDED] while the block or its children are still running.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnInternal(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Wrapping the exception lets a failure pass through makeCompletingOnce just like a normal
        // value, so the job's completion rules apply to both.
        CompletedExceptionally(e)
    }
    if (result !== COROUTINE_SUSPENDED) {
        // makeCompletingOnce returns COMPLETING_WAITING_CHILDREN while child jobs are still
        // active; the caller then gets COROUTINE_SUSPENDED and is resumed when the children
        // finish.
        val state = makeCompletingOnce(result)
        if (state !== COMPLETING_WAITING_CHILDREN) {
            if (state is CompletedExceptionally) {
                throw state.cause
            }
            return state.unboxState()
        }
    }
    return COROUTINE_SUSPENDED
}

/**
 * Like [startUndispatchedOrReturnInternal], but a timeout of this very coroutine yields the block's own result
 * instead of being thrown.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnWithTimeOutInternal(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result !== COROUTINE_SUSPENDED) {
        val state = makeCompletingOnce(result)
        if (state !== COMPLETING_WAITING_CHILDREN) {
            return if (state is CompletedExceptionally) {
                val cause = state.cause
                // Any other failure, including a timeout raised for a different coroutine, is
                // rethrown unchanged.
                if (cause !is TimeoutCancellationException || cause.coroutine !== this) {
                    throw cause
                }
                // If the block itself threw, that exception wins; otherwise the block's raw result
                // is returned. For example, a block that returned 5 just as its own timeout fired
                // yields 5.
                if (result is CompletedExceptionally) {
                    throw result.cause
                }
                result
            } else {
                state.unboxState()
            }
        }
    }
    return COROUTINE_SUSPENDED
}
