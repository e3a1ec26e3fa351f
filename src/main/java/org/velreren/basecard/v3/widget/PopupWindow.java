/*
 * Wraps the platform popup window so that failures while showing or dismissing are logged through
 * CardLogger and swallowed, with CardContext.isDebug() deciding whether they propagate. The three
 * showAsDropDown overloads delegate down to the four-argument form. In release builds a failure is
 * therefore caught and logged at the innermost level only, while in debug builds it is logged and
 * rethrown at each level. Private reflection helpers look up fields declared on this class, or
 * methods anywhere up its class chain, and invoke them on this instance, returning null after
 * logging any failure.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;

/**
 * PopupWindow that logs exceptions thrown while showing or dismissing and rethrows them only in debug builds.
 */
public class PopupWindow extends android.widget.PopupWindow
{
	private static final String TAG = "v3.widget.PopupWindow";

	/**
	 * Calls a no-argument method by name on this instance. It returns null for an empty name, when
	 * no class in the chain has the method, or when lookup or invocation throws; the exception is
	 * logged.
	 */
	private Object execMethod(String name){
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		try {
			Method method = getMethod(PopupWindow.class, name);
			if (method != null) {
				method.setAccessible(true);
				return method.invoke(this);
			}
		} catch (Exception e) {
			CardLogger.logError(TAG, e);
		}
		return null;
	}

	/**
	 * Walks from clszz up to Object, trying at each class first getDeclaredMethod (any access,
	 * that class only) and then getMethod (public, including inherited). It returns the first
	 * match, or null once a class without a superclass has been checked.
	 */
	private Method getMethod(Class clszz, String name){
		Method method = null;
		Class clz = clszz;
		while (true) {
			try {
				method = clz.getDeclaredMethod(name);
				return method;
			} catch (NoSuchMethodException e) {
			}
			try {
				method = clz.getMethod(name);
				return method;
			}catch (NoSuchMethodException e) {
			}
			if (clz.getSuperclass() == null) {
				break;
			}
			clz = clz.getSuperclass();
		}
		return null;
	}

	private Object getParam(String name){
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		try {
			// Only fields declared directly on this subclass are found; a field of the platform
			// superclass raises NoSuchFieldException, which is logged and yields null.
			Field field = PopupWindow.class.getDeclaredField(name);
			if (field != null) {
				field.setAccessible(true);
				return field.get(this);
			}
		} catch (Exception e) {
			CardLogger.logError(TAG, e);
		}
		return null;
	}

	private void setParam(String name, Object value){
		if (TextUtils.isEmpty(name)) {
			return;
		}
		try {
			Field field = PopupWindow.class.getDeclaredField(name);
			if (field != null) {
				field.setAccessible(true);
				field.set(this, value);
			}
		} catch (Exception e) {
			CardLogger.logError(TAG, e);
		}
	}

	/**
	 * Works like the no-argument form, but clszz picks the overload by parameter types and args
	 * are passed to it.
	 */
	private Object execMethod(String name, Class[] clszz, Object[] args){
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		try {
			Method method = getMethod(PopupWindow.class, name, clszz);
			if (method != null) {
				method.setAccessible(true);
				return method.invoke(this, args);
			}
		} catch (Exception e) {
			CardLogger.logError(TAG, e);
		}
		return null;
	}

	private Method getMethod(Class clszz, String name, Class[] args){
		Method method = null;
		Class clz = clszz;
		while (true) {
			try {
				method = clz.getDeclaredMethod(name, args);
				return method;
			} catch (NoSuchMethodException e) {
			}
			try {
				method = clz.getMethod(name, args);
				return method;
			}catch (NoSuchMethodException e) {
			}
			if (clz.getSuperclass() == null) {
				break;
			}
			clz = clz.getSuperclass();
		}
		return null;
	}

	public PopupWindow() {

	}

	public PopupWindow(Context contentView) {
		super(contentView, null);
	}

	public PopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public PopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupWindow(int width, int height) {
		super(width, height);
	}

	public PopupWindow(View contentView, int width, int height, boolean focusable){
		super(contentView, width, height, focusable);
	}


	public PopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public PopupWindow(View contentView) {
		super(contentView);
	}

	@Override
	public void showAsDropDown(View anchor) {
		try {
			// Goes through the overridden three-argument form, so in debug builds an exception
			// from the platform call is logged up to three times before it reaches the caller.
			showAsDropDown(anchor, 0, 0);
		}catch (Exception e) {
			CardLogger.logError(TAG, e);
			if (CardContext.isDebug()) {
				// Rethrowing Exception needs no throws clause because the try body throws no
				// checked exceptions.
				throw e;
			}
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xOff, int yOff) {
		try {
			showAsDropDown(anchor, xOff, yOff, Gravity.TOP | Gravity.START);
		}catch (Exception e) {
			CardLogger.logError(TAG, e);
			if (CardContext.isDebug()) {
				throw e;
			}
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
		try {
			super.showAsDropDown(anchor, xOff, yOff, gravity);
		}catch (Exception e) {
			CardLogger.logError(TAG, e);
			if (CardContext.isDebug()) {
				throw e;
			}
		}
	}

	@Override
	public void update(View anchor, int xOff, int yOff, int width, int height) {
		// Unlike the show and dismiss overrides, update and setContentView let exceptions
		// propagate unlogged.
		super.update(anchor,xOff,yOff, width, height);
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			CardLogger.logError(TAG, e);
			if (CardContext.isDebug()) {
				throw e;
			}
		}
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			super.showAtLocation(parent, gravity, x, y);
		} catch (Exception e) {
			// Here the debug check comes before logging, so in debug builds the exception
			// propagates without being logged.
			if (CardContext.isDebug()) {
				throw e;
			}
			CardLogger.logError(TAG, e);
		}

	}
}
