/*
 * Shows a list of Image elements as a grid of drawee views by giving NineGridLayout an adapter
 * that inflates each cell and binds its picture. Each cell built by getView carries a
 * NineViewHolder tag that displayView later casts back, so the two adapter methods depend on that
 * pairing. The public getters return a cell or its image view by child index, and updateUI passes
 * a new image list on to the adapter.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkStatusUtils;
import org.velreren.basecard.common.widget.NineGridAdapter;
import org.velreren.basecard.common.widget.NineGridLayout;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

import res.LayoutIds;
import res.ViewIds;

public class CardV3NineGridLayout extends NineGridLayout {


    /**
     * Created as a field initializer, which runs once super() returns and before the constructor
     * body, so setAdapter in the constructors never receives null.
     */
    private NineGridAdapter<Image> mNineGridLayoutAdapter = new NineGridAdapter<Image>() {
        @Override
        public void displayView(View view, Image image) {
            NineViewHolder nineViewHolder = (NineViewHolder) view.getTag();
            com.velreren.baselib.net.NetworkStatus networkType = CardContext.currentNetwork();
            // The Wi-Fi address is used only when it is non-empty and the current network is
            // Wi-Fi; in every other case the plain url is loaded.
            if (!TextUtils.isEmpty(image.urlWifi) && NetworkStatusUtils.isWifi(networkType)) {
                nineViewHolder.imageView.setImageURI(image.urlWifi);
            } else {
                nineViewHolder.imageView.setImageURI(image.url);
            }
            // Placeholder binding is skipped on devices DeviceUtil reports as low-end; otherwise
            // it is sized from this layout's measured size and the cell's own layout params.
            if (!DeviceUtil.isLowEndDevice(view.getContext(), 20, 3072, 256)) {
                ViewGroup.LayoutParams lp = nineViewHolder.imageView.getLayoutParams();
                ImageViewUtils.bindPlaceHolderImage(nineViewHolder.imageView, image.default_image,
                        CardV3NineGridLayout.this.getMeasuredWidth(), CardV3NineGridLayout.this.getMeasuredHeight()
                        , lp.width, lp.height, Page.PageThemeUtils.getPageThemeName(image));
            }
        }

        @Override
        public View getView(LayoutInflater inflater, int index) {
            View view = inflater.inflate(LayoutIds.nineGridItem, null);
            // Inflated with a null parent; the holder stored as the tag is what displayView reads
            // back when binding.
            view.setTag(new NineViewHolder(view));
            return view;
        }
    };

    public CardV3NineGridLayout(Context context) {
        super(context);
        setAdapter(mNineGridLayoutAdapter);
    }

    public CardV3NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mNineGridLayoutAdapter);
    }

    public List<QiyiDraweeView> getImageList() {
        List<QiyiDraweeView> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            QiyiDraweeView v = child.findViewById(ViewIds.nineGridImage);
            list.add(v);
        }
        return list;
    }

    /**
     * pos must be a valid child index, since getChildAt returns null outside the range and the
     * lookup below would then fail.
     */
    public QiyiDraweeView getImageViewByPos(int pos) {
        QiyiDraweeView v;
        View child = getChildAt(pos);
        v = child.findViewById(ViewIds.nineGridImage);
        return v;
    }

    public RelativeLayout getViewByPos(int pos){
        return  (RelativeLayout) getChildAt(pos);
    }

    public void updateUI(List<Image> images) {
        mNineGridLayoutAdapter.notifyDataSetChange(images);
    }


    private static class NineViewHolder extends NineGridAdapter.NineGridHolder {
        public QiyiDraweeView imageView;

        NineViewHolder(View view) {
            super(view);
            imageView = view.findViewById(ViewIds.nineGridImage);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            if (DeviceUtil.isLowEndDevice(view.getContext(), 20, 3072, 256)) {
                hierarchy.setFadeDuration(0);
            }
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

}
