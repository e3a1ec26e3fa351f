package com.galrivan.iv.home.page.card.items.slideshow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;

import app.context.AppContext;

/**
 * One page of the slideshow's pager: the item's large picture, filling the page.
 */
public class MainItemView extends FrameLayout {

    /**
     * Told when the picture of an item has loaded (the drawable as loaded, with its model).
     */
    public interface IImageResourceReady {
        void onResourceReady(Drawable resource, ItemInfoModel model);
    }

    private final ImageView mImageView;
    private ItemInfoModel mModel;

    public MainItemView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The slideshow picture of an item: the ID_IMAGE show value in high definition, then its
     * plain value, then the data's resPic, albumPic, pic and posterPic. Null for a null model.
     */
    public static String getUrl(ItemInfoModel model) {
        if (model == null) {
            return null;
        }
        String pic = model.getCuteShowValue("ID_IMAGE", "h_definition");
        if (TextUtils.isEmpty(pic)) {
            pic = model.getCuteShowValue("ID_IMAGE", "value");
        }
        if (TextUtils.isEmpty(pic) && model.getData() != null) {
            String[] keys = {"resPic", "albumPic", "pic", "posterPic"};
            for (String key : keys) {
                pic = model.getData().getString(key);
                if (!TextUtils.isEmpty(pic)) {
                    break;
                }
            }
        }
        return pic;
    }

    /**
     * Shows the item's picture; the style's scale (above 0) scales the picture inside the page.
     */
    public void bind(ItemInfoModel model, ItemStyle style) {
        mModel = model;
        float scale = style != null && style.getScale() > 0 ? style.getScale() : 1f;
        mImageView.setScaleX(scale);
        mImageView.setScaleY(scale);
        String url = getUrl(model);
        if (TextUtils.isEmpty(url)) {
            mImageView.setImageDrawable(null);
            return;
        }
        Glide.with(AppContext.getInstance()).load(url).into(mImageView);
    }

    /** The model last bound; null before the first bind. */
    public ItemInfoModel getModel() {
        return mModel;
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
