/*
 * An image tile that draws one Drawable inside its padding, scaled as FIT_XY, CENTER_CROP or
 * MATRIX. It also stores shape and per-corner rounding settings. Images arrive through setImage,
 * setImageNoScale or style properties in setPropertyById. These record the drawable's intrinsic
 * size in mDrawableWidth and mDrawableHeight. onMeasure and configureBounds then read that size,
 * and onDraw calls configureBounds on every draw. Property names are resolved through a static
 * table shared by all instances, and unknown names fall back to Tile.
 */
package com.norlelor.tileui.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.norlelor.tileui.style.ThemeProvider;
import com.norlelor.tileui.utils.CommonUtils;
import com.norlelor.tileui.utils.GlobalConfig;
import com.norlelor.tileui.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import tile.property.PropertyValueParser;
import tile.property.TilePropertyIds;

/**
 * image内容控件
 *
 */
public class ImageTile extends Tile {

	public static final String TAG = "ImageTile";
	
	/**
	 * 缩放类型
	 */
	public enum ScaleType {
		/**
		 * 按照TileView宽高拉伸(默认)
		 */
		FIT_XY,
		/**
		 * 通过Matrix变换
		 */
		MATRIX,
		/**
		 * 保持宽高比,截断居中
		 */
		CENTER_CROP
	}

	/**
	 * 形状
	 */
	public enum Shape {
		/**
		 * 方形(默认)
		 */
		RECT,
		/**
		 * 圆形
		 */
		CIRCLE,
		/**
		 * 圆角
		 */
		ROUND
	}
	
	/**
	 * Reused for each CENTER_CROP computation so that drawing does not allocate a new Matrix.
	 */
	private final Matrix mMatrix = new Matrix();
	private Drawable mDrawable;
	private Drawable mDefaultImage;
	/**
	 * Null means the drawable is drawn without any transform; otherwise it points at mMatrix.
	 */
	private Matrix mDrawMatrix;
	private ScaleType mScaleType = ScaleType.FIT_XY;
	private Shape mShape = Shape.RECT;
	private int mRoundCornerRadius;
	private boolean mIsLeftTopCornerRound;
	private boolean mIsRightTopCornerRound;
	private boolean mIsRightBottomCornerRound;
	private boolean mIsLeftBottomCornerRound;
	/**
	 * Intrinsic drawable size; -1 when no drawable is set.
	 */
	private int mDrawableWidth;
	private int mDrawableHeight;
	
	/**
	 * Copies image state from another ImageTile and does nothing for other tile types. The current
	 * drawable is cleared only when it differs from the source's, so a drawable shared by both
	 * tiles stays intact. Tile's own state is copied last through super.clone.
	 */
	@Override
	public void clone(Tile view) {
		if (!(view instanceof ImageTile)) {
			return;
		}

		ImageTile tile = (ImageTile) view;
		
		if (mDrawable != tile.mDrawable) {
			clearDrawable(mDrawable);
		}

		this.mDrawable = tile.mDrawable;
		this.mScaleType = tile.mScaleType;
		this.mDefaultImage = tile.mDefaultImage;
		this.mShape = tile.mShape;
		this.mRoundCornerRadius = tile.mRoundCornerRadius;
		this.mIsLeftTopCornerRound = tile.mIsLeftTopCornerRound;
		this.mIsRightTopCornerRound = tile.mIsRightTopCornerRound;
		this.mIsRightBottomCornerRound = tile.mIsRightBottomCornerRound;
		this.mIsLeftBottomCornerRound = tile.mIsLeftBottomCornerRound;
		this.mDrawableWidth = tile.mDrawableWidth;
		this.mDrawableHeight = tile.mDrawableHeight;

		super.clone(view);
	}

	/**
	 * 设置图片
	 */
	public void setImage(Bitmap image) {
		// A null bitmap is passed on as a null drawable, which clears the image.
		setImage(image != null ? new BitmapDrawable(GlobalConfig.getResource(), image) : null);
	}
	
	public void setImage(Drawable drawable) {
		// Skips the update and the relayout when CommonUtils treats both drawables as the same.
		if (CommonUtils.isSameDrawable(mDrawable, drawable)) {
			return;
		}
		
		updateDrawable(drawable);
		
		requestLayout(false);
	}
	
