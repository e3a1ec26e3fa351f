/*
 * Holds the state of one feed being published: ids, title, description, a list of image paths, a
 * map of image entities keyed by string, a text-only flag, a delete flag, and upload status and
 * progress. It is a mutable bean whose only logic is null-safe image counting. Status starts at
 * STATUS_START and changes only through setStatus, which stores any int as given.
 */
package org.velreren.video.module.qypage.exbean;

import adextra.AdExtraMap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 承载feed发布有关的数据类，如：feed编号、图片列表、上传状态、上传进度等
 */
public class FeedPublishEntity implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8508469756106674147L;
	private boolean isNeedDelete;
	private String qpId;
	private String userId;
	private String title;
	private ArrayList<String> imagePathList;
	private AdExtraMap<String, ImageEntity> imageEntities;
	private boolean isTextOnlyModel;
	private String description;
	/**
	 * feed的唯一标记
	 */
	private String feedId;
	/**
	 * 上传状态，初始值为0
	 */
	private int status = STATUS_START;
	/**
	 * Stored exactly as passed to setProgress; no range is enforced here.
	 */
	private int progress;
	public static final int STATUS_START = 0;

	/**
	 * 处理完成
	 */
	public static final int STATUS_FINISH = 1;

	public static final int STATUS_ERROR = 2;

	public static final int STATUS_PROCESSING = 3;

	/**
	 * 上传成功
	 */
	public static final int STATUS_UPLOAD_SUCCEED = 4;
	
	/**
	 * Only the two ids are set; the other references start null, the flags false, progress 0 and
	 * status STATUS_START.
	 */
	public FeedPublishEntity(String qpId, String feedId){
		this.qpId = qpId;
		this.feedId = feedId;
	}

	public String getQpId() {
		return qpId;
	}

	public void setQpId(String qpId) {
		this.qpId = qpId;
	}

	public String getFilePath(){
		return "";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<String> getImagePathList(){
		return imagePathList;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show through getImagePathList
	 * and getImageSize.
	 */
	public void setImagePathList(ArrayList<String> mImagePathList) {
		this.imagePathList = mImagePathList;
	}

	public AdExtraMap<String, ImageEntity> getImageEntities() {
		return imageEntities;
	}

	public void setImageEntities(AdExtraMap<String, ImageEntity> imageEntities){
		this.imageEntities = imageEntities;
	}

	/**
	 * Counts imagePathList only, returning 0 when it was never set; imageEntities is not
	 * consulted, so the two may disagree.
	 */
	public int getImageSize(){
		return imagePathList == null ? 0 : imagePathList.size();
	}

	public boolean isTextOnlyModel() {
		return isTextOnlyModel;
	}

	public void setTextOnlyModel(boolean textOnlyModel) {
		isTextOnlyModel = textOnlyModel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public int getStatus() {
		return status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * No check against the STATUS_ constants is made.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isNeedDelete() {
		return isNeedDelete;
	}

	public void setNeedDelete(boolean needDelete) {
		isNeedDelete = needDelete;
	}

	/**
	 * Writes the same feedId field as setFeedId, so it replaces the id given to the constructor.
	 */
	public void setFileId(String fileId){
		this.feedId = fileId;
	}

}
