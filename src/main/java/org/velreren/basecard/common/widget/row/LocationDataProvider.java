/*
 * Lets a view report where it was last touched. Implementations pass each MotionEvent to a
 * LocationData, which keeps the view-relative and screen coordinates of the latest down and the
 * latest up. The two deprecated getters each return a single value taken from that data.
 */
package org.velreren.basecard.common.widget.row;

import android.view.MotionEvent;
import android.view.View;

import app.logging.Logger2;

public interface LocationDataProvider {
    public LocationData getLocationData();

    @Deprecated
    public float getRawX();

    @Deprecated
    public float getRawY();


    public class LocationData {

        private int reserved0 = 0;
        private int reserved1 = 0;
        private int reserved2 = 0;
        private int reserved3 = 0;

        private int downX = 0;
        private int downY = 0;
        private int upX = 0;
        private int upY = 0;

        private int downRawX = 0;
        private int downRawY = 0;
        private int upRawX = 0;
        private int upRawY = 0;
        private View hostView;

        public LocationData(View hostView) {
            this.hostView = hostView;
        }

        /**
         * 因为默认只有一组坐标，两两组合，靠顺序构成坐标点
         */
        public int[] getRawCoords() {
            // The order is downRawX, downRawY, upRawX, upRawY, so callers read the up point at
            // indexes 2 and 3; any entry not yet recorded is 0.
            return new int[]{downRawX, downRawY, upRawX,upRawY};
        }

        /**
         * 记录按下和抬起时的坐标
         **/

        public void recordTouch(MotionEvent ev) {
            int action = ev.getAction();
            // getAction is not masked, so only single-pointer down and up match; move, cancel and
            // secondary-pointer actions leave the stored values unchanged.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The casts truncate toward zero, so an x of 12.7 is stored as 12.
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();

                    downRawX = (int) ev.getRawX();
                    downRawY = (int) ev.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    upX = (int) ev.getX();
                    upY = (int) ev.getY();

                    upRawX = (int) ev.getRawX();
                    upRawY = (int) ev.getRawY();

                    Logger2.log("EventRelativeLayout", " ad location click " + downX + " " + downY
                            + " ---" + upX + " " + upY);
                    break;
            }
        }
    }
}
