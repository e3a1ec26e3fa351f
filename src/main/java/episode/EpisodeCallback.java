package episode;

import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia;

import java.util.List;

/**
 * 分集数据获取完成回调接口
 */
public interface EpisodeCallback {
    /**
     * 分集数据获取成功
     * @param list 分集数据列表
     * @param isUpdata 是否更新
     */
    void onSuccess(List<IVPlayerMedia> list, int isUpdata);

    /**
     * 分集数据获取失败
     * @param payType 错误类型
     */
    void onError(int payType);
}
