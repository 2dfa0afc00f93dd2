package com.tornevel.ddl.model;

import java.io.Serializable;

/**
 * fieldType is a String here, unlike the int codes in FileInfoBean.
 */
public class FieldResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String fieldName;//字段名称
    public String fieldValue;//字段值,若为图片,则为空.
    public String filePathSmall;//图片路径小图
    public String filePath;//图片路径
    public String fieldDesc;//字段描述
    public String fieldType;//字段类型 0-文本 1-图片
}
