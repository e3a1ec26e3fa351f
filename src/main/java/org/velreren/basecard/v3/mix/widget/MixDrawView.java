/*
 * A View that paints a list of draw layers in the order they were added and routes clicks to them.
 * It sets itself as its own click listener and keeps the coordinates of the last ACTION_UP from
 * onTouchEvent. On a click it offers that point to the layers from the last added down to the
 * first. The listener given to setOnClickListener is called only when no layer claims the click.
 * The coordinates come from the touch event that precedes the click dispatch.
 */
package org.velreren.basecard.v3.mix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MixDrawView extends View implements View.OnClickListener {

    private List<IMixDrawLayer> layerList;
    private OnClickListener outerListener;
    private float actionX;
    private float actionY;

    public MixDrawView(Context context) {
        super(context);
        init();
    }

    public MixDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MixDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.layerList = new ArrayList<>();
        // super is called directly because this class's setOnClickListener override only stores
        // the outer listener.
        super.setOnClickListener(this);
    }

    public void addLayer(IMixDrawLayer layer) {
        layerList.add(layer);
    }

    /**
     * Each layer is marked ignored before the list is cleared, so pending image loads in removed
     * bitmap layers discard their results.
     */
    public void clearLayer() {
        for (IMixDrawLayer layer : layerList) {
            layer.ignore();
        }
        layerList.clear();
    }

    public MixDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void onClick(View v) {
        // The loop runs in reverse because later layers paint on top, so they get the first claim
        // on a click.
        for (int i = layerList.size() - 1; i >= 0; i--) {
            IMixDrawLayer layer = layerList.get(i);
            if (layer.handleClickEvent(this, actionX, actionY)) {
                return;
            }
        }
        if (outerListener != null) {
            outerListener.onClick(v);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (IMixDrawLayer layer : layerList) {
            layer.onDraw(this, canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the ACTION_UP position is kept, since that is where the click completes.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            actionX = event.getX();
            actionY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so the view's own listener stays in place and the outer one is
        // reached only through onClick.
        this.outerListener = l;
    }
}
