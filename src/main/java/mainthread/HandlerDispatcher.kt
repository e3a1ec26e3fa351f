package mainthread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.s1_2

/**
 * Base of the main-thread dispatchers; also supports delayed execution.
 */
@OptIn(InternalCoroutinesApi::class)
internal sealed class HandlerDispatcher : s1_2(), Delay {

}
