/*
 * Holds a command with host, path, command name, JSON parameters and a click URL. Besides getters
 * and setters, it only has a copy constructor.
 */
package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class IVCommand {

    /**
     *Host
     */
    private String host;
    /**
     *Path
     */
    private String path;
    /**
     *Command
     */
    private String command;
    /**
     *Params
     */
    private JsonObject param;
    /**
     * 点击链接
     */
    private String click_url;
    public IVCommand(){
    }
    /**
     * origin must be non-null. The strings are shared as immutable values, and param is duplicated
     * with Gson's deepCopy, so changes to one command's JSON do not reach the other.
     */
    public IVCommand( IVCommand origin){
        this.host = origin.host;
        this.path = origin.path;
        this.command = origin.command;
        this.param = origin.param == null ? null : origin.param.deepCopy();
        this.click_url = origin.click_url;
    }
    public String getClick_url() {
        return click_url;
    }

    public String getCommand() {
        return command;
    }

    public String getHost() {
        return host;
    }

    public JsonObject getParam() {
        return param;
    }

    public String getPath() {
        return path;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setParam(JsonObject param) {
        this.param = param;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
