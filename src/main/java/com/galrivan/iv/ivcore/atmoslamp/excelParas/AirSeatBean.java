package com.galrivan.iv.ivcore.atmoslamp.excelParas;

/**
 * Description:空调出风口参数bean
 */
public class AirSeatBean {
    /**
     * Taken from column 18, which decides whether this bean is built at all.
     */
    public String location;//位置
    public String cOrH;//方向：冷风或热风
    public String power;//强度
}
