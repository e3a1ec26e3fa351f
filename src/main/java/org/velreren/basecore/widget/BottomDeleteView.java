/*
 * Inflates a bottom bar into itself, looks up a delete button and an all-tab button, tags each
 * with "0", and registers this view as their click listener. Public setters then change the
 * buttons' clickability, text color and the delete text. The constructors run initViews before
 * bindClickListeners, because binding needs both buttons to have been found.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.res.ids2.LayoutIds;
import app.res.ids2.MiscResIds;
import app.res.ids2.ViewIds;
import density.DensityUtils;

public class BottomDeleteView extends LinearLayout implements OnClickListener
{
	
	protected TextView deleteBtn=null;
	private TextView allTabBtn=null;
	private String deleteText;
	public interface OnDelClickListener
	{
	}

	public BottomDeleteView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
		bindClickListeners();
	}

	public BottomDeleteView(Context context)
	{
		super(context);
		initViews(context);
		bindClickListeners();
	}

	private void bindClickListeners()
	{
		if (deleteBtn != null && allTabBtn != null) {
			deleteBtn.setOnClickListener(this);
			allTabBtn.setOnClickListener(this);
		} 
	}
	/**
	 * Called from the constructors, so a subclass override runs before that subclass's own fields
	 * are initialised.
	 */
	protected int getContentLayout()
	{
		return LayoutIds.bottomDeleteView;
	}

	private void initViews(Context context)
	{
		View rootView = DensityUtils.inflateView(context, getContentLayout(), this);	
		// If inflation yields null, both buttons stay null and bindClickListeners then binds
		// nothing.
		if (rootView != null)
		{
			deleteBtn = (TextView)rootView.findViewById(ViewIds.deleteButton);
			allTabBtn = (TextView)rootView.findViewById(ViewIds.allTabButton);
			allTabBtn.setTag("0");
			deleteBtn.setTag("0");
		}
	}

	@Override
	public void onClick(View v)
	{
		// clicks are not handled here
		v.getId();
	}
	
	/**
	 * Clickability changes on both buttons, but only the all-tab button's text color follows it.
	 * Both buttons must have been found by initViews.
	 */
	public void setAllTabClick(boolean clickable)
	{
		allTabBtn.setClickable(clickable);
		deleteBtn.setClickable(clickable);
		if(clickable){
			allTabBtn.setTextColor(getContext().getResources().getColor(MiscResIds.enabledTextColor));
		}else{
			allTabBtn.setTextColor(getContext().getResources().getColor(MiscResIds.disabledTextColor));
		}
	}
	
	public void setDeleteBtnColor()
	{
		deleteBtn.setTextColor(getContext().getResources().getColor(MiscResIds.deleteTextColor));
	}
	
	public void setDeleteBtnText(String text){
		deleteText = text;
		deleteBtn.setText(deleteText);
	}
	
	public void setOnDelClickListener(OnDelClickListener onClickListener){
	}
}
