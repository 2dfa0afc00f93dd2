/*
 * Describes an activity's summary (type, id, vote type, address, title, text, start and end times,
 * two images, a done flag and a status) and copies it through a Parcel. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.tornevel.ddl.model.participation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 活动listbean
 *
 */
public class EventBean implements Parcelable {

	/**
	 * 活动类型
	 */
	public String activityType;
	/**
	 * 活动id（表单报名：表单id，投票：投票活动id）
	 */
	public String activityId;
	/**
	 * 投票类型 0单选 1多选 2不限制
	 */
	public int voteType;
	/**
	 * 活动地址
	 */
	public String activityAddress;
	/**
	 * 活动标题
	 */
	public String activityTitle;
	/**
	 * 活动简介
	 */
	public String activityDetail;
	/**
	 * 活动开始时间
	 */
	public long activityStartdate;
	/**
	 * 活动结束时间
	 */
	public long activityEndtime;
	/**
	 * 小图片
	 */
	public String activityPicSmall;
	/**
	 * 大图片
	 */
	public String activityPic;

	/**
	 * 已报名
	 */
	public boolean hasDone;
	/**
	 * 0*未开始，1*进行中，2*已结束
	 */
	public int status;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order differs from the declaration order, and createFromParcel reads in
		// exactly this sequence. A new field must therefore be added at the same position in both
		// methods.
		dest.writeString(activityId);
		dest.writeString(activityType);
		dest.writeString(activityPicSmall);
		dest.writeString(activityAddress);
		dest.writeLong(activityStartdate);
		dest.writeLong(activityEndtime);
		dest.writeString(activityTitle);
		dest.writeString(activityDetail);
		// hasDone is stored as a single byte, 1 for true and 0 for false.
		dest.writeByte((byte) (hasDone?1:0));
		dest.writeInt(status);
		dest.writeInt(voteType);
		dest.writeString(activityPic);
	}
	
	public static final Parcelable.Creator<EventBean> CREATOR = new Parcelable.Creator<EventBean>() {
		@Override
		public EventBean[] newArray(int size) {
			return null;
		}
		@Override
		public EventBean createFromParcel(Parcel source) {
			// The creator always builds a plain EventBean. A subclass instance sent through a
			// Parcel therefore comes back without its own extra fields.
			EventBean bean = new EventBean();
			bean.activityId = source.readString();
			bean.activityType = source.readString();
			bean.activityPicSmall = source.readString();
			bean.activityAddress = source.readString();
			bean.activityStartdate = source.readLong();
			bean.activityEndtime = source.readLong();
			bean.activityTitle = source.readString();
			bean.activityDetail = source.readString();
			// Any nonzero byte reads back as true; for example 1 becomes true and 0 becomes false.
			bean.hasDone = source.readByte()==0?false:true;
			bean.status = source.readInt();
			bean.voteType = source.readInt();
			bean.activityPic = source.readString();
			return bean;
		}
	};
}
