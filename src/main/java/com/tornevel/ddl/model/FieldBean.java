/*
 * Form field definition that can be passed between Android components as a Parcelable and can also
 * be serialized. It carries a required flag, type, description, display order, name and the value
 * the user entered.
 */
package com.tornevel.ddl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FieldBean implements Parcelable, Serializable{
	private static final long serialVersionUID = 1L;
	public boolean isRequired;//是否必填 
	public int fieldType;//字段类型
	public String fieldDesc;//描述
	public int displayOrder;//显示顺序
	public String fieldName;//字段名称
	public String fieldValue;//用户输入的字段值
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in createFromParcel exactly, so a new field has to
		// be added at the same position in both.
		dest.writeInt(isRequired ? 1 : 0);
		dest.writeInt(fieldType);
		dest.writeString(fieldDesc);
		dest.writeInt(displayOrder);
		dest.writeString(fieldName);
		dest.writeString(fieldValue);
	}
	
	public static final Parcelable.Creator<FieldBean> CREATOR = new Parcelable.Creator<FieldBean>() {

		@Override
		public FieldBean createFromParcel(Parcel source) {
			FieldBean cb = new FieldBean();
			// Any stored int other than 1 reads back as not required.
			cb.isRequired = (source.readInt() == 1);
			cb.fieldType = source.readInt();
			cb.fieldDesc = source.readString();
			cb.displayOrder = source.readInt();
			cb.fieldName = source.readString();
			cb.fieldValue = source.readString();
			return cb;
		}

		@Override
		public FieldBean[] newArray(int size) {
			return null;
		}

	};

}