	/**
	 * Sets the drawable bounds for the content area inside the padding. Unknown intrinsic size,
	 * FIT_XY or a stretchable nine-patch fill the whole area. CENTER_CROP example: a 200x100
	 * drawable in a 100x100 area gives 200*100 > 100*100, so scale = 1 and dx = -50, which centers
	 * and crops it horizontally. MATRIX keeps the intrinsic bounds and applies no transform.
	 */
	private void configureBounds() {
		if (mDrawable == null) {
			return;
		}

		int dwidth = mDrawableWidth;
		int dheight = mDrawableHeight;

		int vwidth = getWidth() - mPaddingLeft - mPaddingRight;
		int vheight = getHeight() - mPaddingTop - mPaddingBottom;
		
		boolean fits = dwidth <= 0 || dheight <= 0 || ScaleType.FIT_XY == mScaleType || isStretchDrawable();

		if (fits) {
			mDrawable.setBounds(0, 0, vwidth, vheight);
			mDrawMatrix = null;
		} else {
			mDrawable.setBounds(0, 0, dwidth, dheight);

			if (mScaleType == ScaleType.CENTER_CROP) {
				mDrawMatrix = mMatrix;
				mDrawMatrix.reset();
				float scale;
				float dx = 0, dy = 0;

				if (dwidth * vheight > vwidth * dheight) {
					scale = (float) vheight / (float) dheight;
					dx = (vwidth - dwidth * scale) * 0.5f;
				} else {
					scale = (float) vwidth / (float) dwidth;
					dy = (vheight - dheight * scale) * 0.5f;
				}

				mDrawMatrix.setScale(scale, scale);
				// The offsets are rounded to whole pixels by adding 0.5 and truncating.
				mDrawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
			} else {
				mDrawMatrix = null;
			}
		}
	}
	
	//设置回调
	private void setDrawableCallback(Drawable dr) {
		if (dr == null)	return;
		
		// Only animatable drawables get this tile as their callback.
		if (dr instanceof Animatable) {
			dr.setCallback(this);
		}
	}
	
	private void updateDrawable(Drawable d) {
		if (mDrawable != null) {
			clearDrawable(mDrawable);
		}
		
		mDrawable = d;

		if (d != null) {
			setDrawableCallback(d);

			// The intrinsic size is passed through ResourceUtils.getPx, while
			// updateDrawableNoScale keeps the raw intrinsic size.
			mDrawableWidth = ResourceUtils.getPx(d.getIntrinsicWidth());
			mDrawableHeight = ResourceUtils.getPx(d.getIntrinsicHeight());
		} else {
			mDrawableHeight = mDrawableWidth = -1;
		}
	}
	
	private void updateDrawableNoScale(Drawable d) {
		if (mDrawable != null) {
			clearDrawable(mDrawable);
		}

		mDrawable = d;

		if (d != null) {
			setDrawableCallback(d);

			mDrawableWidth = d.getIntrinsicWidth();
			mDrawableHeight = d.getIntrinsicHeight();
		} else {
			mDrawableHeight = mDrawableWidth = -1;
		}
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// Pushes the tile's state into stateful drawables such as state lists so that the frame
		// shown matches the tile.
		if ((mDrawable != null) && mDrawable.isStateful()) {
			setDrawableState(mDrawable);
		}
	}

	public Drawable getDefaultImage() {
		return mDefaultImage;
	}

	public Drawable getImage() {
		return mDrawable;
	}

	/**
	 * Static name-to-id table filled once when the class loads and shared by all instances.
	 */
	private static final Map<String, Integer> NameIds = new HashMap<String, Integer>();                      
	static{
		TilePropertyIds.registeImageTilePropertyNameIds(NameIds);
	}
	
	/**
	 * Returns 0 for an empty or unknown name, which getPropertyIdByName treats as "not an image
	 * property".
	 */
	protected int getImagePropertyIdByName(String name) {
		if (!TextUtils.isEmpty(name)) {
			Integer id = NameIds.get(name);
			if (null != id) {
				return id;
			}
		}
		return 0;
	}

