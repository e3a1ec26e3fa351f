/*
 * Gives callers one static entry point for building card widgets. Every getter passes the Context
 * straight to CardViewHelperV2 and returns whatever view it produces, unchanged. The registration
 * and init methods accept their arguments but have empty bodies, so calling them, in any order or
 * not at all, has no effect on what the getters return. The class has no fields, so nothing is
 * cached or held between calls.
 */
package org.velreren.basecard.v3.utils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.velreren.basecard.common.widget.AutoResizeImageView;
import org.velreren.basecard.common.widget.row.FrameLayoutRow;
import org.velreren.basecard.common.widget.row.LinearLayoutRow;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.mark.widget.MarkRoundImageView;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.CssMarkView;
import org.velreren.basecard.v3.widget.MarkImageView;
import org.velreren.basecard.v3.widget.MarkTextView;
import org.velreren.basecard.v3.widget.MarkView;
import org.velreren.basecard.v3.widget.MetaView;

/**
 * Card View的创建都交给CardViewHelperV2
 */
public class CardViewHelper {

    /**
     * All three registerViewId overloads ignore their ids and flag; view creation does not depend
     * on them here.
     */
    public static void registerViewId(int layoutId, int returnViewId, boolean enableCache) {
    }

    public static void registerViewId(int layoutId, int returnViewId) {
    }
    public static void registerViewId(int returnViewId) {
    }

    /**
     * The activity passed in is not stored, so the getters need no earlier init call and take
     * their Context on each call.
     */
    public static void init(FragmentActivity context) {
    }

    /**
     * The layoutId is handed on as is; how it is inflated is decided by CardViewHelperV2.
     */
    public static View getView(Context context, int layoutId) {
        return CardViewHelperV2.getView(context, layoutId);
    }

    public static ImageView getImageView(Context context) {
        return CardViewHelperV2.getImageView(context);
    }

    public static RelativeLayout getRelativeLayout(Context context) {
        return CardViewHelperV2.getRelativeLayout(context);
    }

    public static FrameLayout getFrameLayout(Context context) {
        return CardViewHelperV2.getFrameLayout(context);
    }

    public static LinearLayout getLinearLayout(Context context) {
        return CardViewHelperV2.getLinearLayout(context);
    }

    public static RelativeRowLayout getRelativeRowLayout(Context context) {
        return CardViewHelperV2.getRelativeRowLayout(context);
    }

    public static LinearLayoutRow getLinearLayoutRow(Context context) {
        return CardViewHelperV2.getLinearLayoutRow(context);
    }

    public static FrameLayoutRow getFrameLayoutRow(Context context) {
        return CardViewHelperV2.getFrameLayoutRow(context);
    }


    public static TextView getTextView(Context context) {
        return CardViewHelperV2.getTextView(context);
    }

    public static TextView getSpanClickableTextView(Context context) {
        return CardViewHelperV2.getSpanClickableTextView(context);
    }

    public static ButtonView getButtonView(Context context) {
        return CardViewHelperV2.getButtonView(context);
    }


    public static AutoResizeImageView getAutoResizeImageView(Context context) {
        return CardViewHelperV2.getAutoResizeImageView(context);
    }

    public static MetaView getMetaView(Context context) {
        return CardViewHelperV2.getMetaView(context);
    }

    public static MarkView getMarkView(Context context) {
        return CardViewHelperV2.getMarkView(context);
    }

    public static MarkTextView getMarkTextView(Context context) {
        return CardViewHelperV2.getMarkTextView(context);
    }

    public static MarkImageView getMarkImageView(Context context) {
        return CardViewHelperV2.getMarkImageView(context);
    }

    public static MarkRoundImageView getMarkRoundImageView(Context context) {
        return CardViewHelperV2.getMarkRoundImageView(context);
    }

    /**
     * The return type is the Fresco SimpleDraweeView, so callers can set image URIs on it directly
     * without a cast.
     */
    public static SimpleDraweeView getCardImageView(Context context) {
        return CardViewHelperV2.getCardImageView(context);
    }

    public static CssMarkView getCssMarkView(Context context) {
        return CardViewHelperV2.getCssMarkView(context);
    }

    /**
     * Returns the Lottie animation view type, so callers can drive animations on it without a
     * cast.
     */
    public static LottieAnimationView getLottieAnimationView(Context context) {
        return CardViewHelperV2.getLottieAnimationView(context);
    }
}
