package com.tornevel.ddl.model;

import java.io.Serializable;

/**
 * TrackJson leaves trackId, lontitude and latitude at their defaults.
 */
public class Track implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 虚拟_id:动态Id,图片地址,文章地址，图片并列数组 */
	public String trackId;
	/** 话题文章 */
	public String intro;
	/** 小图地址 */
	public String picUrl;
	/** 大图地址列表 */
	public String[] picList;
	/** 上传时间 */
	public String uploadTime;
	/** 作者 */
	public String author;
	/** 经度 */
	public double lontitude;
	/** 纬度 */
	public double latitude;
	/** 位置描述 */
	public String location;
	/** 审核状态 */
	public int status;
}
