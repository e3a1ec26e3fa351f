/*
 * Holds, in the shared INSTANCE, the callback objects that the cashier code calls into: a
 * FeatureToggles, a PlaybackEventReporter and a RetryUrlMatcher, each set and read through plain
 * accessors. CashierManager reads the PlaybackEventReporter through getCashierCallback and writes
 * the first two through its setters. Each field stays null until its setter runs.
 */
package app.cashier;

import app.player.FeatureToggles;
import app.player.PlaybackEventReporter;
import app.player.RetryUrlMatcher;

/**
 *
 * 支付回调
 *
 */
public class CashierCallbacks {

    public static final CashierCallbacks INSTANCE = new CashierCallbacks();

    private FeatureToggles payCallback;
    private PlaybackEventReporter cashierCallback;
    private RetryUrlMatcher dialogCallback;

    public RetryUrlMatcher getFallbackHandler() {
        return null;
    }

    public FeatureToggles getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(FeatureToggles payCallback) {
        this.payCallback = payCallback;
    }

    public PlaybackEventReporter getCashierCallback() {
        return cashierCallback;
    }

    public void setCashierCallback(PlaybackEventReporter cashierCallback) {
        this.cashierCallback = cashierCallback;
    }

    public RetryUrlMatcher getDialogCallback() {
        return dialogCallback;
    }

    public void setDialogCallback(RetryUrlMatcher dialogCallback) {
        this.dialogCallback = dialogCallback;
    }
}
