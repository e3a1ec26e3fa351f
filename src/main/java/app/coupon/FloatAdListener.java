/*
 * No-op display and click hooks; subclasses override only those they need.
 */
package app.coupon;

public abstract class FloatAdListener {

    public void fail() {

    }

    public void textShowSuccess() {

    }

    public void imageShowSuccess() {

    }

    public void onClick() {

    }
}
