package org.velreren.android.corejar.model.lannonia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A preview tip of a cinema (pay per view) video: the tip text, its template with clickable
 * parts (expand data), the content mark and the pingback statistics.
 */
public class LannoNiaPreviewTipData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tipsTemplateContent = "";
    public String tipsContent = "";
    public String contentMark = "";
    public List<LannoNiaExpandData> expandDataList = new ArrayList<>();
    public Map<String, String> statistics = new HashMap<>();

    public String getTipsTemplateContent() {
        return tipsTemplateContent;
    }

    /**
     * A clickable part of a tip: the text it replaces in the template, the text shown, whether it
     * is clickable, where it goes and its colour.
     */
    public static class LannoNiaExpandData implements Serializable {

        private static final long serialVersionUID = 1L;

        public String clickReplace = "";
        public String clickText = "";
        public String isClick = "";
        public String urlType = "";
        public String url = "";
        public String styleColor = "";
        public String rseat = "";
    }
}
