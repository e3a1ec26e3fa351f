package com.iqiyi.qyverificationcenter.clound;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The switches of the verification center's behaviour collection: all_switch (0 turns it off),
 * switch_off (SDK versions for which it is off) and collect_off (per scene, the SDK versions for
 * which that scene is off).
 */
public class SwitchConfigBean {

    private int all_switch;
    private List<String> switch_off;
    private JsonObject collect_off;

    public int getAll_switch() {
        return all_switch;
    }

    public List<String> getSwitch_off() {
        return switch_off == null ? new ArrayList<String>() : switch_off;
    }

    public JsonObject getCollect_off() {
        return collect_off == null ? new JsonObject() : collect_off;
    }
}
