/*
 * A plain View that hands measuring, tag-based visibility and size reporting to three helpers it
 * creates for every constructor. onMeasure has the AspectRatioMeasurer work from the incoming
 * specs, then passes its measuredWidth and measuredHeight to the superclass as specs. The
 * SizeProviderOwner listens for layout changes only between attach and detach. Queued size
 * requests are therefore answered by a layout that happens while the view is attached.
 */
package com.velreren.video.iv.linerect.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.view.layout.AspectRatioMeasurer;
import app.view.layout.SpecSettable;
import app.view.layout.TagRegistry;
import app.view.layout.ViewVisibilityController;

/**
 * Suppresses a lint check that does not apply, since a framework View is extended directly.
 */
@SuppressLint("AppCompatCustomView")
public class TileView extends View implements SpecSettable, TagRegistry, SizeProvider {
    private final AspectRatioMeasurer specHelper = new AspectRatioMeasurer(this);
    private final ViewVisibilityController stateHelper = new ViewVisibilityController(this);
    private final SizeProviderOwner sizeOwner = new SizeProviderOwner();

    public TileView(Context context) {
        super(context);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cancel(Object key) {
        // Removes every pending request whose callback key equals key; requests already answered
        // are unaffected.
        sizeOwner.removeByKey(key);
    }

    @Override
    public void clear() {
        sizeOwner.clear();
    }

    @Override
    public void addTag(String tag) {
        stateHelper.addTag(tag);
    }

    @Override
    public void requestSize(SizeCallback callback) {
        // The SizeRequest that getSize returns is dropped here, so pending requests can be
        // withdrawn only by key through cancel or all at once through clear.
        sizeOwner.getSize(this, callback);
    }

    @Override
    public void removeTag(String tag) {
        stateHelper.removeTag(tag);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered after super so layout changes from here on reach queued requests; detaching
        // removes the listener but keeps the queue.
        sizeOwner.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sizeOwner.detach(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        specHelper.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specHelper.measuredWidth, specHelper.measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwards to an empty method, so size delivery depends on onLayoutChange alone.
        sizeOwner.onSizeChanged(this);
    }

    public void setPaddingHeight(int height) {
        specHelper.setExtraVertical(height);
    }

    public void setPaddingWidth(int width) {
        specHelper.setExtraHorizontal(width);
    }

    @Override
    public void setSpec(float spec) {
        specHelper.setAspectRatio(spec);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // refresh runs only after the superclass has applied the new visibility.
        stateHelper.refresh();
    }
}
