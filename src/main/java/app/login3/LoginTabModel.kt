/*
 * Holds one login tab's title, numeric type and optional styled label.
 */
package app.login3

import android.text.SpannableString

class LoginTabModel(var name: String, val type: Int, val label: SpannableString? = null)
