/*
 * Holds one span's range, optional text and character styles alongside a private result.
 */
package text.span

import android.text.style.CharacterStyle
import app.model4.AbstractResult

data class SpanModel(
    private var data: AbstractResult,
    val start: Int,
    val end: Int,
    val content: CharSequence?,
    val styles: MutableList<CharacterStyle>?,
)
