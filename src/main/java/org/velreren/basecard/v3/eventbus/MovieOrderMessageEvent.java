/*
 * An event for the subscription list's edit mode: the string constants name its actions, such as
 * entering or leaving edit mode, choosing or cancelling items to delete, and updating the bottom
 * bar. It carries two string ids, a live flag, and the counts of selected and total items. Each
 * setter returns this, so a sender can set several fields in one chained call.
 */
package org.velreren.basecard.v3.eventbus;

public class MovieOrderMessageEvent extends BaseMessageEvent<MovieOrderMessageEvent> {
    /**
     * 退出编辑态
     */
    public static final String EXIT_EDIT_STATE = "EXIT_EDIT_STATE";

    /**
     * 无订阅内容切换编辑态
     */
    public static final String EMPTY_STATE_PAGE = "EMPTY_STATE_PAGE";

    /**
     * 有订阅内容切换编辑态
     */
    public static final String NO_EMPTY_STATE_PAGE = "NO_EMPTY_STATE_PAGE";

    /**
     * 进入编辑态
     */
    public static final String ENTER_EDIT_STATE = "ENTER_EDIT_STATE";

    /**
     * 编辑态已选数量变化
     */
    public static final String CHOOSE_NUM_TO_DEL = "CHOOSE_NUM_TO_DEL";

    /**
     * 选择订阅到del
     */
    public static final String CHOOSE_ORDER_TO_DEL = "CHOOSE_ORDER_TO_DEL";

    /**
     * 取消选择选择订阅到del
     */
    public static final String CANCEL_CHOSEN_ORDER_TO_DEL = "CANCEL_CHOSEN_ORDER_TO_DEL";

    /**
     * 更新底部栏
     */
    public static final String UPDATE_BOTTOM_TIPS = "UPDATE_BOTTOM_TIPS";

    private String officalId;//id
    private String qipuId;//qipuid
    /**
     * Count of items chosen for deletion, set through setDelNum.
     */
    private int delNum;
    private boolean isLive;

    /**
     * Total item count, carried alongside delNum so that receivers get both numbers in one event.
     */
    private int totalNum;
    private Object loginBean;


    public int getDelNum() {
        return delNum;
    }

    public Object getLoginBean() {
        return null;
    }

    public String getOfficalId() {
        return officalId;
    }

    public String getQipuId() {
        return qipuId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * Returns the same event so that calls such as setDelNum(2).setTotalNum(5) can be chained.
     */
    public MovieOrderMessageEvent setDelNum(int num) {
        this.delNum = num;
        return this;
    }

    public MovieOrderMessageEvent setIsLive(boolean isLive) {
        this.isLive = isLive;
        return this;
    }

    public MovieOrderMessageEvent setLoginBean(Object loginBean) {
        return this;
    }

    public MovieOrderMessageEvent setOfficalId(String officalId) {
        this.officalId = officalId;
        return this;
    }

    public MovieOrderMessageEvent setQipuId(String qipuId) {
        this.qipuId = qipuId;
        return this;
    }

    public MovieOrderMessageEvent setTotalNum(int totalNum) {
        this.totalNum = totalNum;
        return this;
    }


}
