/*
 * Holder that binds nothing and attaches no listeners, so its view stays unchanged for any tip it
 * receives.
 */
package app.tips;

import android.view.View;

import app.tip.Tip;

public class EmptyTipHolder extends TipHolder<Tip> {

    public EmptyTipHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View view) {
    }

    @Override
    public void setActionListener(PlayerActions actions) {
    }

    @Override
    public void bindData(Tip tip) {
    }

    @Override
    public void unbindData(Tip tip) {
    }
}
