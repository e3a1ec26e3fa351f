/*
 * Serializable data holder for one feedback FAQ entry; string fields start empty rather than null,
 * except exInfo, and each _tw field holds the traditional-Chinese counterpart of its unsuffixed
 * field.
 */
package com.galrivan.iv.feedback.model;

import java.io.Serializable;

public class FeedbackFaqBean implements Serializable {

    public int id;
    public String question = "";//播放问题
    public String config_type = "";//配置类型
    public String reserved_scene = "";//需保留的场景
    public String reserved_contact = "";//需保留的联系方式

    public String question_tw = "";//播放问题中文繁体
    public String reserved_scene_tw = "";//需保留的场景中文繁体
    public String reserved_contact_tw = "";//需保留的联系方式中文繁体

    public String version = "";//版本
    public String platform = "";//平台
    public int selected_default = 0;//选中了的
    public int order_id;
    public int question_type;
    public String exInfo;


}
