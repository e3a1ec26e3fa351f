/*
 * Implements a_2 by passing the given Intent through unchanged and wrapping the result code and
 * returned Intent into an ActivityResult.
 */
package b

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class c_2 : a_2<Intent, ActivityResult>() {

    override fun a(context: Context, input: Intent): Intent {
        return input
    }

    override fun c(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object
}
