/*
 * Registration reply that can also be passed between Android components as a Parcelable. Only the
 * seven fields declared here are written to the parcel. The inherited success, errorcode and msg
 * are not written, so an unparcelled copy holds false, 0 and null in them.
 */
package com.tornevel.ddl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接口：用户注册服务器响应的Bean
 * 
 */
public class RegisterResultBean extends BaseServerResponseBean implements Parcelable{
    public String phone;
    public String pwd;
    public boolean exist; // 是否为新注册的用户，true:已存在用户，false：新注册用户
    public String uid; // 用户ID
    public boolean canGotPt;//是否可以领取积分（true:可以领取，false：不可以领取）
    public int pt;//可以领取的积分数
    public int setInfoPt;//完善个人资料可以领取的积分数
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(pwd);
        // Booleans travel as one byte each, 1 for true and 0 for false, and must keep the same
        // position on the reading side.
        dest.writeByte((byte) (exist ? 1 : 0));
        dest.writeString(uid);
        dest.writeByte((byte) (canGotPt ? 1 : 0));
        dest.writeInt(pt);
        dest.writeInt(setInfoPt);
    }
    public static final Parcelable.Creator<RegisterResultBean> CREATOR = new Creator<RegisterResultBean>() {

        @Override
        public RegisterResultBean[] newArray(int size) {
            return null;
        }

        @Override
        public RegisterResultBean createFromParcel(Parcel source) {
            RegisterResultBean bean = new RegisterResultBean();
            bean.phone = source.readString();
            bean.pwd = source.readString();
            // Any non-zero byte reads back as true.
            bean.exist = source.readByte()==0 ? false : true;
            bean.uid = source.readString();
            bean.canGotPt=source.readByte()==0 ? false : true;
            bean.pt=source.readInt();
            bean.setInfoPt=source.readInt();
            return bean;
        }
    };

}
