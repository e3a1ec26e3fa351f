/*
 * Request parameters for a vplay call, built with the nested Builder and then read through getters
 * by IVPlay implementations. The constructor is package-private and copies each Builder field, so
 * outside the package build() is the way to get an instance. build() does no validation;
 * VPlayHelper checks the ids and fills an empty contentType. copyFrom lets a caller derive a
 * changed copy from an existing instance.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import app.player2.Preconditions;

public final class VPlayParam {

	private final String albumId;
	/**
	 * Not final, like passportAdapter, adId, cldPreviewId and ug, though only the constructor
	 * assigns these in this class.
	 */
	private String plistId;
	private final String tvId;
	private final String preTvId;
	private final String h5Url;
	private final String contentType;
	private final boolean needCommonParam;
	private final String rpage;
	private final String block;
	private final String s2;
	private final String s3;
	private IPassportAdapter passportAdapter;
	private int adId;
	private final String ylt;

	private String cldPreviewId;
	
	private int ug;
	public int getUg() {
		return ug;
	}

	public int getAdId() {
		return adId;
	}

	public String getYlt() {
		return ylt;
	}

	public IPassportAdapter getPassportAdapter() {
		return passportAdapter;
	}

	public String getS2() {
		return s2;
	}

	public String getS3() {
		return s3;
	}

	public String getRpage() {
		return rpage;
	}

	public String getBlock() {
		return block;
	}

	/**
	 * Takes plain field copies, so a later change to the Builder does not affect an instance
	 * already built, though the passportAdapter object itself is shared.
	 */
	VPlayParam(Builder builder) {
		this.albumId = builder.albumId;
		this.tvId = builder.tvId;
		this.preTvId = builder.preTvId;
		this.plistId = builder.plistId;
		this.contentType = builder.contentType;
		this.h5Url = builder.h5Url;
		this.needCommonParam = builder.needCommonParam;
		this.rpage = builder.rpage;
		this.block = builder.block;
		this.s2 = builder.s2;
		this.s3 = builder.s3;
		this.passportAdapter = builder.passportAdapter;
		this.adId = builder.adId;
		this.ylt = builder.ylt;
		this.cldPreviewId = builder.cldPreviewId;
		this.ug = builder.ug;
	}

	public String getContentType() {
		return contentType;
	}

	public String getH5Url() {
		return h5Url;
	}

	public boolean isNeedCommonParam() {
		return needCommonParam;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getTvId() {
		return tvId;
	}

	public String getPreTvId() {
		return preTvId;
	}

	public String getPlistId() {
		return plistId;
	}

	public String getCldPreviewId() {
		return cldPreviewId;
	}
	
	public static final class Builder {
		private String plistId;
		private String albumId;
		private String tvId;
		private String preTvId;
		private String contentType;
		private String h5Url;
		/**
		 * Defaults to true, unlike the other Builder fields, which start as null or 0.
		 */
		private boolean needCommonParam = true;
		private String rpage;
		private String block;
		private String s2;
		private String s3;
		private IPassportAdapter passportAdapter;
		private int adId;
		private String ylt;
		private String cldPreviewId;
		private int ug;

		/**
		 * Overwrites every field, including ones set earlier on this Builder, so call it first and
		 * apply changes afterwards; e.g. new Builder().tvId("a").copyFrom(p) ends with p's tvId.
		 */
		public Builder copyFrom(VPlayParam param) {
			// A null param is checked here before any getter is called on it.
			Preconditions.requireNonNull(param, "param couldn't be null.");

			this.albumId = param.getAlbumId();
			this.tvId = param.getTvId();
			this.preTvId = param.getPreTvId();
			this.plistId = param.getPlistId();
			// contentType is copied too, so the copy can still be overridden with contentType()
			// afterwards, as VPlayHelper does.
			this.contentType = param.getContentType();
			this.h5Url = param.getH5Url();
			this.needCommonParam = param.isNeedCommonParam();
			this.rpage = param.getRpage();
			this.block = param.getBlock();
			this.s2 = param.getS2();
			this.s3 = param.getS3();
			this.passportAdapter = param.getPassportAdapter();
			this.adId = param.getAdId();
			this.ylt = param.getYlt();
			this.cldPreviewId = param.getCldPreviewId();
			this.ug = param.getUg();

			return this;
		}

		public Builder albumId(String albumId) {
			this.albumId = albumId;
			return this;
		}

		public Builder tvId(String tvId) {
			this.tvId = tvId;
			return this;
		}

		public Builder preTvId(String preTvId) {
			this.preTvId = preTvId;
			return this;
		}

		public Builder plistId(String plistId) {
			this.plistId = plistId;
			return this;
		}

		public Builder contentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		public Builder h5Url(String h5Url) {
			this.h5Url = h5Url;
			return this;
		}

		public Builder needCommonParam(boolean needCommonParam) {
			this.needCommonParam = needCommonParam;
			return this;
		}

		public Builder rpage(String rpage) {
			this.rpage = rpage;
			return this;
		}

		public Builder block(String block) {
			this.block = block;
			return this;
		}

		public Builder s2(String s2) {
			this.s2 = s2;
			return this;
		}

		public Builder s3(String s3) {
			this.s3 = s3;
			return this;
		}

		public Builder passportAdapter(IPassportAdapter passportAdapter) {
			this.passportAdapter = passportAdapter;
			return this;
		}

		public Builder adId(int adId) {
			this.adId = adId;
			return this;
		}

		public Builder ylt(String ylt) {
			this.ylt = ylt;
			return this;
		}

		public Builder cldPreviewId(String cldPreviewId) {
			this.cldPreviewId = cldPreviewId;
			return this;
		}
		
		public Builder ug(int ug) {
			this.ug = ug;
			return this;
		}
		
		/**
		 * Each call creates a new VPlayParam holding the Builder's current values, so one Builder
		 * can produce several instances.
		 */
		public VPlayParam build() {
			return new VPlayParam(this);
		}
	}
}
