/*
 * Binds a StandardItem to a small tile-based item view. onBindData resets the view, applies the
 * style, sets the title as content description, and loads the main image into a small placeholder.
 * The image URL is sized to the tile's layout size and checked against the tile's "url" tag before
 * it is shown. A load error is only logged and never retried. Focus changes re-tint the main image
 * in the same way as StandardItemView.
 */
package com.galrivan.iv.home.page.card.items.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.context.AppContext;

import com.norlelor.tileui.style.LocalStyleFile;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.utils.FocusConfig;
import com.norlelor.uikit.utils.ResourceUtil;
import com.galrivan.iv.home.page.card.base.BaseItemView;
import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;

import org.velreren.basecore.imageloader.AbstractImageLoader;

import popup.ColorIds;
import popup.DrawableIds;

/**
 * @类描述 标准默认小尺寸item资源view
 */
public class StandardSmallItemView extends BaseItemView<StandardItem> implements View.OnFocusChangeListener {
	private static final String TAG = "StandardSmallItemView";

	public StandardSmallItemView(Context context) {
		super(context);
		setTag(FocusConfig.TAG_FOCUS_SHAKE, true);
		setOnFocusChangeListener(this);
	}

	protected boolean isIllegalPresenter(StandardItem presenter) {
		return presenter == null || presenter.getModel() == null;
	}

	@Override
	protected void onBindData(StandardItem presenter) {

		if (presenter == null || presenter.getModel() == null) {
			return;
		}

		// Clears padding, scale and content description from an earlier bind before new data is
		// applied.
		resetView();

		ItemInfoModel mItemInfoModel = presenter.getModel();
		if (isIllegalPresenter(presenter)) {
			return;
		}

		setItemStyle(presenter);
		updateUiByShow(mItemInfoModel);
		// Unlike StandardItemView, this view uses the ID_TITLE text as its content description.
		setContentDescription(mItemInfoModel.getCuteShowValue("ID_TITLE", "text"));

		//动态绘制ImageTile对应图像
		ImageTile imageTile = getImageTile("ID_IMAGE");
		if (imageTile != null) {
			// Runs before the tile's layout params are read below, so the size put into the URL
			// comes after this conversion.
			ResourceUtil.translateLayoutParams(imageTile);
			ItemStyle itemStyle = presenter.getModel().getStyle();
			if (itemStyle.getW() + itemStyle.getH() <= 0) {
				imageTile.getDefaultImage();
			}
			imageTile.setDefaultImage(AppContext.resolveDrawable(DrawableIds.default_image_small));
			imageTile.showDefaultImageIfSet();
			String url = getUrl(presenter.getModel());
			ViewGroup.MarginLayoutParams lp = imageTile.getLayoutParams();

			// Puts the tile's own size into the URL; for example, a 300x170 tile turns "1080_608"
			// into "300_170".
			url = url.replace("1080_608", String.valueOf(lp.width)  +"_"+  String.valueOf(lp.height));
			imageTile.setTag("url", url);
			ImageLoaderHelper.loadImageWithListener(getContext(), null, url, new AbstractImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(int errorCode) {
					Log.d(TAG, "onErrorResponse() ");
				}

				@Override
				public void onSuccessResponse(Bitmap bitmap, String loadedUrl) {
					Log.d(TAG, "onSuccessResponse() ");
					if (bitmap == null) return;

					Object tag = imageTile.getTag("url");
					// Only a non-null tag that differs from the loaded URL rejects the bitmap; a
					// missing tag accepts it.
					if(tag != null && !tag.equals(loadedUrl)) {
						return;
					}

					final RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
					// Uses a fixed 5px corner radius rather than the tile's configured radius.
					drawable.setCornerRadius(5f);
					imageTile.setImage(drawable);
				}
			});
		}

		//画右上角图标
		ImageTile cornerImage = getImageTile("ID_CORNER_R_T");
		if (cornerImage != null) {
			// An icon id that resolves to 0 leaves the corner tile as the style set it.
			int cornerDrawableId = IconUtils.getIconResId(presenter.getModel().getCuteShowValue("ID_CORNER_R_T", "iconId"));
			if (cornerDrawableId != 0) {
				cornerImage.setImageNoScale(AppContext.resolveDrawable(cornerDrawableId));
			}
		}
	}

	@Override
	public synchronized void onUnbindData(boolean needAnimCallback, StandardItem presenter) {
		// Removes every tile whatever arguments are passed.
		removeAllTile();
	}

	/**
	 * 设置Item样式
	 *
	 * @param presenter
	 */
	private void setItemStyle(StandardItem presenter) {
		String styleName = presenter.getModel().getStyle().getName();
		String theme = presenter.getTheme();
		// Local style names load a LocalStyleFile and ignore the theme; other names are resolved
		// with the presenter's theme.
		if (LocalStyleFile.isLocalStyle(styleName)) {
			setLocalStyle(new LocalStyleFile(styleName));
		} else {
			setStyle(styleName, theme);
		}
	}

	public String getUrl(ItemInfoModel model) {
		if (model == null) {
			return null;
		}
		return model.getCuteShowValue("ID_IMAGE", "value");
	}

	protected void resetView() {
		setPadding(0, 0, 0, 0);
		resetScale();
		setContentDescription(null);
	}

	private void resetScale() {
		// Leaves a focused view's scale alone; only the X scale is tested, but both axes are reset
		// to 1.
		if (!hasFocus() && getScaleX() != 1.0f) {
			setScaleX(1.0f);
			setScaleY(1.0f);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateImageByUserFocusColor();
	}

	private void updateImageByUserFocusColor() {
		StandardItem mPresenter = getBoundData();
		ImageTile mainImage = getImageTile("ID_IMAGE");
		// Has no effect when the focus colour is 0 or no image is set; otherwise it multiplies the
		// image by the focus colour while focused and by image_normal_color when not.
		if (mPresenter != null && mPresenter.getImageFocusColor() != 0 && mainImage != null && mainImage.getImage() != null) {
			mainImage.getImage().setColorFilter(isFocused() ? mPresenter.getImageFocusColor() : AppContext.resolveColor(ColorIds.image_normal_color), PorterDuff.Mode.MULTIPLY);
		}
	}

}
