/*
 * Describes one picture entry: URLs, ids, description, the uploader's avatar and nickname, flower
 * count, and height and width.
 */
package com.tornevel.ddl.model.participation;

import java.io.Serializable;

/**
 * @ClassName: PicBean 
 * 
 */
public class PicBean implements Serializable {
	/**
	 * The fixed version id keeps serialized forms readable across builds while field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String bigPicUrl;
	/**文件名(不包含后缀)*/
	public String id;
	/**投票图片id*/
	public String picId;
	public String picDesc;
	public String picUrl;
	/**用户头像*/
	public String headIcon;
	/**用户昵称*/
	public String nickname;
	/**花数*/
	public int flowerNum;
	public int height;
	public int width;
}
