/*
 * Form split into separate text-field and file-field lists.
 */
package com.tornevel.ddl.model;

import java.util.ArrayList;

public class FormInfoBean {
	public ArrayList<TextInfoBean> textInfos;// 文本域
	public ArrayList<FileInfoBean> fileInfos;// 文件域
}
