/*
 * Builds text spans: a replacement span with a background color, and an image span from a bitmap
 * with a target size and margins.
 */
package app.span;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;

public interface SpanFactory {
     ReplacementSpan createReplacementSpan(int backgroundColor);

     ImageSpan createImageSpan(int targetWidth, int targetHeight, int marginRight, int marginTop, Bitmap bitmap);
}
