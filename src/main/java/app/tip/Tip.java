package app.tip;

/**
 * 提示框的通用接口
 */
public interface Tip {

    /**
     * 提示框类型
     */
    int getType();

    /**
     * 提示框显示的时长
     */
    long showDuration();

    /**
     * 提示框描述
     */
    String getDescription();

}
