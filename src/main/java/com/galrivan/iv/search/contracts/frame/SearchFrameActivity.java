/*
 * Hosts one search fragment, built by the factory from the launch intent and tagged
 * "search_frame". Back presses, new intent extras and window focus changes are looked up by that
 * tag and passed to the fragment. A back press goes to a SearchPage first, and the activity
 * finishes only if the page does not consume it. Touch dispatch hides the soft keyboard when a tap
 * lands outside the focused EditText. Taps inside a visible search status view are left alone.
 */
package com.galrivan.iv.search.contracts.frame;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.search2.SearchFragmentFactory;
import app.search2.SearchPage;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivcore.utils.KeyboardUtil;
import resources.IdRes;

public class SearchFrameActivity extends BaseActivity {
	
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * bounds; null or non-EditText focus gives false. The bounds are strict, so with left 100 and
	 * width 200 (right 300), a touch at x=300 counts as outside.
	 */
	private boolean shouldHideKeyboard(View v, MotionEvent event) {
		Log.i("SearchFrameActivity", "isShouldHideKeyboard() v: " + v);
		
		if (v instanceof EditText) {
			// 搜索状态下，不拦截点击事件
			final View vsearchStatus = findViewById(IdRes.search_status);
			// While the search status view is shown, touches inside it never hide the keyboard,
			// even though they are outside the EditText.
			if (vsearchStatus != null && vsearchStatus.getVisibility() == View.VISIBLE &&
					isTouchInsideView(vsearchStatus, event)) {
				return false;
			}
			
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		// 如果焦点不是EditText则忽略
		return false;
	}
	
	// 判断触摸事件是否在指定视图内部
	private static boolean isTouchInsideView(View view, MotionEvent event) {
		// Compares raw screen coordinates with the view's on-screen location, with edges
		// inclusive; this differs from the window-relative, strict check used for the EditText.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		
		return (x >= location[0] && x <= (location[0] + view.getWidth())) &&
				(y >= location[1] && y <= (location[1] + view.getHeight()));
	}
	
	/**
	 * Finishes when the tagged fragment is missing, is not a SearchPage, or returns false from its
	 * own back handling.
	 */
	public void handleBackPress() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("search_frame");
		if (fragment instanceof SearchPage) {
			SearchPage page = (SearchPage) fragment;
			if (page.onBackPressed()) {
				return;
			}
		}
		finish();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Because of short-circuit evaluation, the keyboard check runs only when no child
			// consumed the down event; nothing is hidden on down.
			return super.dispatchTouchEvent(ev) || shouldHideKeyboard(v, ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			View v = getCurrentFocus();
			// The focused view is captured before dispatch, so the keyboard is hidden for that
			// view after the up event has reached its target.
			if (shouldHideKeyboard(v, ev)) {
				boolean rtn = super.dispatchTouchEvent(ev);
				KeyboardUtil.hideKeyboard(v);
				return rtn;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment frame = SearchFragmentFactory.getInstance().createResultFragment(getIntent());
		// The tag is the handle that back, new-intent and focus handling use to find this fragment
		// later.
		transaction.replace(getContentLayout().getId(), frame, "search_frame");
		transaction.commit();
		
		// The callback is enabled from the start, so every system back goes through
		// handleBackPress.
		getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				handleBackPress();
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("search_frame");
		if (fragment != null) {
			// The fragment is kept rather than recreated; the new extras only replace its
			// arguments, and the fragment must read them again itself.
			fragment.setArguments(intent.getExtras());
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Fragment frame = getSupportFragmentManager().findFragmentByTag("search_frame");
		if (frame instanceof SearchPage) {
			SearchPage page = (SearchPage) frame;
			page.onWindowFocusChanged(hasFocus);
		}
	}
}
