package com.iqiyi.fastdns.vo;

import com.iqiyi.fastdns.common.FastDnsException;

/**
 * format of request send to lookup.
 * java only.
 */
public final class LookupRequest {
	private String domain;
	private String type;
	private String business;
	private String racingUri;
	private int racingPort;
	private String racingProto;
	private boolean racingRandID;
	private String racingCheck;

	/**
	 * Defaults are port 80, "http", random ids on and type "A". Domain and business have no
	 * default and must be set.
	 */
	public LookupRequest() {
		domain = null;
		business = null;
		racingUri = null;
		racingPort = 80;
		racingProto = "http";
		racingRandID = true;
		racingCheck = null;
		type = new String("A");
	}

	/**
	 * Unset required fields throw code 9 instead of returning null. pushRequest reads domain and
	 * business, so a missing one fails there.
	 */
	public String getBusiness() {
		if (business == null) {
			throw new FastDnsException(9, "business not set");
		}
		return business;
	}

	public String getDomain() {
		if (domain == null) {
			throw new FastDnsException(9, "domain not set");
		}
		return domain;
	}
	
	public String getRacingCheck() {
		return racingCheck;
	}
	
	public int getRacingPort() {
		return racingPort;
	}
	
	public String getRacingProto() {
		return racingProto;
	}
	
	public String getRacingUri() {
		return racingUri;
	}

	public String getType() {
		if (type == null) {
			throw new FastDnsException(9, "type not set");
		}
		return type;
	}

	/**
	* set lookup business name.
	* @param s sub product name to lookup.
	*/
	public void setBusiness(String s) {
		business = s;
	}

	/**
	* set lookup domain.
	* @param s domain name to lookup.
	*/
	public void setDomain(String s) {
		domain = s;
	}
	
	/**
	* set racing check.
	* @param s check value.
	*/
	public void setRacingCheck(String s) {
		racingCheck = s;
	}

	/**
	* set port of bandwidth-racing.
	* @param n port of integer.
	*/
	public void setRacingPort(int n) {
		racingPort = n;
	}
	
	/**
	* set protocol of bandwidth-racing.
	* @param s protocol name.
	*/
	public void setRacingProto(String s) {
		racingProto = s;
	}

	/**
	* set is random ids.
	* @param set is random ids or not.
	*/
	public void setRacingRandID(boolean set) {
		racingRandID = set;
	}

	/**
	* set target urls.
	* @param s target urls.
	*/
	public void setRacingUri(String s) {
		racingUri = s;
	}

	/**
	* set type of domian.
	* @param s lookup domain type, can be "A" or "AAAA".
	*/
	public void setType(String s) {
		// The check ignores case, but the string is stored exactly as given, so "aaaa" is kept in
		// lowercase. A null argument throws NullPointerException.
		String upper = s.toUpperCase();
		switch (upper) {
			case "A":
			case "AAAA":
			{
				type = s;
			} break;
			default:
				// Anything other than A or AAAA is rejected with code 10, and the previous type is
				// kept.
				throw new FastDnsException(10, "invalid domain type");
		}
	}
}
