/*
 * Holds three integer buffer thresholds, high, mid and low, that are only set through its Builder.
 * The Builder creates one instance up front and each setter writes straight into it. Fields never
 * set stay 0.
 */
package player.buffer;

public class BufferLevels {


    private int high;
    private int mid;
    private int low;

    public int getHigh() {
        return high;
    }


    public int getMid() {
        return mid;
    }


    public int getLow() {
        return low;
    }


    public static final class Builder {
        private BufferLevels config;

        public Builder() {
            config = new BufferLevels();
        }


        /**
         * Returns the same instance the setters write to, so calling a setter after build still
         * changes the object already handed out.
         */
        public BufferLevels build() {
            return config;
        }


        public Builder setHigh(int high) {
            config.high = high;
            return this;
        }


        public Builder setMid(int mid) {
            config.mid = mid;
            return this;
        }


        public Builder setLow(int low) {
            config.low = low;
            return this;
        }
    }
}
