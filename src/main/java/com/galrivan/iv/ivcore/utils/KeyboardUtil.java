/*
 * Hides the soft keyboard for a view's window, either on request or from AutoHideView, which calls
 * it after any key event the view handled and on every touch-down before normal touch dispatch.
 * hideKeyboard returns false for a null view or when no input method manager is found, and
 * otherwise asks the manager to hide input for the view's window token and returns true.
 */
package com.galrivan.iv.ivcore.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {



    public static class AutoHideView extends View {
        public AutoHideView(Context context) {
            super(context);
        }

        public AutoHideView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AutoHideView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {


            // The keyboard is hidden only after the default dispatch reports the key as consumed,
            // so keys nobody handled leave it open.
            boolean handled = super.dispatchKeyEvent(event);
            if (handled) {

                KeyboardUtil.hideKeyboard(this);

            }
            return handled;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            if (MotionEvent.ACTION_DOWN == ev.getAction()) {
                KeyboardUtil.hideKeyboard(this);
            }

            return super.dispatchTouchEvent(ev);
        }
    }


    // 隐藏输入法
    public static boolean hideKeyboard(View view){
        Log.i("KeyboardUtil", "close() ");
        if(view == null){
            return  false;
        }



        InputMethodManager inputManger = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//输入法管理类

        if(inputManger == null){
            return  false;
        }

        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED on screen, so a true result
        // means only that the request was sent.
        inputManger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        return true;



    }

}
