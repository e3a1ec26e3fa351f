/*
 * Keeps one RenderScript context and blur script across prepare calls and rebuilds only the input
 * and output allocations for each buffer passed in. blur copies through those allocations, and
 * release destroys all of it so that a later prepare starts over. Until a prepare succeeds, blur
 * does nothing.
 */
package com.galrivan.iv.ivcore.renderscript;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

/**
 * BlurImpl on RenderScript's intrinsic blur, as RealtimeBlurView blurs. The radius is capped at
 * 25, RenderScript's largest.
 */
public class RenderScriptBlur implements BlurImpl {

    private static final String TAG = "RenderScriptBlur";

    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private Allocation blurInput;
    private Allocation blurOutput;

    @Override
    public boolean prepare(Context context, Bitmap buffer, float radius) {
        if (context == null || buffer == null) {
            return false;
        }
        try {
            // The context and script are made only on the first successful prepare and then kept
            // until release.
            if (renderScript == null) {
                renderScript = RenderScript.create(context);
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            }
            // The radius is clamped to 0.1..25, so 40 becomes 25 and 0 becomes 0.1, and it is set
            // on every prepare.
            blurScript.setRadius(Math.max(0.1f, Math.min(25f, radius)));
            // Old allocations are freed before new ones are made, since the buffer's size may
            // differ from the last call.
            releaseAllocations();
            blurInput = Allocation.createFromBitmap(renderScript, buffer,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output allocation takes the input's type, so both share the same size and
            // element.
            blurOutput = Allocation.createTyped(renderScript, blurInput.getType());
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "RenderScript is not available", e);
            // A failure part way through tears down what was built, so blur becomes a no-op and
            // the next prepare retries from the start.
            release();
            return false;
        }
    }

    @Override
    public void blur(Bitmap input, Bitmap output) {
        // This returns quietly when prepare never succeeded or release has run since.
        if (blurScript == null || blurInput == null || blurOutput == null) {
            return;
        }
        blurInput.copyFrom(input);
        blurScript.setInput(blurInput);
        blurScript.forEach(blurOutput);
        blurOutput.copyTo(output);
    }

    @Override
    public void release() {
        // The allocations go first, then the script, and last the context they were made with.
        releaseAllocations();
        if (blurScript != null) {
            blurScript.destroy();
            blurScript = null;
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    private void releaseAllocations() {
        if (blurInput != null) {
            blurInput.destroy();
            blurInput = null;
        }
        if (blurOutput != null) {
            blurOutput.destroy();
            blurOutput = null;
        }
    }
}
