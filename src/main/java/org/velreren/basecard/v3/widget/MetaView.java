/*
 * Shows a text view and an icon side by side or stacked, holding a Meta element that decides which
 * kinds of child views get created. When the context is an Activity, the icon and text children
 * are swapped for helper-built views: a Lottie view for Lottie metas, otherwise an auto-resizing
 * image and a span-clickable text. After the normal measure pass, onMeasure re-measures only the
 * text child when it is the first child, so that it leaves room for the icon after it.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.widget.textview.CombinedTextView;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardViewHelper;

import ids.ViewIds;

 public class MetaView extends CombinedTextView implements IconTextView
 {

   /**
    * Read by isLottieIcon when the icon view is built, so the Lottie choice reflects whatever meta
    * was set at that moment; null counts as not Lottie.
    */
   private Meta data;

   protected TextView mText;

   public MetaView( Context context )
   {
     this( context, null );
   }

   public MetaView( Context context, AttributeSet attributeSet )
   {
     this( context, attributeSet, 0 );
   }

   public MetaView( Context context, AttributeSet attributeSet, int defStyleAttr )
   {
     super( context, attributeSet, defStyleAttr );
   }


   @Override public Meta getData()
   {
     return data;
   }

   @Override protected void initTextView( TextView textView )
   {
     super.initTextView( textView );
     // Keeps the text view the parent hands to initTextView for subclasses to use.
     this.mText = textView;
   }

   @Override public boolean isLottieIcon()
   {
     return data != null && data.isLottieIcon();
   }

   @Override protected ImageView onCreateIconView()
   {
     // A Lottie meta gets an animation view whatever the context; the Activity check below applies
     // only to plain icons.
     if ( isLottieIcon() )
     {
       return CardViewHelper.getLottieAnimationView( getContext() );
     }
     if ( getContext() instanceof android.app.Activity )
     {
       return CardViewHelper.getAutoResizeImageView( getContext() );
     }
     return super.onCreateIconView();
   }

   @Override protected TextView onCreateTextView()
   {
     if ( getContext() instanceof android.app.Activity )
     {
       return CardViewHelper.getSpanClickableTextView( getContext() );
     }
     else
     {
       return super.onCreateTextView();
     }
   }

   @Override protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
   {
     // The parent measures first, so the child sizes read below are already known.
     super.onMeasure( widthMeasureSpec, heightMeasureSpec );
     try
     {
       // Bail out unless both children are visible and already have a positive measured size,
       // since the cap is computed from those sizes.
       if ( getTextView() == null || getTextView().getVisibility() == View.GONE || getTextView().getMeasuredWidth() <= 0 || getIconView() == null || getIconView().getVisibility() == View.GONE || getIconView().getMeasuredHeight() <= 0 )
       {
         return;
       }

       TextView textView = getTextView();
       View iconView = getIconView();
       //当横向布局，textview在左的时候，要定义textview的最大宽度
       if ( getOrientation() == LinearLayout.HORIZONTAL && textView == getChildAt( 0 ) )
       {
         // Example: width 300 with padding 10 and 10 gives 280; an icon of 40 with margins 4 and 4
         // uses 48; text margins 0 and 8 leave a cap of 224, so a text measured at 250 is measured
         // again with AT_MOST 224.
         int usableArea = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

         int iconSpaceUsed = 0;
         ViewGroup.MarginLayoutParams iconLp = (MarginLayoutParams) iconView.getLayoutParams();
         iconSpaceUsed += iconView.getMeasuredWidth() + iconLp.leftMargin + iconLp.rightMargin;

         ViewGroup.MarginLayoutParams textLp = (MarginLayoutParams) textView.getLayoutParams();

         int maxWidth = usableArea - iconSpaceUsed - textLp.rightMargin - textLp.leftMargin;
         // Clamp to zero so the measure spec is never built from a negative size when the icon
         // alone overflows.
         if ( maxWidth < 0 )
         {
           maxWidth = 0;
         }
         if ( textView.getMeasuredWidth() > maxWidth )
         {
           // The max width is stored on the TextView only when its tag opts in with "maxWidth", so
           // the cap lasts beyond this pass; otherwise only this re-measure is limited.
           if ( textView.getTag( ViewIds.maxWidthTag ) instanceof String
               && TextUtils.equals( ( String ) textView.getTag( ViewIds.maxWidthTag ), "maxWidth" ) )
           {
             textView.setMaxWidth( maxWidth );
           }
           widthMeasureSpec = MeasureSpec.makeMeasureSpec( maxWidth, MeasureSpec.AT_MOST );
           // Only the child is re-measured; this view keeps the measured size from
           // super.onMeasure.
           textView.measure( widthMeasureSpec, heightMeasureSpec );
         }
       }
       //当竖向布局，textview在上的时候，要定义textview的最大高度
       else if ( getOrientation() == LinearLayout.VERTICAL && textView == getChildAt( 0 ) )
       {
         int usableArea = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

         int iconSpaceUsed = 0;
         ViewGroup.MarginLayoutParams iconLp = (MarginLayoutParams) iconView.getLayoutParams();
         iconSpaceUsed += iconView.getMeasuredHeight() + iconLp.topMargin + iconLp.bottomMargin;

         ViewGroup.MarginLayoutParams textLp = (MarginLayoutParams) textView.getLayoutParams();

         // Same arithmetic as the horizontal case, along the height; no setMaxHeight is stored
         // here.
         int maxHeight = usableArea - iconSpaceUsed - textLp.topMargin - textLp.bottomMargin;
         if ( maxHeight < 0 )
         {
           maxHeight = 0;
         }
         if ( textView.getMeasuredHeight() > maxHeight )
         {
           heightMeasureSpec = MeasureSpec.makeMeasureSpec( maxHeight, MeasureSpec.AT_MOST );
           textView.measure( widthMeasureSpec, heightMeasureSpec );
         }
       }
     }
     catch ( Exception e )
     {
       CardLogger.logWarning( "MetaView", "Ajust textview width error", " Throwable: ", e );
       CardV3ExceptionHandler.onException( e, "Ajust textview width error", "card_v3" );
     }
   }

   @Override public void setData( Meta data )
   {
     this.data = data;
   }


 }
