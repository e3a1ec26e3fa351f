/*
 * Declares a generic contract that turns an input into an Intent and a result into an output, with
 * an optional b that returns null.
 */
package b

import android.content.Context
import android.content.Intent

abstract class a_2<I, O> {
    abstract fun a(context: Context, input: I): Intent

    open fun b(context: Context, input: I): a_3<O>? {
        return null
    }

    abstract fun c(resultCode: Int, intent: Intent?): O

    class a_3<T>(a: T) {
        val a: T = a
    }

}
