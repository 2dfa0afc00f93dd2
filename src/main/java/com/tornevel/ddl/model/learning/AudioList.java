/*
 * Holds an ordered list of AudioItem entries and the index to play, and moves both through an
 * Android Parcel. writeToParcel stores the index and then the list, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.tornevel.ddl.model.learning;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class AudioList implements Parcelable{
	
	private int playIndex;
	private List<AudioItem> playList;
	
	public AudioList(){}

	public int getPlayIndex() {
		return playIndex;
	}

	public void setPlayIndex(int playIndex) {
		this.playIndex = playIndex;
	}

	public List<AudioItem> getPlayList() {
		return playList;
	}

	public void setPlayList(List<AudioItem> playList) {
		this.playList = playList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playIndex);
		// The list is written as a typed array after the index, so the reading constructor must
		// take the int first and the array second.
		dest.writeParcelableArray(playList.toArray(new AudioItem[playList.size()]), flags);
	}
	
	public AudioList(Parcel pl){
		playIndex = pl.readInt();
		// AudioItem's class loader lets the Parcel instantiate each stored item.
		Parcelable[] pars = pl.readParcelableArray(AudioItem.class.getClassLoader());
		// The generic Parcelable array is copied into an AudioItem[] and wrapped by Arrays.asList,
		// so the restored list has a fixed size and add or remove on it throws
		// UnsupportedOperationException.
		playList = Arrays.asList(Arrays.asList(pars).toArray(new AudioItem[pars.length]));
	}
	
	public static final Parcelable.Creator<AudioList> CREATOR = new Parcelable.Creator<AudioList>() {
		public AudioList createFromParcel(Parcel source) {
			return new AudioList(source);
		}

		public AudioList[] newArray(int size) {
			return new AudioList[size];
		}
	};
	
}
