/*
 * Declares a source of mark size and offsets, and hands out a lazily created default whose size
 * and offsets are both null.
 */
package mark.style

import android.content.Context
import android.util.Size

interface MarkStyleProvider {
    fun getSize(): Size?
    fun computeOffsets(context: Context, width: Int, height: Int): IntArray?

    companion object MarkStyleProviderHolder {
        private var provider: MarkStyleProvider? = null
        fun getProvider(): MarkStyleProvider {
            // provider is assigned only here, so getProvider returns a DefaultMarkStyleProvider.
            if (provider == null) {
                provider = DefaultMarkStyleProvider()
            }
            return provider as MarkStyleProvider
        }

        private class DefaultMarkStyleProvider : MarkStyleProvider {
            override fun getSize(): Size? {
                return null
            }

            override fun computeOffsets(context: Context, width: Int, height: Int): IntArray? {
                return null
            }
        }
    }
}
