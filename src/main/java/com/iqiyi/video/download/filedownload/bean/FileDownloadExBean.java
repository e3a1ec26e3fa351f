/*
 * Holds a download request or result that the core service's binder both accepts and returns: a
 * task id, one or many FileDownloadObject items, tags, file name, save path, status, error code, a
 * Bundle and an untyped extra. The parcel constructor and writeToParcel give it a fixed wire
 * order. extra is never written to the parcel, so a copy rebuilt from a parcel always has a null
 * extra.
 */
package com.iqiyi.video.download.filedownload.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadExBean implements Parcelable {
    private int taskId;
    private FileDownloadObject downloadObject;
    private List<FileDownloadObject> downloadObjects;
    private List<String> tags;
    private String fileName;
    private String savePath;
    private int status;
    private int errorCode;
    private Bundle bundle;
    private Object extra;
    /**
     * Android uses this CREATOR to rebuild instances from a Parcel, for example when the bean
     * crosses a binder call.
     */
    public static final Creator<FileDownloadExBean> CREATOR = new Creator<FileDownloadExBean>(){

        @Override
        public FileDownloadExBean createFromParcel(Parcel parcel) {
            return new FileDownloadExBean(parcel);
        }

        @Override
        public FileDownloadExBean[] newArray(int size) {
            return new FileDownloadExBean[size];
        }
    };

    public FileDownloadExBean() {
    }

    public FileDownloadExBean(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them (int, parcelable, list,
     * list, string, string, int, int, bundle); a change on one side only would shift every later
     * read.
     */
    protected FileDownloadExBean(Parcel parcel) {
        this.taskId = parcel.readInt();
        this.downloadObject = (FileDownloadObject)parcel.readParcelable(FileDownloadObject.class.getClassLoader());
        // readArrayList returns a raw ArrayList, so its element types are not checked here. A list
        // that was null when written comes back as null rather than empty.
        this.downloadObjects = parcel.readArrayList(FileDownloadObject.class.getClassLoader());
        this.tags = parcel.readArrayList(String.class.getClassLoader());
        this.fileName = parcel.readString();
        this.savePath = parcel.readString();
        this.status = parcel.readInt();
        this.errorCode = parcel.readInt();
        this.bundle = parcel.readBundle();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getTaskId() {
        return this.taskId;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public FileDownloadObject getDownloadObject() {
        return this.downloadObject;
    }

    public List<FileDownloadObject> getDownloadObjects() {
        return this.downloadObjects;
    }

    public Object getExtra() {
        return this.extra;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public int getStatus() {
        return this.status;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.taskId);
        // writeParcelable records the object's class name before its contents and accepts null,
        // which the constructor reads back with FileDownloadObject's class loader.
        parcel.writeParcelable(this.downloadObject, flags);
        parcel.writeList(this.downloadObjects);
        parcel.writeList(this.tags);
        parcel.writeString(this.fileName);
        parcel.writeString(this.savePath);
        parcel.writeInt(this.status);
        parcel.writeInt(this.errorCode);
        parcel.writeBundle(this.bundle);
    }

    public void setDownloadObject(FileDownloadObject fileDownloadObject) {
        this.downloadObject = fileDownloadObject;
    }

    public void setDownloadObjects(List<FileDownloadObject> list) {
        this.downloadObjects = list;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
