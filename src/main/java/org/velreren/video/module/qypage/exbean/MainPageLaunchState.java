package org.velreren.video.module.qypage.exbean;

/**
 * Each BARRIER constant shares its value with the TRIGGER constant of the same name; for example,
 * both PRELOAD_INDEX_PAGE_DATA constants hold 1. getValue() alone therefore cannot tell a barrier
 * from its trigger.
 */
public enum MainPageLaunchState {

    BARRIER_PRELOAD_INDEX_PAGE_DATA(1), // 预加载首页内容数据
    BARRIER_SET_THEME(2), // 主题设置
    BARRIER_INIT_NAVI_1(3), // [NAVI] 初始化逻辑 1
    BARRIER_INIT_NAVI_2(4), // [NAVI] 初始化逻辑 2
    BARRIER_INIT_NAVI_3(5), // [NAVI] 初始化逻辑 3
    BARRIER_INIT_NAVI_4(6), // [NAVI] 初始化逻辑 4
    BARRIER_INIT_NAVI_5(7), // [NAVI] 初始化逻辑 5
    BARRIER_INIT_NAVI_6(8), // [NAVI] 初始化逻辑 6
    BARRIER_INIT_NAVI_7(9), // [NAVI] 初始化逻辑 7
    BARRIER_CHECK_RECALL_USER(10), // 召回用户检查
    BARRIER_HANDLE_TOP_MENU_DATA(13),
    BARRIER_BIND_QY_HOME_DATA(14),
    BARRIER_INIT_HUGE_SCREEN_AD(15),
    BARRIER_REQUEST_QY_HOME_DATA_FIRST_TIME(21),

    TRIGGER_PRELOAD_INDEX_PAGE_DATA(1), // 预加载首页内容数据
    TRIGGER_SET_THEME(2), // 主题设置
    TRIGGER_INIT_NAVI_1(3), // [NAVI] 初始化逻辑 1
    TRIGGER_INIT_NAVI_2(4), // [NAVI] 初始化逻辑 2
    TRIGGER_INIT_NAVI_3(5), // [NAVI] 初始化逻辑 3
    TRIGGER_INIT_NAVI_4(6), // [NAVI] 初始化逻辑 4
    TRIGGER_INIT_NAVI_5(7), // [NAVI] 初始化逻辑 5
    TRIGGER_INIT_NAVI_6(8), // [NAVI] 初始化逻辑 6
    TRIGGER_INIT_NAVI_7(9), // [NAVI] 初始化逻辑 7
    TRIGGER_CHECK_RECALL_USER(10), // 召回用户检查
    TRIGGER_HANDLE_TOP_MENU_DATA(13),
    TRIGGER_BIND_QY_HOME_DATA(14),
    TRIGGER_INIT_HUGE_SCREEN_AD(15),
    /**
     * LICENSE_SHOW and LAUNCH_COMPLETE exist only as triggers and have no matching barrier.
     */
    TRIGGER_LICENSE_SHOW(20),
    TRIGGER_REQUEST_QY_HOME_DATA_FIRST_TIME(21),
    TRIGGER_LAUNCH_COMPLETE(999);

    /**
     * Holds the seven NAVI barriers in value order, 3 to 9.
     */
    public static MainPageLaunchState[] INIT_NAVI_BARRIERS = {
            BARRIER_INIT_NAVI_1,
            BARRIER_INIT_NAVI_2,
            BARRIER_INIT_NAVI_3,
            BARRIER_INIT_NAVI_4,
            BARRIER_INIT_NAVI_5,
            BARRIER_INIT_NAVI_6,
            BARRIER_INIT_NAVI_7
    };

    private final int value;

    MainPageLaunchState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
