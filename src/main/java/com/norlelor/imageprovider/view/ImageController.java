/*
 * Loads the bitmap for one ImageRequest and shows it on a display target held only weakly, so the
 * controller does not keep the view reachable. doOnAttach starts a load through the image provider
 * unless one is already active. The callback shows the result, as a circle, rounded or plain
 * drawable, only if it still belongs to the current request and the controller is still attached.
 * execute runs on immediate detach or restart; it resets the load state, clears the target and
 * drops the bitmap. Calls to doOnAttach and doOnDetach are meant to alternate, and repeated calls
 * are ignored.
 */
package com.norlelor.imageprovider.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.resource.BitmapTransforms;
import com.norlelor.imageprovider.internal.MainThreadDispatcher;
import com.norlelor.imageprovider.util.ImageLog;

import java.lang.ref.WeakReference;

public class ImageController implements MainThreadDispatcher.Dispatchable {

  private ImageRequest imageRequest;
  private WeakReference<ImageDisplayTarget> targetRef;
  private Bitmap bitmap;
  private MainThreadDispatcher loader;
  private final String logTag;
  /**
   * loading stays true from the start of a load until execute resets it, even after the result
   * arrives or when the URL is empty, so a second attach does not reload.
   */
  private boolean attached = false,  loading;
  private Resources resources;
  /**
   * Set once a loaded drawable is shown; isDuplicate uses it to skip re-requesting a picture that
   * is already on screen.
   */
  private boolean imageShown;

  public void doOnAttach() {
    // duplicate call
    if (attached)
    {
      if (ImageLog.isLoggable()) {
        ImageLog.debug(logTag, "doOnAttach again,isAttached=" + attached + "，mImageRequest=" + imageRequest);
      }
      return;
    }
    attached = true;
    loader.add(this);
    if (loading) {
      return;
    }
    loading = true;
    // An empty or null URL leaves loading set with nothing requested; a later setImageRequest
    // resets it through reloadIfLoading.
    if (!hasValidUrl()) {
      return;
    }
    
    final ImageRequest current = imageRequest;
    if (ImageLog.DEBUG) {
      ImageLog.debug(logTag, "load image start : imageRequest = " + ((current == null) ? "" : current.getUrl()));
    }
    ImageProviderApi.getImageProvider().loadImage(current, (Activity) null, (IImageCallbackV2) new IImageCallbackV2() {
      @Override
      public void onFailure(ImageRequest imageRequest, Exception exception) {
        // Results for a request that has since been replaced are dropped, both on success and on
        // failure.
        if (!isCurrentRequest(imageRequest)) {
          if (ImageLog.DEBUG) {
            ImageLog.warn(logTag, "load image failure : ignore old result ");
          }
          return;
        }
        if (ImageLog.DEBUG) {
          ImageLog.debug(logTag, "load image failure : imageRequest = " + ((imageRequest == null) ? "" : imageRequest.getUrl()));
        }
        
      }

      @Override
      public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
        if (!isCurrentRequest(imageRequest)) {
          if (ImageLog.DEBUG) {
            ImageLog.warn(logTag, "load image success : ignore old result");
          }
          return;
        }
        // If the view is detached by the time the result arrives, the target is cleared instead of
        // shown, and the bitmap is not kept.
        if (!attached)
        {
          ImageDisplayTarget target = targetRef.get();
          if (target != null)
          {
            target.clearDisplay();
          }
          if (ImageLog.DEBUG) {
            ImageLog.warn(logTag, "load image success : view is detached ,imageRequest = " + ((imageRequest == null) ? "" : imageRequest.getUrl()));
          }
          return;
        }
        if (ImageLog.DEBUG) {
          ImageLog.debug(logTag, "load image success : imageRequest = " + ((imageRequest == null) ? "" : imageRequest.getUrl()));
        }
        ImageController.this.bitmap = bitmap;
        ImageDisplayTarget target = targetRef.get();
        if (target != null && imageRequest != null)
        {
          Drawable drawable;
          imageShown = true;
          if (imageRequest.getImageType() == ImageRequest.ImageType.CIRCLE) {
            drawable = BitmapTransforms.toCircleDrawable(bitmap, resources);
          } else if (imageRequest.getImageType() == ImageRequest.ImageType.ROUND) {
            drawable = BitmapTransforms.toRoundedDrawable(bitmap, resources, imageRequest.getRoundGravity(), 
                imageRequest.getCornerRadius(), imageRequest.isRoundCornerTopLeft(), imageRequest.isRoundCornerTopRight(),
                imageRequest.isRoundCornerBottomRight(), imageRequest.isRoundCornerBottomLeft());
          } else {
            drawable = new BitmapDrawable(resources, bitmap);
          }
          target.showDrawable(drawable);
        }        
      }
      
    });
  }
  
  private void releaseBitmap() {
		if (bitmap != null) {
			bitmap = null;
		}
	}

  public void setImageRequest(ImageRequest imageRequest) {
    this.imageRequest = imageRequest;
    // Only a load that has already started needs resetting; otherwise the new request is picked up
    // on the next doOnAttach.
    reloadIfLoading();
  }

  @Override
  public void execute()
  {
    loading = false;
    imageShown = false;
    ImageDisplayTarget target = targetRef.get();
    if (target != null) {
      target.clearDisplay();
    }

    // Drop the reference to the loaded bitmap.
    releaseBitmap();
  }

  private boolean isCurrentRequest(final ImageRequest imageRequest) {
    boolean result = false;
    // Checks identity first; otherwise it uses equlasWithoutCookie on the current request, and
    // returns false when no request is set.
    if (imageRequest == this.imageRequest) {
      result = true;
    } else {
      if (this.imageRequest != null) {
        result = this.imageRequest.equlasWithoutCookie(imageRequest);
      }
    }

    return result;
  }

	public void detachAndCancel() {
		doOnDetach(true);
	}

  public void doOnDetach(boolean immediate)
  {
    // duplicate call
    if (!attached)
    {
      if (ImageLog.DEBUG)
      {
        ImageLog.debug(logTag, "doOnDetach again,isAttached=" + attached + ",mImageRequest=" + imageRequest);
      }
      return;
    }
    attached = false;
    // An immediate detach clears the display and bitmap now; a deferred one is left to the
    // dispatcher through remove.
    if (immediate) {
      execute();
    } else {
      loader.remove(this);
    }
  }
  
  public boolean isDuplicate(ImageRequest imageRequest)
  {
    boolean duplicate = false;
    if (attached && imageShown && isCurrentRequest(imageRequest))
    {
      duplicate = true;
    }
    return duplicate;
  }

	public ImageController(ImageDisplayTarget view, Context context) {
		logTag = "ImageProvider/ImageController@" + Integer.toHexString(hashCode());
		this.targetRef = new WeakReference<ImageDisplayTarget>(view);
		this.loader = MainThreadDispatcher.getInstance();
		// Application resources are kept, so the controller holds no reference to the passed-in
		// context itself.
		resources = context.getApplicationContext().getResources();
	}

	private void reloadIfLoading() {
		if (!loading) {
			return;
		}
		// restartLoad only resets state and clears the display. The new load starts on the next
		// doOnAttach, which GalaImageView.setImageRequest issues when the view is attached.
		restartLoad();
	}

  private void restartLoad()
  {
    loader.add(this);
    execute();
  }
  
  private boolean hasValidUrl() {
    ImageRequest imageRequest = this.imageRequest;
    return imageRequest != null && !TextUtils.isEmpty(imageRequest.getUrl());
  }

}
