/*
 * Lets subclasses implement only onTextChanged by supplying empty beforeTextChanged and
 * afterTextChanged.
 */
package forwarding

import android.text.Editable
import android.text.TextWatcher

abstract class SimpleTextWatcher : TextWatcher {
         override fun beforeTextChanged(s: CharSequence, i: Int, i2: Int, i3: Int) {
         }

         override fun afterTextChanged(s: Editable) {
         }
}
