/*
 * Wraps a string-keyed HashMap of arbitrary objects with typed getters that fall back when the
 * stored value is missing or of another type.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MyTags implements Serializable{
	public static final String TAG = "MyTags";
	
	
	private static final long serialVersionUID = -8758996247138431444L;

	private Map<String, Object> myTag = new HashMap<String, Object>();
	
	public boolean containTag(String key) {
		return myTag.containsKey(key);
	}

	public boolean getBooleanTag(String key, boolean defaultValue) {
		boolean ret = defaultValue;
		Object value = myTag.get(key);
		// Returns defaultValue when the key is absent or holds a non-Boolean, such as a stored
		// "true" string.
		if (value instanceof Boolean) {
			ret = (Boolean)value;
		}
		
		return ret;
	}
	
	public Object getTag(String key) {
		return myTag.get(key);
	}
	public <T> T getTag(String key, Class<T> cl) {

		T tag = null;
		Object value = myTag.get(key);
		if (null != value)  {
			tag = (T) value;
			return tag;
		}
		else {
			return null;
		}
	}
	
	//返回null代表非String类型
	public String getStringTag(String key) {
		String ret = null;
		Object value = myTag.get(key);
		if (value instanceof String) {
			ret = (String)value;
		}
		return ret;
	}
	
	public void setTag(String key, Object tag){
		// A null value is stored too, so containTag then returns true while getTag returns null.
		myTag.put(key, tag);
	}
}
