package com.galrivan.iv.player.touping;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.casting.dialog.CastRequestFragment;
import app.casting.dialog.ExitConfirmFragment;
import app.res.ids.IdRes;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;
import ui.theme.ThemeManager2;

public class PSConfirmActivity extends BaseActivity {

    /**
     * Chooses the dialog by the "type" extra: "start", "exit" or "tips". Any other value,
     * including a missing extra, cancels the intent's transform and closes the activity.
     */
    private void handleIntent(Intent intent) {
        PSConfirmFragment fragment = null;

        final String type = intent.getStringExtra("type");

        if ("start".equals(type)) {
            fragment = new CastRequestFragment();
        } else if ("exit".equals(type)) {
            fragment = new ExitConfirmFragment();
        } else if ("tips".equals(type)) {
            fragment = new TipsFragment();
        }

        if (fragment != null) {
            // Arguments are set before the fragment is added, so the fragment's setArguments can
            // wrap the transform first. A null extras bundle is passed through unchanged.
            fragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.container, fragment)
                    .commit();

            // the fragment holds the intent's item now: the intent lets go of it without acting on it
            getIntent().removeExtra("TransformItem");

        } else {
            // 未知类型：取消并关闭
            TransformItemHelper.cancelIntent(intent);
            finish();
        }
    }

    public void onFragmentResult(boolean confirmed) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the dialog fragments go into the container of the shared container layout
        setContentView(popup.LayoutRes.activityContainer);
        ThemeManager2.getInstance().setBackgroundColor(this, Color.TRANSPARENT);
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come first because handleIntent takes the item off getIntent().
        // Without it, that call would still get the first intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
