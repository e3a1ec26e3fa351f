/*
 * Holds a shared default TipItem whose type is always 103.
 */
package app.tip;

public class TipConstants {

    public static final TipItem DEFAULT_TIP = new TipItem() {

        @Override
        public int getType() {
            return 103;
        }
    };

}
