/*
 * Filter over BizModel entries that logs each model together with the platform, cid, aid and tvid
 * set through its setters, then accepts it; the model's criteria are read and discarded.
 */
package app.danmaku.biz;

import app.danmaku4.Filter;
import danmaku.util.DanmakuLog;

public class BizFilter<T> implements Filter<BizModel<T>> {
    /**
     * Stays -1 until setCid is called, and appears only in the log line.
     */
    private int cid = -1;
    private String platform;
    private String tvid;
    
    private String aid;

    @Override
    public boolean matches(BizModel<T> bizModel) {
        DanmakuLog.log("[danmaku][bizcenter]", "filter checking %s", bizModel);
        DanmakuLog.log("[danmaku][bizcenter]", "current info (platform %s, cid %d, aid %s, tvid %s)", this.platform, this.cid, this.aid, this.tvid);
        bizModel.getCriteria();
        return true;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }
}
