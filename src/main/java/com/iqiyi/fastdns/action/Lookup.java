package com.iqiyi.fastdns.action;

import com.iqiyi.fastdns.LookupHandler;
import com.iqiyi.fastdns.common.FastDnsException;
import com.iqiyi.fastdns.common.NativeHandle;
import com.iqiyi.fastdns.vo.AddrInfo;
import com.iqiyi.fastdns.vo.LookupRequest;

import java.util.ArrayList;

/**
 * c interface class definiation file.
 */
public final class Lookup extends NativeHandle {
	private LookupHandler handler = null;
	private long threadId = 0;
	private ArrayList<String> nsAddrs;
	private String hdAddr;
	private String serialID;

	/**
	 * constructor.
	 */
	public Lookup() {
		nsAddrs = new ArrayList<String>();
		serialID = "android-unknown";
	}
	
	private native long LookupCreate(String serialID, String[] nsAddrs, String hdAddr);
	private native AddrInfo LookupFind(long lookup, String type, String domain);
	private native void LookupPush(long lookup, String domain, String business);
	private native void LookupStop(long lookup);
	private native void LookupLoop(long lookup);
	
	/**
	* create native object.
	*/
	public void create() {
		// setHdAddr must be called first; an empty httpd address is rejected with code 6 before
		// any native call.
		if (hdAddr.isEmpty()) {
			throw new FastDnsException(6, "httpd addr empty");
		}
		// The native constructor takes a String[], so the nameserver list is copied in insertion
		// order; an empty list passes a zero-length array.
		String[] addrs = new String[nsAddrs.size()];
		int i = 0;
		for (String a:nsAddrs) {
			addrs[i++] = a;
		}
		try {
			obj = LookupCreate(serialID, addrs, hdAddr);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw new FastDnsException(12, "native not found");
		}
		// A zero handle means native creation failed; the object stays unusable and runLoop will
		// refuse it.
		if (obj == 0) {
			throw new FastDnsException(2, "create obj error");
		}
	}
	
	/**
	* add nameserver address.
	* @param s nameserver address in string format.
	*/
	public void addNsAddr(String s) {
		nsAddrs.add(s);
	}

	/**
	* set httpd address.
	* @param s httpd address in string format.
	*/
	public void setHdAddr(String s) {
		hdAddr = s;
	}

	/**
	* set request serial id.
	* @param id serialId.
	*/
	public void setSerialID(String id) {
		serialID = id;
	}

	/**
	* set lookup result handler.
	* JAVA only
	* @param lh lookup result handler.
	*/
	public void setHandler(LookupHandler lh) {
		handler = lh;
	}

	/**
	* stop lookup.
	*/
	public void stop() {
		if (obj != NativeHandle.INVALID_OBJECT) {
			try {
				LookupStop(obj);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
			// The handle is reset even if the native stop could not be linked, so a second stop()
			// is a no-op.
			obj = NativeHandle.INVALID_OBJECT;
		}
	}

	/**
	* request to lookup a domain.
	* @param lreq lookup request.
	*/
	public void pushRequest(LookupRequest lreq) {
		// A handler must be set before any request is pushed; this is the only place it is
		// checked.
		if (handler == null) {
			throw new FastDnsException(11, "handler null");
		}
		String domain = lreq.getDomain();
		String business = lreq.getBusiness();
		try {
			LookupPush(obj, domain, business);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw new FastDnsException(11, "native not found");
		}
	}

	/**
	* main loop, users should call it in their work threads.
	*/
	public void runLoop() {
		if (obj == NativeHandle.INVALID_OBJECT) {
			throw new FastDnsException(2, "lookup null");
		}
		// Remembers which thread entered the native loop, before the call is made.
		threadId = Thread.currentThread().getId();
		try {
			LookupLoop(obj);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw new FastDnsException(12, "native not found");
		}
	}
}
