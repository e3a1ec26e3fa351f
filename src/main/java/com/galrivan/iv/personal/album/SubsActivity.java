/*
 * Lists the user's subscribed albums from the PersonalService page-fragment AlbumManager and
 * removes selected albums through it. Loading runs only for a signed-in user; a signed-out user
 * gets the login prompt straight away. Each Cancelable from a fetch or remove is kept in tasks and
 * cancelled in finishActivity. Load-more checks always fail here, unlike in RecordActivity.
 */
package com.galrivan.iv.personal.album;

import app.album2.AlbumManager;
import app.album2.Cancelable;
import app.context.AppContext;
import app.locator.ServiceManager;
import app.login5.LoginService;
import app.pingback.PingbackStatistics;
import app.tracking.TrackConstants;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galrivan.iv.personal.PersonalStringIds;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.galrivan.iv.pt2.ptl.PtlFrameLayout;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SubsActivity extends AlbumBaseActivity {
    /**
     * Grows with each fetch and remove; it is emptied only in finishActivity.
     */
    private final List<Cancelable> tasks = new ArrayList<>();
    private AlbumManager albumManager;
    private String pageName = "favourite_page";

    public SubsActivity() {
        super(TrackConstants.subscribePage);
    }

    @Override
    protected void loadAlbums(final int page, int pageSize) {
        // A signed-out user gets no request: runRefresh, the login prompt and a none_data pingback
        // are issued at once, the same as for an empty first page.
        if (ServiceManager.getService(LoginService.class).isLogin()) {
            Cancelable pendingRequest = albumManager.fetchAlbums(page, pageSize, new AlbumManager.AlbumsCallback<List<VideoAlbum>>() {
                @Override
                public void onSuccess(List<VideoAlbum> results) {
                    SubsActivity.this.addPageAlbums(page, results);
                    SubsActivity.this.runRefresh();
                    // Page 1 sends none_data with the login prompt when empty and favourite_data
                    // otherwise; later pages send nothing.
                    if (page == 1 && results.isEmpty()) {
                        SubsActivity.this.showLoginPrompt();
                        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageName).block("none_data"));
                    }
                    if (page == 1 && !results.isEmpty()) {
                        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageName).block("favourite_data"));
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    SubsActivity.this.runRefresh();
                    Log.d("SubsDialog", "onFailure() called with: code = [" + errCode + "], msg = [" + errMsg + "]");
                    // Code 400 skips postRefreshLayout; other failures call it after runRefresh.
                    if (errCode != 400) {
                        SubsActivity.this.postRefreshLayout();
                    }
                }
            });
            tasks.add(pendingRequest);
        } else {
            runRefresh();
            showLoginPrompt();
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageName).block("none_data"));
        }
    }

    @Override
    public void showContent2() {
        super.showContent2();
        // Content shown while signed out keeps its tip view.
        if (ServiceManager.getService(LoginService.class).isLogin()) {
            clearTipView();
        }
    }

    @Override
    public void finish() {
        super.finish();
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageName).block("").rseat("back"), true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(AppContext.loadString(PersonalStringIds.subscribeTitleRes));
        albumManager = ServiceManager.getService(PersonalService.class).getPageFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().rpage(pageName));
    }

    @Override
    public boolean checkCanDoLoadMore(PtlFrameLayout parent, View mainView, View label) {
        // Answers false to every load-more check, whereas RecordActivity defers to the base class.
        return false;
    }

    @Override
    protected void deleteAlbums(final List<VideoAlbum> albums) {
        // The callback comes first and the albums follow as an array; on success
        // sendAlbumsMessage(albums) passes them on, and failures are only logged.
        Cancelable tempPendingRequest = albumManager.removeAlbums(new AlbumManager.AlbumsCallback<Void>() {
            @Override
            public void onSuccess(Void results) {
                SubsActivity.this.sendAlbumsMessage(albums);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.d("SubsDialog", "onFailure() called with: code = [" + errCode + "], msg = [" + errMsg + "]");
            }
        }, albums.toArray(new VideoAlbum[0]));
        tasks.add(tempPendingRequest);
    }

    @Override
    void finishActivity() {
        super.finishActivity();
        // Cancels every stored fetch and remove, then clears the list.
        for (Cancelable request : tasks) {
            request.cancel();
        }
        tasks.clear();
    }
}
