/*
 * Holds one drawable text run with its paint, position, width and ellipsis mode, and draws it onto
 * a canvas. MeasureData gives each thread one reusable set of counters. getInstance resets those
 * counters on every call.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

public class TextSpan {

	public final int index;//子span的下标
	public Paint paint; //文本绘制画笔
	public float x, y; //坐标
	public float width ;//span宽度
	public String text;//文本
	public TextUtils.TruncateAt ellipsize; //省略方式
	
	public TextSpan(Paint paint, int index) {
		this.paint = paint;
		this.index = index;
	}
	
	/**
	 * Resets the text, position, width and ellipsis but keeps the paint and index, so the span can
	 * be reused.
	 */
	public void clear() {
		text = null;
		x = y = 0;
		width = 0;
		ellipsize = null;
	}
	
	public void drawText(Canvas canvas, Paint paint) {
		canvas.drawText(text, x, y, paint);
	}
	/**
	 * A span counts as empty when its width is not positive or its text is null or empty.
	 */
	public boolean isEmpty(){
		return width <= 0 || TextUtils.isEmpty(text);
	}

	/**
	 * 每个线程一份的测量数据, 线程安全
	 */
	public static final class MeasureData {
		
		private static final ThreadLocal<MeasureData> sLocalMeasureData = new ThreadLocal<MeasureData>() {
		    @Override
		    protected MeasureData initialValue() {
		        return new MeasureData();
		    }
		};
		
		/**
		 * Returns the same per-thread object each time with its counters zeroed, so a second call
		 * on the same thread wipes the values from the first.
		 */
		public static MeasureData getInstance() {
			MeasureData result = MeasureData.sLocalMeasureData.get();
			
			result.lineLen = 0;
			result.lineWidth = 0;
			result.measureCount = 0;
			
			return result;
		}
		
		int lineLen;
		
		float lineWidth;
		
		int measureCount;
	}

}
