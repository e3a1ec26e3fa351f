package org.teldetix.video.qimo;

import androidx.annotation.Keep;

import hessian.Qimo;

import java.util.List;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.qimo.listener.IQimoResultListener;

@Keep
public interface IQimoService {

    int FAKE_POSITION = -99;

    int APP_EXIT_EVENT = 6;

    /**
     * The type values in this group are 1, 2, 3, 7, 8 and 9. DEV_UPDATE_EXTRA_CHECKOUT lacks the D
     * in its name but belongs to the same numbering.
     */
    String DEV_UPDATED_ACTION = "org.velreren.video.QIMO_UPDATED";
    String DEV_UPDATED_EXTRA_KEY = "type";
    String DEV_UPDATED_EXTRA_NETWORK_KEY = "good";
    int DEV_UPDATED_EXTRA_VALUE_DEVICES = 1;
    int DEV_UPDATED_EXTRA_VALUE_VIDEO = 2;
    int DEV_UPDATED_EXTRA_VALUE_NETWORKSTATUS = 3;
    int DEV_UPDATE_EXTRA_CHECKOUT = 7;
    int DEV_UPDATED_EXTRA_VALUE_CURRENT_DEVICE_CHANGED = 8;
    int DEV_UPDATED_EXTRA_VALUE_CURRENT_DEVICE_UPDATED = 9;

    String KPG_RECEIVED_ACTION = "org.velreren.video.KPG";

    /**
     * These values and APP_EXIT_EVENT take 4, 5 and 6, the gap in the DEV_UPDATED numbers. A new
     * value should stay distinct from all of them.
     */
    int MI_MIAOXIANG_PUSH_VIDEO = 4;
    int MI_MIAOXIANG_UPDATE_VIDEO = 5;

    String PLUGIN_EXBEAN_DATA_KEY = "data";
    String PLUGIN_EXBEAN_PACKAGE_KEY = "package";
    String PLUGIN_EXBEAN_RESULT_KEY = "result";

    String QIMO_CONFIG_FILENAME = "QimoConfig";
    String QIMO_CONFIG_KEY_QIYIID = "QimoConfig_QiyiID";

    //dialog is not visible
    int    CAST_PAGE_STATUS_NONE = 0;
    //show half-panel
    int    CAST_PAGE_STATUS_HALF_PANEL = 1;
    //show main panel
    int    CAST_PAGE_STATUS_MAIN_PANEL = 2;

    /**
     * 显示设备列表
     */
    int    CAST_PAGE_STATUS_DEVICE_PANEL = 3;

	
    /**
     * 协议类型：Qimo(cupid)
     */
    int PROTOCOL_QIMO = 0;
    /**
     * 协议类型：dlna
     */
    int PROTOCOL_DLNA = 1;
    /**
     * 协议类型：无连接
     */
    int PROTOCOL_NULL = -1;

    /**
     * 启动多屏服务
     */
    void startQimoDebug();

    /**
     * 停止多屏服务
     */
    void closeQimoDebug();

    /**
     * 半屏步骤： 开启投屏dialog后，回调半屏
     */
    void goBack();

    /**
     * 页面回调监听
     */
    public void    actionClick();
    /**
     * These page actions take no listener, so they report no result.
     */
    public void    actionSeek(float position,boolean isfinish);
    public void    actionVolume(boolean volumeUp);

    /**
     * 获取已连接设备列表
     * @return null 未连接设备，注意如果有服务端发现设备给异常抛出这里取不到数据
     */
    List<QimoDevicesDesc> getDeviceList();

    /**
     *  连接设备
     * @param id  设备uuid
     * @return 调用结果，  true成功，false服务未开启客户端Qimo代码未加载
     */
    boolean connectByUUID(String id, IQimoResultListener listener);

    /**
     * Qimo 投屏
     *
     */
    boolean push_V2(Qimo params, IQimoResultListener listener);

    /**
     * dlna 下随意播放
     */
    boolean dlnaPush(Qimo params, IQimoResultListener listener);

    /**
     * 播放器状态 dlna
     * @param listener 结果回调
     */
    boolean dlnaGetState(IQimoResultListener listener);

    /**
     * 播放  dlna
     * @param listener 结果回调
     */
    boolean dlnaPlay(IQimoResultListener listener);

    /**
     * 暂停  dlna
     * @param listener 结果回调
     */
    boolean dlnaPause(IQimoResultListener listener);

