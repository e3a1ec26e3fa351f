/*
 * Passes a Bitmap to native pin and unpin functions. A static block requests the native library
 * when the class is initialized, before either method can run.
 */
package com.norlelor.afinal.bitmap.core.memory;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.internal.LibraryLoader;
import com.norlelor.imageprovider.util.ImageLog;

public class CustomBitmapsAshmem
{
  static
  {
    LibraryLoader.loadLibrary(null, "gala_ashmem");
  }

  private static final String LOG_TAG = "ImageProvider/CustomBitmapsAshmem";
  private static final int MAX_ENTRIES = 100;
  private static final int TRIM_THRESHOLD = 50;
  private static final Object LOCK = new Object();
  private static int pinCount = 0;

  public static native void nativeCustomPinBitmap(Bitmap bitmap);

  public static native void nativeCustomUnpinBitmap(Bitmap bitmap);

  public static void pinBitmap(Bitmap bitmap)
  {
    // A null bitmap is ignored. A missing native method (UnsatisfiedLinkError) is only logged,
    // while any other Exception is rethrown wrapped in a RuntimeException.
    if (bitmap != null)
      try
      {
        nativeCustomPinBitmap(bitmap);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
      catch (UnsatisfiedLinkError e)
      {
        ImageLog.error("ImageProvider/CustomBitmapsAshmem", "nativeCustomPinBitmap error", e);
      }
  }

  public static void unpinBitmap(Bitmap bitmap)
  {
    if (bitmap != null)
      try
      {
        nativeCustomUnpinBitmap(bitmap);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Unlike pinBitmap, this path prints the stack trace and rethrows the failure as an
        // IllegalStateException with a message.
        throw new IllegalStateException("nativeCustomUnpinBitmap error", e);
      }
      catch (UnsatisfiedLinkError e)
      {
        ImageLog.error("ImageProvider/CustomBitmapsAshmem", "nativeCustomUnpinBitmap error", e);
      }
  }
}
