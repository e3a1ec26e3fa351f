package com.velreren.ivsdk.pingback;

import java.util.HashMap;
import java.util.Map;

/**
 * One pingback before it is sent: the page (rpage), the block and the seat (rseat) it concerns,
 * an optional action, and any other parameters. Every setter returns this, so a pingback is
 * built in one chain and handed to PingbackStatistics. Callers name the three main fields in
 * several ways ("rpage", "setPage", "setPlayMode", ...); each name below says which field it
 * sets.
 */
public class SpeakerPB2Statics {
    private String rpage;
    private String block;
    private String rseat;
    private String action;
    private String opType = "0";
    private final HashMap<String, String> others = new HashMap<>();

    public SpeakerPB2Statics() {
    }

    // ---- rpage ----

    public SpeakerPB2Statics rpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    public SpeakerPB2Statics setRpage(String rpage) {
        return rpage(rpage);
    }

    public SpeakerPB2Statics setRPage(String rpage) {
        return rpage(rpage);
    }

    public SpeakerPB2Statics page(String rpage) {
        return rpage(rpage);
    }

    public SpeakerPB2Statics setPage(String rpage) {
        return rpage(rpage);
    }

    public SpeakerPB2Statics withPage(String rpage) {
        return rpage(rpage);
    }

    /**
     * The player pages use the play mode as their rpage.
     */
    public SpeakerPB2Statics setPlayMode(String playMode) {
        return rpage(playMode);
    }

    /**
     * The page the event comes from, sent as the rpage.
     */
    public SpeakerPB2Statics setSource(String source) {
        return rpage(source);
    }

    // ---- block ----

    public SpeakerPB2Statics block(String block) {
        this.block = block;
        return this;
    }

    public SpeakerPB2Statics setBlock(String block) {
        return block(block);
    }

    public SpeakerPB2Statics withBlock(String block) {
        return block(block);
    }

    public SpeakerPB2Statics setPositionType(String block) {
        return block(block);
    }

    public SpeakerPB2Statics setEventId(String block) {
        return block(block);
    }

    public SpeakerPB2Statics setType(String block) {
        return block(block);
    }

    // ---- rseat ----

    public SpeakerPB2Statics rseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    public SpeakerPB2Statics setRseat(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setRSeat(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics seat(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setSeat(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setItem(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setValue(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics withValue(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setPosition(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setEvent(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setSubEvent(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setRateName(String rseat) {
        return rseat(rseat);
    }

    // ---- action and op type ----

    /**
     * Sent as the "a" parameter of an event pingback.
     */
    public SpeakerPB2Statics setAction(String action) {
        this.action = action;
        return this;
    }

    public SpeakerPB2Statics setOpType(String opType) {
        this.opType = opType;
        return this;
    }

    // ---- other parameters ----

    /**
     * Adds one parameter; a null key is ignored and a null value is sent empty.
     */
    public SpeakerPB2Statics addParam(String key, String value) {
        if (key != null) {
            others.put(key, value == null ? "" : value);
        }
        return this;
    }

    public SpeakerPB2Statics param(String key, String value) {
        return addParam(key, value);
    }

    public SpeakerPB2Statics putParam(String key, String value) {
        return addParam(key, value);
    }

    public SpeakerPB2Statics put(String key, String value) {
        return addParam(key, value);
    }

    /**
     * The "r" parameter, the id of the video concerned.
     */
    public SpeakerPB2Statics setR(String r) {
        return addParam("r", r);
    }

    /**
     * Adds every entry of the map; a null map adds nothing.
     */
    public SpeakerPB2Statics addOthers(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public SpeakerPB2Statics extras(Map<String, String> params) {
        return addOthers(params);
    }

    public SpeakerPB2Statics setExtras(Map<String, String> params) {
        return addOthers(params);
    }

    public SpeakerPB2Statics setParams(Map<String, String> params) {
        return addOthers(params);
    }

    // ---- getters ----

    public String getRpage() {
        return rpage;
    }

    public String getBlock() {
        return block;
    }

    /**
     * The seat; for an event given only by its action (the cast dialogs' buttons), the action
     * names the seat clicked.
     */
    public String getRseat() {
        return rseat != null ? rseat : action;
    }

    public String getAction() {
        return action;
    }

    public String getOpType() {
        return opType;
    }

    /**
     * The other parameters; the map itself, so changes to it are sent too.
     */
    public HashMap<String, String> getOthers() {
        return others;
    }

    @Override
    public String toString() {
        return "SpeakerPB2Statics{rpage=" + rpage + ", block=" + block + ", rseat=" + rseat
                + ", action=" + action + ", others=" + others + "}";
    }
}
