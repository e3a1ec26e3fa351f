package com.galrivan.iv.ivcore.atmoslamp.excelParas;

/**
 * Description:按摩参数bean
 */
public class MasageBean {
    /**
     * Columns 15 to 17; location decides whether the bean is created.
     */
    public String location;//位置
    public String mode;//模式
    public String power;//强度
}
