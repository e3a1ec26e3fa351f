/*
 * Displays images fetched by a per-instance ImageController, except in layout editor preview,
 * where no controller is created. Window attach, detach and temporary detach set an attached flag
 * and then start or stop the controller through updateVisibility. setImageRequest swaps the
 * request while detaching the controller before the change and reattaching it after. Every direct
 * image setter cancels the controller first. The controller writes back only through clearDisplay
 * and showDrawable, which go straight to the superclass so they do not trigger that cancel.
 */
package com.norlelor.imageprovider.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageLog;

/**
 * Image view that loads its content from an {@link ImageRequest} while it is attached to a window.
 */
public class GalaImageView extends GalaSafeImageView implements ImageDisplayTarget {

	private ImageController controller;
	private final String logTag;
	private ImageRequest imageRequest;
	/**
	 * attached mirrors window attachment, including temporary detach; updateVisibility combines it
	 * with visible, and both must be true for the controller to run.
	 */
	private boolean attached = false, visible = true;

  public GalaImageView(Context context) {
    super(context);
		// The hex identity hash lets log lines from different instances be told apart.
		logTag = "ImageProvider/Image@" + Integer.toHexString(hashCode());
		initController(context, null);
  }

  public GalaImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
		logTag = "ImageProvider/Image@" + Integer.toHexString(hashCode());
		initController(context, attrs);
  }

  public GalaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
		logTag = "ImageProvider/Image@" + Integer.toHexString(hashCode());
		initController(context, attrs);
  }

	@Override
	public void clearDisplay() {
		if (getDrawable() != null) {
			// Calls the superclass setter directly, because the overridden setImageDrawable would
			// cancel the very controller that is calling this.
			super.setImageDrawable(null);
		}
	}

	@Override
	public void showDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	private void initController(Context context, AttributeSet attrs) {
		// In layout preview, controller stays null, which is why the other methods check it before
		// use.
		if (isInEditMode()) {
			return;
		}
		controller = new ImageController(this, context);
	}
  
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public GalaImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
		logTag = "ImageProvider/Image@" + Integer.toHexString(hashCode());
		  initController(context, attrs);
  }
  
  /**
   * Starts the controller when attached and visible, and stops it otherwise; repeated start or
   * stop calls are ignored, because the controller tracks its own attached state.
   */
  private void updateVisibility()
  {
    boolean newVisible = attached && visible;
    if (newVisible)
    {
      startController();
    }
    else
    {
      stopController();
    }
  }

  private void startController()
  {
    if (controller != null)
    {
      controller.doOnAttach();
    }
    
  }
  
  private void stopController()
  {
    if (controller != null)
    {
      // false asks for a deferred detach: the controller hands itself to the dispatcher instead of
      // clearing the shown image right away.
      controller.doOnDetach(false);
    }
    
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (ImageLog.DEBUG) {
      ImageLog.info(logTag, "onAttachedToWindow : mImageRequest=" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
    }
    attached = true;
    updateVisibility();
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (ImageLog.DEBUG) {
      ImageLog.info(logTag, "onDetachedFromWindow : mImageRequest=" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
    }
    attached = false;
    updateVisibility();
  }
  
  @Override
  public void onFinishTemporaryDetach()
  {
    super.onFinishTemporaryDetach();
    if (ImageLog.DEBUG) {
      ImageLog.info(logTag, "onFinishTemporaryDetach : mImageRequest=" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
    }
    // A temporary detach is handled exactly like a full detach, and its end exactly like an
    // attach.
    attached = true;
    updateVisibility();
  }
  
  @Override
  public void onStartTemporaryDetach()
  {
    super.onStartTemporaryDetach();
    if (ImageLog.DEBUG) {
      ImageLog.info(logTag, "onStartTemporaryDetach : mImageRequest=" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
    }
    attached = false;
    updateVisibility();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }
  
  @Deprecated
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (ImageLog.DEBUG) {
			ImageLog.info(logTag, "setImageBitmap : mImageRequest=" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
		}
		if (controller != null) {
			// Marks the controller detached and immediately clears its display and bitmap, so the
			// caller's bitmap replaces whatever the request had loaded.
			controller.detachAndCancel();
		}
		super.setImageBitmap(bitmap);
  }

  @Deprecated
  @Override
  public void setImageDrawable(Drawable drawable) {
		if (ImageLog.DEBUG) {
			ImageLog.info(logTag, "setImageDrawable :" + "mImageRequest=" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
		}
		if (controller != null) {
			controller.detachAndCancel();
		}
    super.setImageDrawable(drawable);
  }

  public void setImageRequest(ImageRequest imageRequest) {
		if (ImageLog.DEBUG) {
			ImageLog.info(logTag, "setImageRequest : url =" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
		}
		// Only attachment is read here; a detached view just records the request, and the request
		// is loaded when the view is next attached.
		boolean visibleNow = attached;
		// isDuplicate is true only while the controller is attached, an image from this request is
		// shown, and the request matches by identity or equlasWithoutCookie.
		if (controller != null && controller.isDuplicate(imageRequest)) {
			// The same request is already shown; keep the current drawable.
			ImageLog.warn(logTag, "setImageRequest: duplicated imageRequest and ignore, imageRequest=" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
			return;
		}

		if (visibleNow) {
			if (controller != null) {
				// Detaching before the swap lets the following doOnAttach pass the controller's
				// already-attached guard and start a fresh load.
				controller.doOnDetach(false);
			}
		}

		imageRequest.setView(this);
		this.imageRequest = imageRequest;

		// If a load had already started, the controller resets it and clears the old image here.
		controller.setImageRequest(imageRequest);

		if (visibleNow) {
			if (controller != null) {
				controller.doOnAttach();
			}
		}
	}

  @Override
  public void setImageResource(int resId) {
		if (ImageLog.DEBUG) {
			ImageLog.info(logTag, "setImageResource : mImageRequest=" + ((imageRequest != null) ? imageRequest.getUrl() : ""));
		}
		if (controller != null) {
			controller.detachAndCancel();
		}
    super.setImageResource(resId);
  }
  
  @Deprecated
	@Override
	public void setImageURI(Uri uri) {
		if (ImageLog.DEBUG) {
			ImageLog.info(logTag, "setImageURI :" + ((imageRequest == null) ? "" : imageRequest.getUrl()));
		}
		if (controller != null) {
			controller.detachAndCancel();
		}
		super.setImageURI(uri);
	}

}
