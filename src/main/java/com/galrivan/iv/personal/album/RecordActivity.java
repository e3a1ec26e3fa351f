/*
 * Lists the user's play-history albums, loading pages from the PersonalService page-view
 * repository and deleting selected albums through it. Each repository task is kept in tasks and
 * cancelled in finishActivity. Every onResume fetches page 1 of cloud play records and passes them
 * to updateHistoryInfo, which refreshes currentAlbum and moves it to the front of the first
 * section. Observing ObservableSingleton.userInfoData lets a sign-in show the content again and
 * reset the resume pingback logic.
 */
package com.galrivan.iv.personal.album;

import app.album.AlbumListConverter;
import app.album2.AlbumRepository;
import app.context.AppContext;
import app.locator.ServiceManager;
import app.login5.LoginService;
import app.pingback.PingbackStatistics;
import app.playrecord.PlayRecord;
import app.playrecord2.CloudRecordHolder;
import app.startup.ObservableSingleton;
import app.tracking.TrackConstants;
import callbacks.ListCallback;
import playrecord.HistoryController;
import user.info.UserInfo2;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galrivan.iv.ivbase.provider.DataShareProvider;
import com.galrivan.iv.personal.PersonalStringIds;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.galrivan.iv.pt2.ptl.PtlFrameLayout;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordActivity extends AlbumBaseActivity {
    /**
     * Grows with every load and delete; it is emptied only in finishActivity, after each task is
     * cancelled.
     */
    private final List<AlbumRepository.Task> tasks = new ArrayList<>();
    private AlbumRepository repository;
    private String pageName = "history_page";
    /**
     * True until the first onResume finishes and set again on sign-in, so that resume skips its
     * data pingback.
     */
    private boolean firstResume = true;

    public RecordActivity() {
        super(TrackConstants.historyPage);
    }

    private void onLoginChanged(UserInfo2 userInfo) {
        // A null user, as posted by LogoutDialog after sign-out, is ignored here.
        if (userInfo != null) {
            showContent2();
            firstResume = true;
        }
    }

    // Refreshes the current album from the records and moves it to the front of the first section
    private void updateHistoryInfo(List<VideoAlbum> results) {
        Log.d("RecordDialog", "updateHistoryInfo size: " + results.size());
        // With no current album there is nothing to place, and the adapter is not refreshed.
        if (this.currentAlbum == null) {
            return;
        }
        // Copies play time and name from the first record with the same album id; if none matches,
        // the album keeps its old values but is still moved.
        for (VideoAlbum r : results) {
            if (r.getAlbumId() == this.currentAlbum.getAlbumId()) {
                this.currentAlbum.setPlaytime(r.getPlaytime());
                this.currentAlbum.setName(r.getName());
                break;
            }
        }
        List<VideoAlbum> secondSectionAlbums = null;
        // First section: a match is moved to index 0 of the same list. The break right after the
        // insert keeps the iterator from being used again on the changed list.
        AlbumSection section = this.sections.get(0);
        if (section != null && this.currentAlbum != null) {
            List<VideoAlbum> albums = section.albums;
            // Despite its name, this holds the first section's list; matches found in later
            // sections are inserted at its front.
            secondSectionAlbums = albums;
            for (Iterator<VideoAlbum> iterator = albums.iterator(); iterator.hasNext(); ) {
                VideoAlbum albumTmp = iterator.next();
                if (this.currentAlbum.equals(albumTmp)) {
                    iterator.remove();
                    albums.add(0, this.currentAlbum);
                    this.currentAlbum = null;
                    break;
                }
            }
        }
        AlbumSection secondSection = this.sections.get(1);
        // Reached with a match only if the first section did not hold the album; the match leaves
        // this section and goes to the front of the first one, if that section existed.
        if (secondSection != null && this.currentAlbum != null) {
            for (Iterator<VideoAlbum> iterator = secondSection.albums.iterator(); iterator.hasNext(); ) {
                VideoAlbum albumTmp = iterator.next();
                if (this.currentAlbum.equals(albumTmp)) {
                    iterator.remove();
                    if (secondSectionAlbums != null) {
                        secondSectionAlbums.add(0, this.currentAlbum);
                    }
                    this.currentAlbum = null;
                    break;
                }
            }
        }
        AlbumSection thirdSection = this.sections.get(2);
        // When the third section is missing or the album was already placed, the adapter is
        // refreshed and the search ends. Example: an album found in section 3 at index 2 is
        // removed there, inserted at index 0 of section 1, and currentAlbum is cleared before the
        // final refresh.
        if (thirdSection == null || this.currentAlbum == null) {
            this.adapter.refresh();
            return;
        }
        for (Iterator<VideoAlbum> iterator = thirdSection.albums.iterator(); iterator.hasNext(); ) {
            VideoAlbum albumTmp = iterator.next();
            if (this.currentAlbum.equals(albumTmp)) {
                iterator.remove();
                if (secondSectionAlbums != null) {
                    secondSectionAlbums.add(0, this.currentAlbum);
                }
                this.currentAlbum = null;
                break;
            }
        }
        this.adapter.refresh();
    }

    @Override
    protected void loadAlbums(final int page, int pageSize) {
        // Shows the loading view before the request; the callbacks call runRefresh on both
        // outcomes.
        this.networkView2.showLoading(0L);
        AlbumRepository.Task pendingRequest = repository.queryAlbums(page, pageSize, new AlbumRepository.AlbumsCallback<List<VideoAlbum>>() {
            @Override
            public void onSuccess(List<VideoAlbum> results) {
                RecordActivity.this.addPageAlbums(page, results);
                RecordActivity.this.runRefresh();
                // On page 1, an empty result shows the login prompt and sends none_data, while a
                // non-empty one sends history_data and shows the history prompt to a signed-out
                // user. Later pages send nothing.
                if (page == 1 && results.isEmpty()) {
                    RecordActivity.this.showLoginPrompt();
                    PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageName).block("none_data"));
                }
                if (page == 1 && !results.isEmpty()) {
                    PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageName).block("history_data"));
                    if (!ServiceManager.getService(LoginService.class).isLogin()) {
                        showHistoryPrompt();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                RecordActivity.this.runRefresh();
                Log.d("RecordDialog", "onFailure() called with: code = [" + errCode + "], msg = [" + errMsg + "]");
                // Error code 400 skips postRefreshLayout; any other failure calls it after
                // runRefresh.
                if (errCode != 400) {
                    RecordActivity.this.postRefreshLayout();
                }
            }
        });
        tasks.add(pendingRequest);
    }

    @Override
    public void showContent2() {
        super.showContent2();
        if (ServiceManager.getService(LoginService.class).isLogin()) {
            clearTipView();
        }
    }

    @Override
    public void finish() {
        super.finish();
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageName).block("").rseat("back"), true);
    }

    /**
     * On error this falls back to the records CloudRecordHolder already holds, so
     * updateHistoryInfo still runs; only success notifies DataShareProvider.
     */
    public void initRecords() {
        HistoryController.getInstance().getCloudRCByPage("initRC", 1, new ListCallback<PlayRecord>() {
            @Override
            public void onError(String code) {
                Log.d("RecordDialog", "onError: code: " + code);
                List<VideoAlbum> albumList = AlbumListConverter.toVideoAlbums(CloudRecordHolder.getInstance().getRecords());
                updateHistoryInfo(albumList);
            }

            @Override
            public void onSuccess(List<PlayRecord> results, String totalPage) {
                Log.d("RecordDialog", "onSuccess: results:" + results);
                List<VideoAlbum> albumList = AlbumListConverter.toVideoAlbums(results);
                updateHistoryInfo(albumList);
                DataShareProvider.notifyChanged(3);
            }
        }, true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(AppContext.loadString(PersonalStringIds.historyTitleRes));
        repository = ServiceManager.getService(PersonalService.class).getPageView();
        // Requests page 1 of cloud records with callbacks that ignore the outcome; onResume's
        // initRecords repeats the request and uses its results.
        HistoryController.getInstance().getCloudRCByPage("initRC", 1, new ListCallback<PlayRecord>() {
            @Override
            public void onSuccess(List<PlayRecord> results, String totalPage) {
            }

            @Override
            public void onError(String code) {
            }
        }, true);
        // Tied to this activity's lifecycle, so the activity stops receiving updates once it is
        // destroyed.
        ObservableSingleton.userInfoData.observe(this, userInfo -> RecordActivity.this.onLoginChanged(userInfo));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page places currentAlbum again using fresh
        // play records.
        initRecords();
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().rpage(pageName));
        // The first resume skips this, leaving the page-1 callback in loadAlbums to send the
        // history_data or none_data block; later resumes decide by the adapter's item count.
        if (!firstResume) {
            if (adapter.getItemCount() != 0) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageName).block("history_data"));
            } else {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageName).block("none_data"));
            }
        }
        firstResume = false;
    }

    @Override
    public boolean checkCanDoLoadMore(PtlFrameLayout parent, View mainView, View label) {
        return super.checkCanDoLoadMore(parent, mainView, label);
    }

    @Override
    protected void deleteAlbums(final List<VideoAlbum> albums) {
        LoginService loginService = ServiceManager.getService(LoginService.class);
        // The chosen albums go to repository.saveAlbums; on success sendAlbumsMessage(albums)
        // passes them on, and a failure is only logged.
        AlbumRepository.Task tempPendingRequest = repository.saveAlbums(albums, new AlbumRepository.AlbumsCallback<Void>() {
            @Override
            public void onSuccess(Void results) {
                RecordActivity.this.sendAlbumsMessage(albums);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.d("RecordDialog", "onFailure() called with: code = [" + errCode + "], msg = [" + errMsg + "]");
            }
        });

        tasks.add(tempPendingRequest);
    }

    @Override
    void finishActivity() {
        super.finishActivity();
        // Calls cancel on every stored task, finished or not, then clears the list.
        for (AlbumRepository.Task request : tasks) {
            request.cancel();
        }
        tasks.clear();
    }
}
