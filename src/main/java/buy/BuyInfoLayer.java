/*
 * Full-screen purchase prompt layer. initView inflates the layout and wires each clickable child
 * to onClick, which turns the clicked view id into a layer type code for the presenter given
 * through setPresenter. showBuyInfo picks between the coupon and promotion blocks from login state
 * and BuyInfo fields, and fills the promotion bubble. show and hide attach and detach the
 * container on the parent view and keep mIsShowing in step. alignPromotionText moves the bubble
 * once layout has run, including after screen size changes.
 */
package buy;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import passport.PlayerUtils;

import org.velreren.android.corejar.model.BuyInfo;

@Deprecated
public class BuyInfoLayer extends AbsPelraVoLayer<BuyInfoView> implements BuyInfoView,View.OnClickListener {

	private TextView buyButton;
	private TextView promotionText;
	private TextView couponText;
	private TextView tipButton;
	private LinearLayout promotionLayout;
	private LinearLayout couponLayout;
	/**
	 * Receives layer type codes from onClick; until setPresenter is called it stays null and
	 * clicks are ignored.
	 */
	private AbsMaskLayerPresenter presenter;
	@Override
	public void setPresenter(AbsMaskLayerPresenter presenter) {
		this.presenter = presenter;
	}

	public BuyInfoLayer(ViewGroup parentView) {
		// This constructor builds no views itself; the view fields are filled only by initView,
		// and show does nothing while mViewContainer is null.
		super(parentView, null);
	}

	@Override
	public void initView() {
		// Without a context nothing can be inflated, so every view field stays null.
		if(mContext == null) {
			return;
		}
    	// Inflated with no root, so the container has no parent until show adds it; the cast
    	// requires the layout's root to be a RelativeLayout.
    	mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.player2_buyinfo, null);
    	buyButton = mViewContainer.findViewById(ViewIds.player2_buyinfo_buy);
    	tipButton = mViewContainer.findViewById(ViewIds.player2_buyinfo_buy_tip);
    	couponLayout = mViewContainer.findViewById(ViewIds.player2_buyinfo_buy_tip_coupon);
    	mBackImg = mViewContainer.findViewById(ViewIds.player2_buyinfo_back);
		promotionLayout = mViewContainer.findViewById(ViewIds.player2_buyinfo_promotion);
		couponText = mViewContainer.findViewById(ViewIds.player2_buyinfo_coupon_text);
    	promotionText = mViewContainer.findViewById(ViewIds.player2_buyinfo_bubble_text);

    	// Returning true consumes every touch on the container, so taps on the overlay never reach
    	// views beneath it.
    	mViewContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
    	
    	// All five targets share this listener; onClick tells them apart by view id.
    	buyButton.setOnClickListener(this);
		tipButton.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		promotionLayout.setOnClickListener(this);
	}

	@Override
	public void hide() {
		// Guarded by mIsShowing, so removeView runs only after a successful show and repeated hide
		// calls do nothing.
		if(mParentView != null && mIsShowing) {
			mParentView.removeView(mViewContainer);
			mIsShowing = false;
		}
	}

	@Override
	public boolean isShowing() {
		return mIsShowing;
	}

	@Override
	public void show() {
		if(mViewContainer == null) {
			return;
		}
		// hide detaches the container from mParentView and clears mIsShowing first, so repeated
		// show calls never add a second copy.
		hide();
		super.show();
		
		if(mParentView != null) {
			// A view may have only one parent, and addView on a view that still has one throws
			// IllegalStateException, so any other parent releases it first.
			if(mViewContainer.getParent() != null) {
				((ViewGroup)mViewContainer.getParent()).removeView(mViewContainer);
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mParentView.addView(mViewContainer, params);
			mIsShowing = true;
		}
	}

	@Override
	public void onScreenSizeChanged(boolean isFullScreen, int screenWidth, int screenHeight) {
		super.onScreenSizeChanged(isFullScreen, screenWidth, screenHeight);
		// The buy button's position can change with the screen size, so the bubble is realigned.
		alignPromotionText();
	}

	@Override
	public void onInPipShow() {
		super.onInPipShow();
		if(mPipViewContextTxt != null) {
			mPipViewContextTxt.setText(StringIds.player_in_pip_mode);
		}
	}

	@Override
	public void onClick(View view) {
		// Fixed id-to-code mapping: buy 18, tip 28, coupon 19, back 1, promotion 20; any other id
		// is ignored.
		if(presenter != null) {
			int id = view.getId();
			if(id == ViewIds.player2_buyinfo_buy) {
				presenter.onLayerTypeChanged(18);
			}else if(id == ViewIds.player2_buyinfo_buy_tip){
				presenter.onLayerTypeChanged(28);
			}else if(id == ViewIds.player2_buyinfo_buy_tip_coupon){
				presenter.onLayerTypeChanged(19);
			}else if(id == ViewIds.player2_buyinfo_back){
				presenter.onLayerTypeChanged(1);
			}else if(id == ViewIds.player2_buyinfo_promotion){
				presenter.onLayerTypeChanged(20);
			}
		}
	}

	@Override
	public void showBuyInfo(BuyInfo buyInfo) {
		// Three cases: logged out shows only the coupon block; logged in with supportVodCoupon "1"
		// and couponType "2" shows only the promotion block and writes leftCoupon into couponText;
		// anything else hides both.
		if(!PlayerUtils.isLogin()) {
			couponLayout.setVisibility(View.VISIBLE);
			promotionLayout.setVisibility(View.GONE);
		}else if(buyInfo != null && buyInfo.supportVodCoupon.equals("1") && buyInfo.couponType.equals("2")){
			couponLayout.setVisibility(View.GONE);
			promotionLayout.setVisibility(View.VISIBLE);
			couponText.setText(mContext.getString(StringIds.player_right_panel_coupon,buyInfo.leftCoupon));
		}else{
			couponLayout.setVisibility(View.GONE);
			promotionLayout.setVisibility(View.GONE);
		}

		// The bubble text is replaced only when tips.code contains "A00000" and a cover exists; in
		// other cases with tips present the bubble becomes visible with its previous text.
		if(buyInfo != null && buyInfo.newPromotionTips != null){
			promotionText.setVisibility(View.VISIBLE);
			BuyInfo.NewPromotionTips tips = buyInfo.newPromotionTips;
			if(tips != null && tips.code.contains("A00000")){
				BuyInfo.Cover cover = tips.cover;
				if(cover == null) return;
				promotionText.setText(cover.text1);
				alignPromotionText();
			}
		}else{
			promotionText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public BuyInfoView getIView() {
		return this;
	}

	/** Centers the promotion bubble's left edge on the buy button. */
	public void alignPromotionText() {
		// Posting defers the read until the views are laid out, when getLeft and getWidth hold
		// real values. For example, left 100 and width 60 give a leftMargin of 130. Params that
		// are not RelativeLayout.LayoutParams are left unchanged.
		if(buyButton != null && promotionText != null){
			promotionText.post(new Runnable() {
				@Override
				public void run() {
					int left = buyButton.getLeft();
					int width = buyButton.getWidth();
					ViewGroup.LayoutParams lp = promotionText.getLayoutParams();
					if(lp instanceof RelativeLayout.LayoutParams ){
						( (RelativeLayout.LayoutParams) lp ).leftMargin = (left + width/2);
						promotionText.setLayoutParams(lp);
					}
				}
			});
		}
	}
}
