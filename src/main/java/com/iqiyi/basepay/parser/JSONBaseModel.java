/*
 * Typed readers for org.json objects and arrays that fall back instead of failing, shared by the
 * payment models and parsers. Each two-argument reader passes a fixed default (false, 0, 0L or
 * empty string) to its three-argument overload. That overload returns the default when the object
 * is null, when the key is empty, or when the lookup throws, logging the exception. The readObj
 * and readArr variants have no explicit null check, so a null container throws inside the try, is
 * logged, and null comes back.
 */
package com.iqiyi.basepay.parser;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import app.pay.cashier.CommonUtils;
import app.logging.Logger2;

public abstract class JSONBaseModel implements Serializable
{
	
	protected boolean readBoolean(JSONObject jsonObject, String key)
	{
		return readBoolean(jsonObject, key, false);
	}
	
	protected int readInt(JSONObject jsonObject, String key)
	{
		return readInt(jsonObject, key, 0);
	}

	protected long readLong(JSONObject jsonObject, String key)
	{
		return readLong(jsonObject, key, 0L);
	}

	protected JSONObject readObj(JSONArray jsonArray, int index)
	{
		try
		{
			// optJSONObject gives null for an index out of range or an element that is not an
			// object; a null array throws here and is logged.
			return jsonArray.optJSONObject(index);
		}
		catch (Exception e)
		{
			Logger2.logError(e);
		}
		return null;
	}

	protected String readString(JSONObject jsonObject, String key)
	{
		return readString(jsonObject, key, "");
	}
	
	protected boolean readBoolean(JSONObject jsonObject, String key, boolean defaultValue)
	{
		// A missing object or an empty key goes straight to the default without logging anything.
		if (jsonObject != null && !CommonUtils.isEmptyStr(key))
		{
			try
			{
				return jsonObject.optBoolean(key, defaultValue);
			}
			catch (Exception e)
			{
				Logger2.logError(e);
			}
		}
		return defaultValue;
	}

	protected int readInt(JSONObject jsonObject, String key, int defaultValue)
	{
		if (jsonObject != null && !CommonUtils.isEmptyStr(key))
		{
			try
			{
				// optInt coerces numeric values, so a stored 3.9 reads as 3, while a value it
				// cannot convert yields defaultValue.
				return jsonObject.optInt(key, defaultValue);
			}
			catch (Exception e)
			{
				Logger2.logError(e);
			}
		}
		return defaultValue;
	}

	protected long readLong(JSONObject jsonObject, String key, long defaultValue)
	{
		if (jsonObject != null && !CommonUtils.isEmptyStr(key))
		{
			try
			{
				return jsonObject.optLong(key, defaultValue);
			}
			catch (Exception e)
			{
				Logger2.logError(e);
			}
		}
		return defaultValue;
	}

	protected JSONObject readObj(JSONObject jsonObject, String key)
	{
		try
		{
			return jsonObject.optJSONObject(key);
		}
		catch (Exception e)
		{
			Logger2.logError(e);
		}
		return null;
	}

	protected String readString(JSONObject jsonObject, String key, String defaultValue)
	{
		if (jsonObject != null && !CommonUtils.isEmptyStr(key))
		{
			try
			{
				// Only this path goes through nullToEmpty; the fallback below returns defaultValue
				// exactly as passed.
				return CommonUtils.nullToEmpty(jsonObject.optString(key, defaultValue));
			}
			catch (Exception e)
			{
				Logger2.logError(e);
			}
		}
		return defaultValue;
	}

	protected JSONArray readArr(JSONObject jsonObject, String key)
	{
		try
		{
			// Gives null when the key is absent or holds a non-array value, the same result as the
			// logged failure path.
			return jsonObject.optJSONArray(key);
		}
		catch (Exception e)
		{
			Logger2.logError(e);
		}
		return null;
	}
}
