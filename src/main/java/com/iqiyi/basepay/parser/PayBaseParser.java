/*
 * Turns a payment response body into a model. The bytes are decoded with the given charset,
 * logged, parsed as a JSON object and handed to the subclass's parse(JSONObject). The model is
 * then stamped with the raw text unless the subclass already set one. Empty input, undecodable
 * bytes or malformed JSON gives null.
 */
package com.iqiyi.basepay.parser;

import app.pay.cashier.CommonUtils;

import net.rentarex.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public abstract class PayBaseParser<T extends PayBaseModel> extends JSONBaseModel implements ResponseParser<T>
{
	private static final String TAG = "PayParsers";

	private final String mLogCategory = getClass().getSimpleName();

	protected PayBaseParser()
	{
	}

	public final T parse(String response)
	{
		if(CommonUtils.isEmptyStr(response))
		{
			return null;
		}
		try
		{
			JSONObject obj = new JSONObject(response);
			T prn = parse(obj);
			// A dataString already set by the subclass is kept; only an empty one receives the
			// whole response.
			if(prn != null && CommonUtils.isEmptyStr(prn.getDataString()))
			{
				prn.setDataString(response);
			}
			return prn;
		}
		catch(JSONException e)
		{
			// Only JSONException is caught, so an unchecked exception thrown from a subclass's
			// parse(JSONObject) reaches the caller.
			Logger2.logError(e);
		}
		return null;
	}

	@Override
	public T parse(byte[] response,String charset)
	{
		String result = convertToString(response,charset);
		try{
			Logger2.logDebug(TAG,mLogCategory,"result = ",result);
		}catch (Exception e){
			Logger2.logError(e);
		}
		// A null from decoding is caught by the empty check in parse(String), which then returns
		// null.
		return parse(result);
	}

	public abstract T parse(JSONObject object);

	private String convertToString(byte[] byteData, String charset)
	{
		if(byteData == null)
		{
			return null;
		}
		String result = null;

		try
		{
			// An unsupported or null charset name throws, and the catch falls back to the platform
			// default charset.
			result = new String(byteData, charset);
		}
		catch(Exception e)
		{
			result = new String(byteData);
		}
		catch(OutOfMemoryError e){
			// out of memory: the result stays null
		}
		return result;
	}

}
