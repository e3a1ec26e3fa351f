package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitles of the open video and the one showing, both as the core's JSON read by Gson
 * and as Subtitle choices for the UI.
 */
public class SubtitleInfo {

    private SubTitleGson mAllSubTitles;
    private SubTitleItemGson mCurrentSubTitle;

    public SubTitleGson getAllSubTitles() {
        return mAllSubTitles;
    }

    public void setAllSubTitles(SubTitleGson allSubTitles) {
        this.mAllSubTitles = allSubTitles;
    }

    public SubTitleItemGson getCurrentSubTitle() {
        return mCurrentSubTitle;
    }

    public void setCurrentSubTitle(SubTitleItemGson currentSubTitle) {
        this.mCurrentSubTitle = currentSubTitle;
    }

    /**
     * The single-language subtitles followed by the two-language ones, in the core's order;
     * empty when there are none.
     */
    public List<Subtitle> getAllSubtitles() {
        List<Subtitle> result = new ArrayList<>();
        if (mAllSubTitles != null) {
            addAll(result, mAllSubTitles.subtitle);
            addAll(result, mAllSubTitles.primary_lang);
        }
        return result;
    }

    private static void addAll(List<Subtitle> result, List<SubTitleItemGson> items) {
        if (items == null) {
            return;
        }
        for (SubTitleItemGson item : items) {
            if (item != null) {
                result.add(new Subtitle(item.type));
            }
        }
    }

    /**
     * The subtitle showing, or null when none is.
     */
    public Subtitle getCurrentSubtitle() {
        return mCurrentSubTitle == null ? null : new Subtitle(mCurrentSubTitle.type);
    }

    @Override
    public String toString() {
        return "SubtitleInfo{all=" + mAllSubTitles + ", current=" + mCurrentSubTitle + '}';
    }
}
