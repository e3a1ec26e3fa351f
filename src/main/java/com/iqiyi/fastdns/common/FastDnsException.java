/*
 * Unchecked exception that carries a numeric error code and a text, both changeable after
 * construction. The text is stored only in errinfo and never passed to super(), so getMessage()
 * returns null; the text-only constructor uses code 0.
 */
package com.iqiyi.fastdns.common;

public final class FastDnsException extends java.lang.RuntimeException {
	private static final long serialVersionUID = 1L;
	private int errnum;
	private String errinfo;
	public FastDnsException(int errnum) {
		super();
		this.errinfo = "";
		this.errnum = errnum;
	}
	
	public FastDnsException(int errnum, String errmsg) {
		super();
		this.errnum = errnum;
		this.errinfo = errmsg;
	}
	
	public FastDnsException(String errmsg) {
		super();
		this.errnum = 0;
		this.errinfo = errmsg;
	}
	
	public String getErrinfo() {
		return errinfo;
	}
	
	public int getErrnum() {
		return errnum;
	}
	
	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
	
	public void setErrnum(int errnum) {
		this.errnum = errnum;
	}
}
