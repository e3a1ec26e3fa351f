/*
 * An EditText that shows a clear (X) icon as its right compound drawable and empties itself when
 * that icon is tapped. Focus and text listeners registered in init() call setClearIconVisable to
 * add or drop the icon. onTouchEvent tests the tap position against the icon's strip at the right
 * edge.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import resources.DrawableIds;

import app.logging.Logger2;

public class UgcPwdPanelEditText extends EditText implements View.OnFocusChangeListener, TextWatcher{

	public UgcPwdPanelEditText(Context context) {
		super(context);
	}

	public UgcPwdPanelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * This constructor and the two-argument one call init(), so views built through them get the
	 * focus and text listeners that toggle the icon.
	 */
	public UgcPwdPanelEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）  
		Drawable drawableRight = getCompoundDrawables()[2];
		if (drawableRight == null) {
			drawableRight = getResources().getDrawable(DrawableIds.CLEAR_ICON);     
		}
		drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(),drawableRight.getIntrinsicHeight());
		
		// 默认隐藏右边图片  
		setClearIconVisable(false);     
		// 设置焦点改变的监听       
		setOnFocusChangeListener(this);     
		// 设置输入框里面内容发生改变的监听    
		addTextChangedListener(this); 
	}
	
	/**
	 * 显示或隐藏X按钮
	 * @param visable
	 */
	private void setClearIconVisable(boolean visable) {
		Drawable rightDrawable = null;
		if (visable) {
			// 显示X按钮
			rightDrawable = getResources().getDrawable(DrawableIds.CLEAR_ICON); 
			// setCompoundDrawables draws with the drawable's own bounds, so without this the icon
			// would have zero size.
			rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
		} else {
			// 隐藏X按钮
			rightDrawable = null;
		}
		// Left, top and bottom slots are read back and passed through unchanged, so only the right
		// slot changes.
		setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1],rightDrawable,getCompoundDrawables()[3]);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				boolean isInnerWidth;

				// X按钮区域的左边界
				int rightDrawableRangeWidth = getWidth()- getTotalPaddingRight();  

				// A tap counts only between the icon's left edge and the inner side of the right
				// padding; e.g. width 600, total right padding 80, plain right padding 20, so x
				// must lie strictly between 520 and 580.
				isInnerWidth = (event.getX() > rightDrawableRangeWidth)&&(event.getX()<(getWidth()-getPaddingRight()));  
					
				if (isInnerWidth) {
					// Emptying the text fires onTextChanged, which hides the icon, and the event
					// still goes on to super below.
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}    

	public void setmListener(OnClearListener mlistener) {
	}

	public interface OnClearListener{ 
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//隐藏和显示X的按钮  
		setClearIconVisable(s.length() > 0);  
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override  
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {  
			// On gaining focus the icon shows only if text is already present; on losing focus it
			// is hidden even with text.
			setClearIconVisable(getText().length() > 0);    
			if (Logger2.isDebug()) {
			    Logger2.log("UgcPwdPanelEditText", "Text length = "+getText().length());
			}   
		} else {   
			setClearIconVisable(false);  
		}
	}
	
}
