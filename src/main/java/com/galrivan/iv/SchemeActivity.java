/*
 * Trampoline activity that routes each incoming intent in one of two ways. An intent with the
 * transform action runs its IntentTransformItem from this activity and relays the activity result
 * back before finishing. Any other intent is forwarded to MainActivity as a launcher intent that
 * keeps its extras and original action, and this activity finishes at once.
 */
package com.galrivan.iv;

import android.content.Intent;
import android.os.Bundle;

import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivcore.transform.IntentTransformItem;
import com.galrivan.iv.ivcore.transform.TransformItem;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;

public class SchemeActivity extends BaseActivity {

    /**
     * Requires that a transform-action intent carries an IntentTransformItem, because the result
     * of getTransform is cast without a check. preDispatch receives both the incoming intent and
     * this activity's current intent.
     */
    private void routeIntent(Intent intent) {
        if ("com.galrivan.iv.transform.intent".equals(intent.getAction())) {
            TransformItemHelper.preDispatch(intent, getIntent());
            // The transform action carries an IntentTransformItem: it starts its intent for a
            // result from this activity.
            IntentTransformItem transform = (IntentTransformItem) TransformItemHelper.getTransform(intent);
            transform.setActivity(this);
            transform.run();
        } else {
            Intent toIntent = new Intent(this, MainActivity.class);
            toIntent.setAction(Intent.ACTION_MAIN);
            toIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            toIntent.putExtras(intent);// extras to be transmitted
            // The forwarded intent's own action is ACTION_MAIN, so the original action travels as
            // the "action" extra.
            toIntent.putExtra("action", intent.getAction());
            // CLEAR_TOP brings an existing MainActivity in the task to the top by closing the
            // activities above it.
            toIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(toIntent);

            finish();
        }
    }

    /**
     * The transform is read from getIntent(), which onNewIntent does not replace. Only an
     * IntentTransformItem gets the result, and only then does this activity finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TransformItem transform = TransformItemHelper.getTransform(getIntent());
        if (transform instanceof IntentTransformItem) {
            ((IntentTransformItem) transform).sendResult(requestCode, resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeIntent(intent);
    }
}
