/*
 * Creates a view of the given class from a Context alone, with no style attribute. It mirrors the
 * themed instantiator: the listed framework widgets are built directly. Every other class goes
 * through the cached (Context) constructor lookup in ViewConstructorCache.
 */
package org.velreren.basecore.sdlui.dsl.core.experimental

import android.content.Context
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.MultiAutoCompleteTextView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

internal fun instantiateView(viewClass: Class<out View>, context: Context): View {
    return when {
        // Identity comparison matches only the exact class, so subclasses of these widgets take
        // the reflective branch.
        viewClass === TextView::class.java -> TextView(context)
        viewClass === Button::class.java -> Button(context)
        viewClass === ImageView::class.java -> ImageView(context)
        viewClass === EditText::class.java -> EditText(context)
        viewClass === Spinner::class.java -> Spinner(context)
        viewClass === ImageButton::class.java -> ImageButton(context)
        viewClass === CheckBox::class.java -> CheckBox(context)
        viewClass === RadioButton::class.java -> RadioButton(context)
        viewClass === CheckedTextView::class.java -> CheckedTextView(context)
        viewClass === AutoCompleteTextView::class.java -> AutoCompleteTextView(context)
        viewClass === MultiAutoCompleteTextView::class.java -> MultiAutoCompleteTextView(context)
        viewClass === RatingBar::class.java -> RatingBar(context)
        viewClass === SeekBar::class.java -> SeekBar(context)
        else -> getContextConstructor(viewClass).newInstance(context)
    }
}
