/*
 * Holds power and mode strings for one air-conditioning spreadsheet entry.
 */
package com.galrivan.iv.ivcore.atmoslamp.excelParas;

/**
 * Description:空调参数bean
 */
public class AirBean {
    public String power;//功率
    public String mode;//模式
}