	@Override
	protected int getPropertyIdByName(String name) {
		int id = getImagePropertyIdByName(name);
		if (id == 0) {
			return super.getPropertyIdByName(name);
		}

		return id;
	}

	public int getRoundCornerRadius() {
		return mRoundCornerRadius;
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	public Shape getShape() {
		return mShape;
	}

	public boolean isLeftBottomCornerRound() {
		return mIsLeftBottomCornerRound;
	}

	public boolean isLeftTopCornerRound() {
		return mIsLeftTopCornerRound;
	}

	public boolean isRightBottomCornerRound() {
		return mIsRightBottomCornerRound;
	}

	public boolean isRightTopCornerRound() {
		return mIsRightTopCornerRound;
	}

	/**
	 * MATRIX never stretches. For a StateListDrawable, the frame currently selected decides, and
	 * only a NinePatchDrawable counts as stretchable.
	 */
	protected boolean isStretchDrawable() {
		if (mScaleType == ScaleType.MATRIX){
			return false;
		}
		
		//9patch直接应该拉伸
		Drawable dr = mDrawable;
		
		//statelistdrawable需要特殊处理
		if(mDrawable instanceof StateListDrawable){
			StateListDrawable sld = (StateListDrawable) mDrawable;
			dr = sld.getCurrent();
		}
		
		return dr instanceof NinePatchDrawable;
	}

	@Override
	public boolean isValid() {
		// With the EMPTY invalid type, the tile is invalid only when it has neither an image nor a
		// background.
		if (mInvalidType == InvalidType.EMPTY) {
			if ((mDrawable == null) && (getBackground() == null))
				return false;
		}
		
		return true;
	}

	/**
	 * Bounds are computed again on each draw. The canvas is shifted by the padding before the
	 * matrix is applied, so the crop offsets are measured from the content origin.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			return;
		}

		configureBounds();

		int paddingLeft = mPaddingLeft;
		int paddingTop = mPaddingTop;

		if (paddingTop != 0 || paddingLeft != 0) {
			canvas.translate(paddingLeft, paddingTop);
		}

		if (mDrawMatrix != null) {
			canvas.concat(mDrawMatrix);
		}

		drawDrawableWithAlpha(canvas, mDrawable, mAlpha);
	}

	/**
	 * The size starts from the intrinsic drawable size plus padding and is then fitted to the
	 * drawable's aspect ratio. Example with no padding: a 200x100 drawable resolved to a 100x100
	 * area gives dw/dh = 2 > 1, so the request becomes 100 wide and 100*100/200 = 50 high.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;

		if (mDrawable == null) {
			// If no drawable, its intrinsic size is 0.
			mDrawableWidth = -1;
			mDrawableHeight = -1;
			w = 0;
			h = 0;
		} else {
			w = mDrawableWidth;
			h = mDrawableHeight;
			// A drawable with no intrinsic size still asks for at least 1 pixel in each direction.
			if (w <= 0)
				w = 1;
			if (h <= 0)
				h = 1;
		}

		int pleft = mPaddingLeft;
		int pright = mPaddingRight;
		int ptop = mPaddingTop;
		int pbottom = mPaddingBottom;

		int widthSize;
		int heightSize;

		w += pleft + pright;
		h += ptop + pbottom;

		widthSize = resolveSizeAndState(w, widthMeasureSpec);
		heightSize = resolveSizeAndState(h, heightMeasureSpec);

		if (mDrawable != null) {
			float dw = mDrawableWidth;
			float dh = mDrawableHeight;

			// We are supposed to adjust view bounds to match the aspect
			// ratio of our drawable. See if that is possible.
			float my = heightSize- pbottom - ptop;
			float mx = widthSize - pleft - pright;
			
			// Aspect fitting is skipped when either the drawable size or the available space is
			// not positive, which also avoids dividing by zero.
			if (dw > 0 && dh > 0 && mx > 0 && my > 0 ) {
				if (dw != mx || dh != my) {
					if (dw / dh > mx / my) {
						dh = dh * mx / dw;
						dw = mx;
					} else {
						dw = dw * my / dh;
						dh = my;
					}
					
					widthSize = resolveSizeAndState((int) dw + pleft + pright, widthMeasureSpec);
					heightSize = resolveSizeAndState((int) dh + ptop + pbottom, heightMeasureSpec);
				}
			}
		}

		setMeasuredDimension(widthSize, heightSize);
	}
	
	public void setDefaultImage(Drawable drawable) {
		mDefaultImage = drawable;
	}
	
	public void setImageNoScale(Drawable drawable) {
		if (CommonUtils.isSameDrawable(mDrawable, drawable)) {
			return;
		}
		
		updateDrawableNoScale(drawable);
		
		requestLayout(false);
	}
	
	/**
	 * Each image case returns true even when the value has an unexpected type. That means the id
	 * is consumed and never reaches Tile; only unmatched ids fall through to super.
	 */
	@Override
	protected boolean setPropertyById(int id, Object value){
		switch (id) {
			case 11001:
				if (value instanceof String) {
					String type = (String) value;
					ScaleType scaleType = PropertyValueParser.getScaleType(type);
					setScaleType(scaleType);
				}
				return true;
				
			case 11002:
				if (value instanceof String) {
					String src = (String) value;
					
					// Strings that ResourceUtils reports as image URLs are not resolved through
					// the theme here, and the current image is kept.
					if (!TextUtils.isEmpty(src) && !ResourceUtils.isImageUrl(src)) {
						Drawable d = ThemeProvider.getInstance().getDrawable(src, mTheme);
						setImage(d);
					}
				} else if (value instanceof Drawable) {
					setImage((Drawable)value);
				}
				
				return true;
						
			case 11003:
                if (value instanceof String) {
                    String src = (String) value;
                    
                    if (!TextUtils.isEmpty(src)) {
                        Drawable d = ThemeProvider.getInstance().getDrawable(src, mTheme);
                        setDefaultImage(d);
                    }
                } else if (value instanceof Drawable) {
                	setDefaultImage((Drawable)value);
                }
                
                return true;
				
			case 11004:
				if(value instanceof String){
					Shape shape = PropertyValueParser.getImageShape((String)value);
					setShape(shape);
				}
				return true;
			case 11005:
				if (CommonUtils.isIntValue(value)) {
					// The radius goes through ResourceUtils.getPx before it is stored.
					int radius = ResourceUtils.getPx(CommonUtils.intValue(value));
					setRoundCornerRadius(radius);
				}
				return true;
			case 11006:
				if (value instanceof String) {
					PropertyValueParser.setRoundCorner(this, (String)value);
				}
				return true;
		}
		
		return super.setPropertyById(id, value);
	}

	public void setRoundCorner(boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
		mIsLeftTopCornerRound = leftTop;
		mIsRightTopCornerRound = rightTop;
		mIsRightBottomCornerRound = rightBottom;
		mIsLeftBottomCornerRound = leftBottom;
	}

	public void setRoundCornerRadius(int radius) {
		// Negative radii are clamped to 0.
		mRoundCornerRadius = radius < 0 ? 0 : radius;
	}
	
	public void setScaleType(ScaleType scaleType) {
		if (mScaleType == scaleType) {
			return;
		}
		mScaleType = scaleType;
		// Calls requestLayout() with no argument, unlike setImage, which passes false.
		requestLayout();
	}

	public void setShape(Shape shape) {
		// Only stores the shape; no layout or redraw is requested here.
		mShape = shape;
	}
	
	/**
	 * Returns true whenever a default image exists, even when it is already the one shown;
	 * setImage is skipped in that case.
	 */
	public boolean showDefaultImageIfSet() {
		if (mDefaultImage != null) {
			if (getImage() != mDefaultImage) {
				setImage(mDefaultImage);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return TAG + "-" + getId() + "-" + CommonUtils.drawableToString(mDrawable);
	}
	
	@Override
	protected boolean verifyDrawable(Drawable dr) {
	    // Lets the current drawable schedule and invalidate through this tile, in addition to
	    // whatever Tile accepts.
	    return dr == mDrawable || super.verifyDrawable(dr);
	}
}
