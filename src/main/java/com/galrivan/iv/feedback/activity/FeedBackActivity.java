/*
 * Hosts the feedback screen: onCreate sets the orientation, inflates the layout, wires the back
 * button and then places a new FeedbackFragment in the container. The FeedbackHost methods give
 * that fragment its problem-type labels and log source. The layout must be set before any
 * findViewById call, because the back button and the fragment container both come from it.
 */
package com.galrivan.iv.feedback.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrivan.iv.ivbase.BaseActivity;

import app.startup.DeviceFeatures;

import app.feedback.FeedbackFragment;
import app.feedback.FeedbackHost;
import app.feedback.LogSource;

import app.resource2.LayoutIds;
import app.resource2.StringIds;
import app.resource2.ViewIds;

import app.tracking.TrackConstants;

public class FeedBackActivity extends BaseActivity implements FeedbackHost {

    /**
     * Replaces whatever fragment the container holds, so after recreation the restored fragment is
     * swapped for a new FeedbackFragment.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment feedBackFragment = new FeedbackFragment();
        fragmentTransaction.replace(ViewIds.fragmentContainer, feedBackFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices that are not portrait devices are locked to landscape before the content view is
        // set.
        if (!DeviceFeatures.isPortraitDevice()) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(LayoutIds.activityFeedback);
        //左侧返回按钮点击关闭页面
        findViewById(ViewIds.backButton).setOnClickListener(view -> onBackClicked(view));
        initFragment();
        TrackConstants.commonBackButton.builder().attach(findViewById(ViewIds.backButton));
        findViewById(ViewIds.backButton).setContentDescription("返回");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public LogSource getLogSource(String problemType) {
        return FeedbackHost.super.getLogSource(problemType);
    }


    @Override
    public String[] getProblemTypes() {
        return new String[]{
                getString(StringIds.firstProblemType),
                getString(StringIds.secondProblemType),
                getString(StringIds.thirdProblemType),
                getString(StringIds.fourthProblemType),
                getString(StringIds.fifthProblemType),
                getString(StringIds.sixthProblemType),
                getString(StringIds.seventhProblemType),
                getString(StringIds.eighthProblemType),
                getString(StringIds.ninthProblemType),
                getString(StringIds.tenthProblemType)
        };
    }

    /**
     * Any tap on the back button closes the screen with finish.
     */
    private void onBackClicked(View backButton) {
        finish();
    }

}
