/*
 * Maps one styled element from JSON through fastjson, adding an id, a type and focus/unfocus
 * property maps to the inherited Property fields.
 */
package com.norlelor.tileui.style.model;

import androidx.annotation.Keep;

import java.util.Map;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class Element extends Property {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "focus")
    public Map<String, Object> focus;
    @JSONField(name = "unfocus")
    public Map<String, Object> unfocus;

	/**
	 * Prints only these four fields and none of the inherited Property fields; values are appended
	 * as they are, so a null id shows as "null" inside quotes.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"id\":\"").append(id).append("\",");
		builder.append("\"type\":\"").append(type).append("\",");
		builder.append("\"focus\":").append(focus).append(",");
		builder.append("\"unfocus\":").append(unfocus);
		builder.append("}");
		return builder.toString();
	}
	
}
