/*
 * Mutable value object describing one playable media item: titles, ids, source code, start
 * progress, content and download types, images, order in the album, the linked detail and the
 * available and current definitions. Setters fill it and IVPlayerMedia readers consume it. Only
 * the two definition setters belong to the interface, so code holding just the interface can
 * switch definitions but nothing else. Equality and hashing treat two instances as the same source
 * when sourceCode, qipuId and albumId match, whatever their titles, progress or definitions.
 */
package iv.player.model;

import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerDefinition;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerDetail;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia;

import java.util.List;
import java.util.Objects;

public class PlayerMediaImpl implements IVPlayerMedia {

    /*当前视频长标题*/
    private String title;
    /*当前视频短标题*/
    private String shortTitle;
    /*当前视频子标题*/
    private String subTitle;
    /*当前视频Qipuid*/
    private String qipuId;
    /*当前视频后台专辑id*/
    private String albumId;
    /*当前片源code*/
    private long sourceCode;
    /*起播进度*/
    private long startProgress;
    /*当前片源内容分类*/
    private int contentType;
    /*图标id*/
    private String iconId;
    /*当前影片发行时间*/
    private String publishTime;
    /*详情相关*/
    private IVPlayerDetail detail;
    /*图片url*/
    private String pic;

    private String screenSize;

    private String fstFrmCov;

    /**
     * The current definition and the list are stored independently; nothing here checks that the
     * current one appears in the list, and either may be null.
     */
    private IVPlayerDefinition currentDefinition;
    private List<IVPlayerDefinition> definitionList;

    private int downloadType;

    /*视频在专辑中次序*/
    private int order;

    private int chnId;


    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    public int getChnId() {
        return chnId;
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public IVPlayerDefinition getCurrentDefinition() {
        return currentDefinition;
    }

    @Override
    public List<IVPlayerDefinition> getDefinitionList() {
        // Hands out the stored list reference, so edits by the caller change this object's list.
        return definitionList;
    }

    @Override
    public IVPlayerDetail getDetail() {
        return detail;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public String getFstFrmCov() {
        return fstFrmCov;
    }

    @Override
    public String getIconId() {
        return iconId;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public String getPic() {
        return pic;
    }

    @Override
    public String getPublishTime() {
        return publishTime;
    }

    @Override
    public String getQipuId() {
        return qipuId;
    }

    @Override
    public String getScreenSize() {
        return screenSize;
    }

    @Override
    public String getShortTitle() {
        return shortTitle;
    }

    @Override
    public long getSourceCode() {
        return sourceCode;
    }

    @Override
    public long getStartProgress() {
        return startProgress;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * 是否是同一个片源
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class rather than instanceof, so a subclass instance never
        // equals a PlayerMediaImpl even with the same ids.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PlayerMediaImpl other = (PlayerMediaImpl) obj;
        // Only three fields decide identity; e.g. two items with sourceCode 7, qipuId "a" and
        // albumId "b" are equal even if their titles, startProgress or definitions differ.
        if (sourceCode != other.sourceCode) {
            return false;
        }
        // Objects.equals treats two null ids as equal, so items whose qipuId and albumId are both
        // null match on sourceCode alone.
        if (!Objects.equals(qipuId, other.qipuId)) {
            return false;
        }
        if (!Objects.equals(albumId, other.albumId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields equals compares, so equal objects get equal hashes;
        // changing any of them through a setter after the object is placed in a HashMap or HashSet
        // makes it unfindable there.
        return Objects.hash(qipuId, albumId, sourceCode);
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDetail(IVPlayerDetail detail) {
        this.detail = detail;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setFstFrmCov(String fstFrmCov) {
        this.fstFrmCov = fstFrmCov;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setSourceCode(long sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setStartProgress(long startProgress) {
        this.startProgress = startProgress;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setCurrentDefinition(IVPlayerDefinition currentDefinition) {
        // Part of IVPlayerMedia, so any holder of the interface can switch the definition; the
        // definition list is not consulted.
        this.currentDefinition = currentDefinition;
    }

    @Override
    public void setDefinitionList(List<IVPlayerDefinition> definitionList) {
        // Stores the given list reference as is.
        this.definitionList = definitionList;
    }


    @Override
    public String toString() {
        // Prints every field, including the detail through its own toString; the label and the
        // m-prefixed keys differ from the class and field names, so search logs for those strings.
        return "IVPlayerMediaImpl{" +
                "title='" + title + '\'' +
                ", shortTitle='" + shortTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", qipuId='" + qipuId + '\'' +
                ", albumId='" + albumId + '\'' +
                ", sourceCode=" + sourceCode +
                ", startProgress=" + startProgress +
                ", contentType=" + contentType +
                ", iconId='" + iconId + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", detail=" + detail +
                ", pic='" + pic + '\'' +
                ", screenSize='" + screenSize + '\'' +
                ", fstFrmCov='" + fstFrmCov + '\'' +
                ", mCurrentDefinition=" + currentDefinition +
                ", mDefinitionList=" + definitionList +
                ", mDownloadType=" + downloadType +
                ", mOrder=" + order +
                ", mChnId=" + chnId +
                '}';
    }
}
