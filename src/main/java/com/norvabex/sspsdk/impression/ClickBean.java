/*
 * Holds the details of one ad click and is handed from the view that saw the touch to whoever
 * handles it. A bean is made through `Builder`, which collects the area, view, click value,
 * position text and coordinates, and then calls the private constructor. After that only the click
 * type, extra info and coordinates can still change. A coordinate of -999 means unknown, in both
 * the builder and the bean. Click types map to click actions in two places: 5 and 7 map to 1, 0
 * leaves the action unchanged, and any other type maps to 2.
 */
package com.norvabex.sspsdk.impression;

import android.view.View;

import com.norvabex.sspsdk.constant.ClickArea2;

public class ClickBean {
    private ClickArea2 area;
    private String clickPosition;
    private String clickValue;
    private int clickAction;
    /**
     * -999 marks a coordinate as not recorded; `setPositions` never writes -999 over a value.
     */
    private float downX = -999;
    private float downY = -999;
    private float upX = -999;
    private float upY = -999;
    /**
     * The raw type given to `setClickType`; the builder never sets this field, so beans straight
     * from `build()` report 0 here.
     */
    private int clickType = 0;
    private String extraInfo;
    private final View view;

    private ClickBean(Builder builder) {
        area = builder.area;
        clickPosition = builder.clickPosition;
        clickValue = builder.clickValue;
        // The builder's `clickType` already holds the mapped action (0, 1 or 2), not a raw type,
        // so it lands in `clickAction`.
        clickAction = builder.clickType;
        downX = builder.downX;
        downY = builder.downY;
        upX = builder.upX;
        upY = builder.upY;
        view = builder.view;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickPosition(float rawX, float rawY) {
        // The cast truncates toward zero, so 99.9 and -0.5 give "99_0".
        clickPosition = (int) rawX + "_" + (int) rawY;
    }

    /**
     * Each argument equal to -999 leaves its coordinate unchanged, so a caller can fill down and
     * up points separately, e.g. `(10, 20, -999, -999)` sets only the down point.
     */
    public void setPositions(float downX, float downY, float upX, float upY) {
        if (downX != -999) {
            this.downX = downX;
        }
        if (downY != -999) {
            this.downY = downY;
        }
        if (upX != -999) {
            this.upX = upX;
        }
        if (upY != -999) {
            this.upY = upY;
        }
    }

    /**
     * Type 5 or 7 sets action 1, type 3 sets action 2, and type 0 keeps whatever action the
     * builder gave.
     */
    public void setClickType(int clickType2) {
        this.clickType = clickType2;
        switch (clickType2) {
            case 5:
            case 7:
                clickAction = 1;
                break;
            case 0:
                break;
            default:
                clickAction = 2;
                break;
        }
    }

    public void setExtraInfo(String extraInfo2) {
        this.extraInfo = extraInfo2;
    }

    public int getClickAction() {
        return clickAction;
    }

    public ClickArea2 getArea() {
        // An area that was never set reads as `GRAPHIC`.
        return area == null ? ClickArea2.GRAPHIC : area;
    }

    public String getClickPosition() {
        return clickPosition;
    }

    public View getView() {
        return view;
    }

    public String getClickValue() {
        return clickValue;
    }

    public float getUpX() {
        return upX;
    }

    public float getUpY() {
        return upY;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    @Override
    public String toString() {
        // Short keys: CA is the area, CP the position text, CVL the click value, CPP the
        // coordinates as "downX_downY;upX_upY", and CDS the raw click type; the action and extra
        // info are left out.
        return "ClickBean{" + "CA=" + this.area + ", CP='" + this.clickPosition + '\'' + ", CVL='" + this.clickValue + '\'' + ", CPP='" + this.downX + '_' + this.downY + ';' + this.upX + '_' + this.upY + '\'' + ", CDS='" + this.clickType + '\'' + '}';
    }

    /**
     * Coordinates default to -999 and the mapped click type to 0, so a bean built with no setters
     * has no position and action 0.
     */
    public static final class Builder {
        private ClickArea2 area;
        private String clickPosition;
        private String clickValue;
        private int clickType;
        private float downX = -999;
        private float downY = -999;
        private float upX = -999;
        private float upY = -999;
        private View view;

        public Builder setClickPosition(float rawX, float rawY) {
            this.clickPosition = ((int) rawX) + "_" + ((int) rawY);
            return this;
        }

        /**
         * Unlike the bean's method, this assigns all four values as given; passing -999 just
         * leaves that coordinate unknown.
         */
        public Builder setPositions(float downX2, float downY2, float upX2, float upY2) {
            this.downX = downX2;
            this.downY = downY2;
            this.upX = upX2;
            this.upY = upY2;
            return this;
        }

        /**
         * Uses the same mapping as `ClickBean.setClickType`, but stores only the mapped action;
         * the raw type is dropped.
         */
        public Builder setClickType(int clickType2) {
            switch (clickType2) {
                case 5:
                case 7:
                    this.clickType = 1;
                    return this;
                case 0:
                    return this;
                default:
                    this.clickType = 2;
                    return this;
            }
        }

        public Builder setView(View view2) {
            this.view = view2;
            return this;
        }

        public Builder setArea(ClickArea2 area2) {
            this.area = area2;
            return this;
        }

        public Builder setClickValue(String clickValue2) {
            this.clickValue = clickValue2;
            return this;
        }

        /** Same as setArea. */
        public Builder setClickArea(ClickArea2 area2) {
            return setArea(area2);
        }

        /** Same as setArea. */
        public Builder clickArea(ClickArea2 area2) {
            return setArea(area2);
        }

        /** Same as setView. */
        public Builder view(View view2) {
            return setView(view2);
        }

        /** The clicked view's area as the view helpers give it; it is the click value. */
        public Builder viewArea(String viewArea) {
            return setClickValue(viewArea);
        }

        /** Same as setClickPosition, from raw screen coordinates. */
        public Builder rawPosition(int rawX, int rawY) {
            // The ints widen exactly to floats, so the text equals "rawX_rawY".
            return setClickPosition(rawX, rawY);
        }

        /**
         * The click position as an "x_y" text already made (a click without a touch, e.g. a
         * shake, gives the view's place).
         */
        public Builder setLocation(String location) {
            // Stored as given, with no format check; a later call to either `setClickPosition`
            // overload replaces it.
            this.clickPosition = location;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values, so one builder can produce
         * several beans.
         */
        public ClickBean build() {
            return new ClickBean(this);
        }
    }
}
