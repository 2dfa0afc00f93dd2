package com.tornevel.ddl.model;

import java.util.ArrayList;

/**
 * children holds KidBean items; pt and ptValue are plain ints.
 */
public class UserInfoBean extends BaseServerResponseBean {
    public String username;// 用户名
    public String nickname;// 昵称
    public String phone;// 电话
    public String part;// 认领部位
    public String headIcon;// 头像地址
    public String city;// 所在城市
    public int pt;// 积分
    public int ptValue;// 修改手机号码可以领取的积分
    public ArrayList<KidBean> children;// 孩子集合
}
