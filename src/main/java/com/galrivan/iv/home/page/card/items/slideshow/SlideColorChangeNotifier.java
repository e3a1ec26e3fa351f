/*
 * Holds one color per URL in a process-wide singleton and pushes the current URL's color to
 * registered listeners. notifyColorChanged marks a URL current and delivers only when that URL
 * already has a color. putColors stores a URL's first color and posts a re-notification to the
 * main looper. That re-notification is for whichever URL is current when it runs, so a color
 * arriving after its slide was shown still reaches listeners.
 */
package com.galrivan.iv.home.page.card.items.slideshow;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlideColorChangeNotifier {
    
    private String mCurrentUrl;
    private HashMap<String, Integer> colors;
    private static SlideColorChangeNotifier instance = new SlideColorChangeNotifier();
    private List<ColorChangedListener> colorChangedListeners;
    
    private final Handler mHandler;
    
    private final Runnable mNotifyRunnable;

    private SlideColorChangeNotifier(){
        colors = new HashMap<>();
        colorChangedListeners = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
        mNotifyRunnable = new Runnable() {
            @Override
            public void run() {
                notifyColorChanged(mCurrentUrl);
            }
        };
    }
    
    public static SlideColorChangeNotifier getInstance() {
        return instance;
    }

    /**
     * Yields 0 both when no URL is current and when the current URL has no stored color.
     */
    public int getCurrentColor() {
        if (mCurrentUrl == null) {
            return 0;
        }
        Integer color = colors.get(mCurrentUrl);
        return color != null ? color : 0;
    }
    
    public void notifyColorChanged(String url) {
        mCurrentUrl = url;
        // The URL stays current even without a color, so a later putColors for it still delivers.
        if(!colors.containsKey(url)){
            return;
        }
        for(ColorChangedListener listener : colorChangedListeners){
            listener.colorChanged(colors.get(url));
        }
    }
    
    public void putColors(String url, int color){
        // The first color stored for a URL wins; repeats are dropped and post nothing.
        if(colors.containsKey(url)){
            return;
        }
        colors.put(url, color);
        mHandler.post(mNotifyRunnable);
    }
    
    public void registerColorChangeListener(ColorChangedListener listener) {
        if(listener == null){
            return;
        }
        // Removing first keeps each listener registered once and moves a repeat registration to
        // the end of the delivery order.
        colorChangedListeners.remove(listener);
        colorChangedListeners.add(listener);
    }

    public void unregisterColorChangeListener(ColorChangedListener listener) {
        colorChangedListeners.remove(listener);
    }
    
    public interface ColorChangedListener{
        void colorChanged(int color);
    }
}
