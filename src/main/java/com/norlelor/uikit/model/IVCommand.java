/*
 * Serializable command description holding a host, a path, a command string and a JSON parameter
 * object, all filled through setters; the no-arg constructor leaves each field null.
 */
package com.norlelor.uikit.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Iv CommandModel
 */
public class IVCommand implements Serializable {
    private String host;
    private String path;
    /**
     * Returned by reference from getParam, so edits made through it change this command.
     */
    private JSONObject param;
    private String command;

    public IVCommand() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }


}
