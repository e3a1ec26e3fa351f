package com.velreren.video.qsrbase;

/**
 *  命令的枚举类型
 */
public enum QYSExecType {

    BIND,                                   //链接建立
    START_APP,                              //启动app
    EXIT_APP,                               //退出app
    SEARCH,                                 //搜索
    BACK,                                   //返回
    PLAYBACK,                               //播放
    VIP,                                    //vip购买
    IS_FRONT,                               //是否前台

    PAUSE,                                  //暂停
    EPISODE,                                //选集
    FAST_FORWARD,                           //快进
    FAST_BACKWARD,                          //快退
    SEEK,                                   //跳转
    SPEED,                                  //倍速
    DOLBY,                                  //音效
    NEXT                                    //下一个
}