    /**
     * 停止  dlna
     * @param listener 结果回调
     */
    boolean dlnaStop(IQimoResultListener listener);

    /**
     * 获取当前音量  dlna
     * @param listener 结果回调
     */
    boolean dlnaGetVolume(IQimoResultListener listener);

    /**
     * 设置音量  dlna
     * @param listener 结果回调
     */
    boolean dlnaSetVolume(int volume, IQimoResultListener listener);

    /**
     * 进度条  dlna
     * @param listener 结果回调
     */
    boolean dlnaSeek(int millisecond, IQimoResultListener listener);

    /**
     * 获取进度
     * @param listener 接口回调
     */
    void getPosition_V2(IQimoResultListener listener);

    /**
     * 去广告
     * @param listener 接口回调
     */
    void skipQuery_V2(IQimoResultListener listener);

    /**
     * 清晰度
     * @param listener 接口回调
     */
    void changeResolution(String time, IQimoResultListener listener);

    /**
     * 切换音轨
     */
    void changeAudioLevel(int audioLevel, IQimoResultListener listener);
    /*
    * 切换音轨
    */
    void changeAudioTrack(int audioTrack, IQimoResultListener listener);

    /*
    * 切换播放模式
    */
    void changeView(int degree, IQimoResultListener listener);

    /**
     * 切换倍速
     */
    void changePlaySpeed(int speedType, IQimoResultListener listener);
    /**
     *设置系统音量
     */
    void setVolume(int volume, IQimoResultListener listener);
    //开始拖动进度条通知
    void seekingForward();
    //结束拖动进度条通知
    void seekingFinish();
    //开始快退
    void seekingBackward();

    //赚钱部分拖拽+播放一次通知
    void syncSeeking( int playTime);

    /**
     * 搜索设备
     */
    void search();

    /**
     * 发送耳机信号
     */
    void earphoneStart(IQimoResultListener listener);

    /**
     * Unlike earphoneStart and earphoneStop, this takes no listener.
     */
    void earphoneRequestFocus();
    /*
    * 取消发送耳机信号
    */
    void earphoneStop(IQimoResultListener listener);

    /**
     * 是否支持两倍速
     */
    boolean canPlaySpeed();

    /**
     * 断开投屏
     */
    void disconnect();

    /**
     * 设置投屏的检候来源
     */
    void setPushSource(String source);

    /**
     * 获取投屏设备详细信息
     */
    void queryOfflineDetail(IQimoResultListener listener);

    /**
     * Pushes field by field instead of taking a Qimo object. protocolType is an int, matching the
     * PROTOCOL_QIMO, PROTOCOL_DLNA and PROTOCOL_NULL constants above, and the outcome goes to
     * listener.
     */
    boolean push(String tvId, String resolution, long start_time, int audioLevel, String subType,
                 String btsSource, String cookie, String albumid, String vipTrunkId, String vlogId,
                 String flashVideoInfo, String sender, int protocolType, long timeout, IQimoResultListener listener);

    /**
     * 连接TV发送本地播放
     */
    boolean pushLocalVideo(Qimo params, String path, String title, String duration, int pos, IQimoResultListener listener);

    /**
     * 是否开启杜比
     */
    void setDolbyState(boolean isOpen,  IQimoResultListener listener);

    //goup投屏API
    /**
     * 获取连接的Goup
     */
    QimoDevicesDesc getConnectedLinkageDevice();
    /***
     *
     * @param categoryGroup @see Qimo.Category_xxx
     */
    List<QimoDevicesDesc> getDeviceListByCategory(int categoryGroup);
    /**
     *  speedup Seek
     * @param millisecond 进度毫秒数
     * @param listener 结果回调
     */
    void seekAccurate_V2(int millisecond, IQimoResultListener listener);

    /**
     *  设置弹幕
     * @param open 弹幕开关
     * @param listener 结果回调
     */
    boolean setDanmaku(boolean open,IQimoResultListener listener);
    /**
     * 投屏结束返回竖屏
     */
    void stopPlayingForNewTV();
    void pushVideoList(List<QimoVideoListItem> list, IQimoResultListener listener);
    /**
     * These getters return their value directly rather than through a listener.
     */
    QimoVideoDesc getVideoOfDevices();
    QimoDevicesDesc getConnectedDevice();
    /**
     * Takes no listener, so no result is reported.
     */
    void setSkipHeadTailEnable(boolean open);
}
