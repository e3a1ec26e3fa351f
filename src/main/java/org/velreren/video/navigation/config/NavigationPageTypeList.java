/*
 * Raw ArrayList whose instance initializer adds fourteen page type strings, so every new instance
 * starts with the same list in this order.
 */
package org.velreren.video.navigation.config;

import java.util.ArrayList;

class NavigationPageTypeList extends ArrayList
{
    {
        add("rec");
        add("nav");
        add("friend");
        add("my");
        add("find");
        add("discovery");
        add("vip");
        add("hot");
        add("player");
        add("follow");
        add("video");
        add("welcome");
        add("short");
        add("taodou");
    }
}
