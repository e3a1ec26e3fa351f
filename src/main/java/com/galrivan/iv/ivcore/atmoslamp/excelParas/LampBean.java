/*
 * Carries one row's lamp settings as raw cell text from columns three to seven; AtmosBean's
 * toString embeds this toString, which prints each field quoted.
 */
package com.galrivan.iv.ivcore.atmoslamp.excelParas;

/**
 * Description:车灯参数bean
 */
public class LampBean {
    public String mode;//开关
    public String bright;//亮度
    public String color;//颜色
    public String fade;//渐变
    public String interval;//间隔

    @Override
    public String toString() {
        return "LampBean{" +
                "mode='" + mode + '\'' +
                ", bright='" + bright + '\'' +
                ", color='" + color + '\'' +
                ", fade='" + fade + '\'' +
                ", interval='" + interval + '\'' +
                '}';
    }
}
