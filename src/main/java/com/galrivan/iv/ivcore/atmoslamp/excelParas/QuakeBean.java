/*
 * Carries one row's vibration settings as raw cell text from columns ten to fourteen; XlsDataUtil
 * creates it only when the column-ten cell is non-blank.
 */
package com.galrivan.iv.ivcore.atmoslamp.excelParas;

/**
 * Description:震动参数bean
 */
public class QuakeBean {

    public String location;//震动位置
    public String mode;//震动模式
    public String times;//震动次数
    public String area;//震动区域
    public String power;//震动强度

    @Override
    public String toString() {
        return "QuakeBean{" +
                "location='" + location + '\'' +
                ", mode='" + mode + '\'' +
                ", times='" + times + '\'' +
                ", area='" + area + '\'' +
                ", power='" + power + '\'' +
                '}';
    }
}
