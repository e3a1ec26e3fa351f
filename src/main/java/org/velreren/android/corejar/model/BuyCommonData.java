package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/**
 * The common part of the buy tip: the content info line and the buy entries, whose info is the
 * button text.
 */
public class BuyCommonData implements Serializable {

    private static final long serialVersionUID = 1L;

    public ContentInfo contentInfo;
    public List<Purchase> purchases;
    public QiyiComBuyData qiyiComBuyData;

    /**
     * The buy layer data carried with the common data; null when the response has none.
     */
    public QiyiComBuyData getQiyiComBuyData() {
        return qiyiComBuyData;
    }

    /**
     * The line that says what the content is.
     */
    public static class ContentInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String info;
    }

    /**
     * One buy entry; info is its button text.
     */
    public static class Purchase implements Serializable {

        private static final long serialVersionUID = 1L;

        public String info;
    }
}
