/*
 * Binds a StandardItem's model to this tile-based item view. onBindData resets the view, picks a
 * fallback image URL, applies the style and attaches tracking data, then fills the main image, the
 * top-right corner icon and the award backgrounds. The main image first shows a rounded
 * placeholder and then loads a resized URL. A loaded bitmap is used only if the tile's "url" tag
 * still matches it, and a failed load retries the model's original URL while its load count is
 * below 2. Focus changes re-tint the main image, and unbinding removes every tile.
 */
package com.galrivan.iv.home.page.card.items.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.context.AppContext;

import app.startup.TouchArea;

import com.norlelor.tileui.style.LocalStyleFile;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.utils.FocusConfig;
import com.galrivan.iv.home.page.card.base.BaseItemView;
import com.galrivan.iv.home.page.util.TransformUtil;
import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.ImageUtil;
import app.tracking.TrackConstants;

import org.velreren.basecore.imageloader.AbstractImageLoader;

import popup.ColorIds;
import popup.DrawableIds;

/**
 * @类描述 标准默认Item资源view
 */
public class StandardItemView extends BaseItemView<StandardItem> implements View.OnFocusChangeListener{
	private static final String TAG = "StandardItemView";
	private final View mHolderView;


	public StandardItemView(Context context) {
		super(context);
		setTag(FocusConfig.TAG_FOCUS_SHAKE, true);
		setOnFocusChangeListener(this);
        TouchArea.expandTouchArea(this);
        // A 1x1 child view that forwards its clicks to this view's performClick, giving the
        // hot-tag tracking data in attachVGUI a view of its own, separate from the feed-item data
        // attached to this view.
        mHolderView = new View(context);
        addView(mHolderView, new ViewGroup.LayoutParams(1, 1));
        mHolderView.setOnClickListener(v -> performClick());
	}

	protected boolean isIllegalPresenter(StandardItem presenter) {
		return presenter == null || presenter.getModel() == null;
	}

