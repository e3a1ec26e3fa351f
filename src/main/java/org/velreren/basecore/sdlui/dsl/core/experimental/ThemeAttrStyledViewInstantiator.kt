/*
 * Builds a view of the requested class from a default style attribute and no XML attributes, so
 * the theme's style for that attribute sets its look. The common framework widgets listed are
 * built with direct constructor calls. Any other class goes through the cached reflective lookup
 * in ViewConstructorCache, which needs a public (Context, AttributeSet, Int) constructor.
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

internal fun instantiateThemeAttrStyledView(viewClass: Class<out View>, context: Context, defStyleAttr: Int): View {
    // Identity comparison matches only the exact class, so a subclass of Button or TextView falls
    // through to the reflective branch.
    return when {
        viewClass === TextView::class.java -> TextView(context, null, defStyleAttr)
        viewClass === Button::class.java -> Button(context, null, defStyleAttr)
        viewClass === ImageView::class.java -> ImageView(context, null, defStyleAttr)
        viewClass === EditText::class.java -> EditText(context, null, defStyleAttr)
        viewClass === Spinner::class.java -> Spinner(context, null, defStyleAttr)
        viewClass === ImageButton::class.java -> ImageButton(context, null, defStyleAttr)
        viewClass === CheckBox::class.java -> CheckBox(context, null, defStyleAttr)
        viewClass === RadioButton::class.java -> RadioButton(context, null, defStyleAttr)
        viewClass === CheckedTextView::class.java -> CheckedTextView(context, null, defStyleAttr)
        viewClass === AutoCompleteTextView::class.java -> AutoCompleteTextView(context, null, defStyleAttr)
        viewClass === MultiAutoCompleteTextView::class.java -> MultiAutoCompleteTextView(context, null, defStyleAttr)
        viewClass === RatingBar::class.java -> RatingBar(context, null, defStyleAttr)
        viewClass === SeekBar::class.java -> SeekBar(context, null, defStyleAttr)
        else -> getAttrConstructor(viewClass).newInstance(context, null, defStyleAttr)
    }
}
