/*
 * Mutable holder for the detail of the current video: album and Qipu ids, title, description, cast
 * list, collected flag and the media it belongs to. The class-only setters fill it, and consumers
 * then read it through IVPlayerDetail, whose only write is setCollected, so the collected flag is
 * the one value that can change through the interface.
 */
package iv.player.model;

import com.iqiyi.videoview.panelservice.albumdetail.CharacterForPad;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerDetail;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia;

import java.util.List;

public class PlayerDetailImpl implements IVPlayerDetail {

    /*当前视频后台专辑id*/
    private String albumId;

    /*当前视频Qipuid*/
    private String qipuId;

    /*当前视频后台视频名称*/
    private String title;

    /*视频详情*/
    private String desc;

    /*当前剧所有出演人员*/
    private List<CharacterForPad> allActors;

    /*是否收藏*/
    private boolean collected;

    /*当前详情对应的片源信息*/
    private IVPlayerMedia videoMedia;


    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    public List<CharacterForPad> getAllActors() {
        // Returns the stored list itself, so changes a caller makes to it are seen by every later
        // reader.
        return allActors;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getQipuId() {
        return qipuId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public IVPlayerMedia getVideoMedia() {
        return videoMedia;
    }

    @Override
    public boolean isCollected() {
        return collected;
    }

    @Override
    public void setCollected(boolean isCollected) {
        this.collected = isCollected;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAllActors(List<CharacterForPad> allActors) {
        // Keeps the caller's list reference without copying; a null list is stored as null.
        this.allActors = allActors;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVideoMedia(IVPlayerMedia videoMedia) {
        this.videoMedia = videoMedia;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