	@Override
	protected void onBindData(StandardItem presenter) {
		if (presenter == null || presenter.getModel() == null) {
			return;
		}

		// Runs before anything is bound so that padding, scale and content description left by an
		// earlier bind do not carry over.
		resetView();

		ItemInfoModel mItemInfoModel = presenter.getModel();
		if (isIllegalPresenter(presenter)) {
			return;
		}

		// Init item
		mItemInfoModel.setImageLoadCount(0);
		// Resets the retry counter that onErrorResponse reads, then looks for a fallback URL under
		// "albumPic", then "pic", then "albumCover"; the first non-empty one becomes the original
		// image URL used for retries, and if all are empty the model's previous value is kept.
		String originalImageUrl = mItemInfoModel.getData().getString("albumPic");
		if (TextUtils.isEmpty(originalImageUrl)) {
			originalImageUrl = mItemInfoModel.getData().getString("pic");
		}
		if (TextUtils.isEmpty(originalImageUrl)) {
			originalImageUrl = mItemInfoModel.getData().getString("albumCover");
		}
		if (!TextUtils.isEmpty(originalImageUrl)) {
			mItemInfoModel.setOriginalImageUrl(originalImageUrl);
		}
		setItemStyle(presenter);
		updateUiByShow(mItemInfoModel);
		attachVGUI(presenter, mItemInfoModel);

		//动态绘制ImageTile对应图像
		ImageTile imageTile = getImageTile("ID_IMAGE");
		if (imageTile != null) {
			ItemStyle itemStyle = presenter.getModel().getStyle();
			int width = itemStyle.getW();
			int height = itemStyle.getH();
			// Chooses the placeholder by orientation: 1920x1080 gives width > height and the
			// landscape image, while equal sizes, including the Integer.MIN_VALUE pair set here,
			// give the portrait one.
			if (width + height <= 0 && imageTile.getDefaultImage() == null) {
				width = height = Integer.MIN_VALUE;
			}
			imageTile.getLayoutParams();
			int defaultResourceId = width > height ? DrawableIds.default_image_landscape : DrawableIds.default_image_portrait;
			String url = getUrl(presenter.getModel());
			// Any "1080_608" segment in the URL becomes "480_270" before the request is made.
			url = url.replace("1080_608","480_270");
			// The tag records which URL this tile currently expects, so a late result for an
			// earlier bind is dropped in onSuccessResponse.
			imageTile.setTag("url", url);
			final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), defaultResourceId);
			final RoundedBitmapDrawable roundBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
			// The placeholder uses the tile's corner radius as is, while a loaded image gets the
			// radius through TransformUtil.getScaledValue.
			roundBitmapDrawable.setCornerRadius(imageTile.getRoundCornerRadius());
			imageTile.setDefaultImage(roundBitmapDrawable);
			imageTile.showDefaultImageIfSet();
			loadImage(mItemInfoModel, imageTile, url);
		}

		//画右上角图标
		ImageTile cornerImage = getImageTile("ID_CORNER_R_T");
		if (cornerImage != null) {
			int cornerDrawableId = IconUtils.getIconResId(presenter.getModel().getCuteShowValue("ID_CORNER_R_T", "iconId"));
			if(cornerDrawableId != 0) {
				// 这里手动修改density
				DisplayMetrics resourceDisplayMetrics = AppContext.appContext().getResources().getDisplayMetrics();
				resourceDisplayMetrics.density = AppContext.getInstance().getResources().getDisplayMetrics().density;
				resourceDisplayMetrics.densityDpi = AppContext.getInstance().getResources().getDisplayMetrics().densityDpi;
				resourceDisplayMetrics.scaledDensity = AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity;
				resourceDisplayMetrics.xdpi = AppContext.getInstance().getResources().getDisplayMetrics().xdpi;
				cornerImage.setImageNoScale(AppContext.resolveDrawable(cornerDrawableId));
			}
		}

		// 右下角奖项文字为空时隐藏奖项背景
		TextTile rightBottomTextTile = getTextTile("ID_AWARDS_R_B");
		// Each background tile is handled on its own, since either may be missing from the style.
		if (rightBottomTextTile == null || TextUtils.isEmpty(rightBottomTextTile.getText())) {
			Tile leftTile = getImageTile("ID_AWARDS_L_BG");
			Tile rightTile = getImageTile("ID_AWARDS_R_BG");
			if (leftTile != null) {
				leftTile.setVisibility(-2);
			}
			if (rightTile != null) {
				rightTile.setVisibility(-2);
			}
		}
	}

	/**
	 * 绑定标题等上报数据
	 *
	 * @param presenter
	 * @param mItemInfoModel
	 */
	private void attachVGUI(StandardItem presenter, ItemInfoModel mItemInfoModel) {
		// The title comes from the ID_TITLE "text" value. For hotTagsRecommend cards the position
		// is the item's index among its parent's items, or -1 if it is not found, and a missing
		// channel_id is sent as "-1".
		String title = mItemInfoModel.getCuteShowValue("ID_TITLE", "text");
		CardInfoModel cardInfoModel = presenter.getParent().getModel();
		// 热门标签推荐卡片额外绑定频道和位置信息
		if (TextUtils.equals(cardInfoModel.getSource(), "hotTagsRecommend")) {
			String channelId = cardInfoModel.getExtend().getString("channel_id");
			if (TextUtils.isEmpty(channelId)) {
				channelId = "-1";
			}
			int order = presenter.getParent().getItems().indexOf(presenter);

			TrackConstants.homeHotTagOrder.create()
					.channelId(channelId)
					.title(title)
					.position(order)
					.attach(mHolderView);
		}

		TrackConstants.homeFeedItem.create()
				.title(title)
				.attach(this);
	}

	@Override
	public synchronized void onUnbindData(boolean needAnimCallback, StandardItem presenter) {
		// Both arguments are ignored; all tiles are removed on every unbind.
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
		// together with the presenter's theme.
		if (LocalStyleFile.isLocalStyle(styleName)) {
			setLocalStyle(new LocalStyleFile(styleName));
		} else {
			setStyle(styleName, theme);
		}
	}

	public String getUrl(ItemInfoModel model) {
		// Returns null for a null model; otherwise it returns the ID_IMAGE "value" from the
		// model's show data.
		if (model == null) {
			return null;
		}
		return model.getCuteShowValue("ID_IMAGE", "value");
	}

	/**
	 * 加载图片
	 */
	private void loadImage(ItemInfoModel mItemInfoModel, final ImageTile imageTile, final String url) {

		ImageLoaderHelper.loadImageWithListener(getContext(), null, url, new AbstractImageLoader.ImageMoreInfoListener() {
			@Override
			public void onErrorResponseWithThrowable(Throwable e) {
				// Only logs; errors reported through this path do not start the retry that
				// onErrorResponse performs.
				Log.d(TAG, "onErrorResponse() throwable: " + e.getMessage() + " " + e.getLocalizedMessage() + " url: " + url);
			}

			@Override
			public void onSuccessResponse(Bitmap bitmap, String url) {
				if (bitmap == null) return;

				Object tag = imageTile.getTag("url");
				// A null tag, or one that differs from the delivered URL, means the tile now
				// expects another image, so the bitmap is dropped.
				if(tag == null || !tag.equals(url)) {
					return;
				}

				Bitmap output = ImageUtil.shrinkBitmap(bitmap, false);

				// Rounding depends only on whether the top-left corner is round; otherwise the
				// shrunken bitmap is set unrounded.
				if (imageTile.isLeftTopCornerRound()) {
					final RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), output);
					drawable.setCornerRadius(TransformUtil.getScaledValue(imageTile.getRoundCornerRadius()));
					imageTile.setImage(drawable);
				} else {
					imageTile.setImage(output);
				}
			}

			@Override
			public void onErrorResponse(int errorCode) {
				 try {
					 // Points the tile's tag at the original URL so the retried result passes the
					 // check in onSuccessResponse. With the count reset to 0 at bind, the first
					 // failure retries and sets it to 1, the next sets it to 2, and after that
					 // failures stop retrying. Exceptions are logged and swallowed.
					 String ru = mItemInfoModel.getOriginalImageUrl();
					 imageTile.removeTag(url);
					 imageTile.setTag("url", ru);
					 Log.d(TAG, "onErrorResponse: r: " + url);
					 if (!TextUtils.isEmpty(ru) && mItemInfoModel.getImageLoadCount() < 2) {
                   loadImage(mItemInfoModel, imageTile, ru);
                   mItemInfoModel.setImageLoadCount(mItemInfoModel.getImageLoadCount() + 1);
                 }
				}catch (Exception e){
					 Log.d(TAG, "e: "+e.getMessage());
				}

			}
		});
	}

	protected void resetView() {
		setPadding(0, 0, 0, 0);
		resetScale();
		setContentDescription(null);
	}

	private void resetScale() {
		// A focused view keeps its scale; only the X scale is checked, but both axes are set back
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
		// Does nothing when the item has no focus colour (0) or no image has been set yet;
		// otherwise it multiplies the image by the focus colour while focused and by
		// image_normal_color when not.
		if (mPresenter != null && mPresenter.getImageFocusColor() != 0 && mainImage != null && mainImage.getImage() != null) {
			mainImage.getImage().setColorFilter(isFocused() ? mPresenter.getImageFocusColor() : AppContext.resolveColor(ColorIds.image_normal_color), PorterDuff.Mode.MULTIPLY);
		}
	}
}
