/*
 * Carries one audio's address, play status and byte counts between processes as a Parcelable. Only
 * the url is set at construction; status and both lengths start at 0 until set.
 */
package com.tornevel.ddl.model.learning;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio of an AudioList; RemotAudioPlayerService writes its play status and download progress into it.
 */
public class AudioItem implements Parcelable {

	private String url;
	private int status;
	private long totalLength;
	private long loadedLongth;

	public AudioItem(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public long getLoadedLongth() {
		return loadedLongth;
	}

	public void setLoadedLongth(long loadedLongth) {
		this.loadedLongth = loadedLongth;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is url, status, totalLength, loadedLongth; createFromParcel reads them in
		// the same order, and the two must stay in step.
		dest.writeString(url);
		dest.writeInt(status);
		dest.writeLong(totalLength);
		dest.writeLong(loadedLongth);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel source) {
			// The url is read first because the constructor needs it; the other fields are then
			// assigned directly.
			AudioItem item = new AudioItem(source.readString());
			item.status = source.readInt();
			item.totalLength = source.readLong();
			item.loadedLongth = source.readLong();
			return item;
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
