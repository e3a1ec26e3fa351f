package com.iqiyi.videoview.player;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;

import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The player record adapter of the app's video pages: records of a user who is not logged in
 * are kept on the device only, since there is no account to save them to.
 */
public class IVPlayerRecordAdapter extends PlayerRecordAdapter {

    private final IPassportAdapter mPassport;

    public IVPlayerRecordAdapter(IPassportAdapter passport) {
        this.mPassport = passport;
    }

    @Override
    protected void handleSaveRc(boolean issueLocal, RC rc) {
        boolean loggedIn = mPassport != null && mPassport.isLogin();
        super.handleSaveRc(issueLocal || !loggedIn, rc);
    }
}
