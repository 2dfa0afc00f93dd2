/*
 * Carries one answer option of a checkpoint question as five strings and copies them field by
 * field through a Parcel.
 */
package com.tornevel.ddl.model.participation;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerOptionBean implements Parcelable{

	public String delete_flag;
	public String id;
	public String question_image;
	public String question_option;
	public String question_option_key;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the fields in exactly this sequence, so the two lists must stay
		// aligned. Swapping two writes would silently put each value into the other field instead
		// of failing.
		dest.writeString(delete_flag);
		dest.writeString(id);
		dest.writeString(question_image);
		dest.writeString(question_option);
		dest.writeString(question_option_key);
	}
	
	public static final Parcelable.Creator<AnswerOptionBean> CREATOR = new Parcelable.Creator<AnswerOptionBean>() {
		@Override
		public AnswerOptionBean[] newArray(int size) {
			return null;
		}
		@Override
		public AnswerOptionBean createFromParcel(Parcel source) {
			// Builds a fresh bean and fills it in write order: delete_flag, id, question_image,
			// question_option, question_option_key.
			AnswerOptionBean bean = new AnswerOptionBean();
			bean.delete_flag = source.readString();
			bean.id = source.readString();
			bean.question_image = source.readString();
			bean.question_option = source.readString();
			bean.question_option_key = source.readString();
			return bean;
		}
	};
	
}
