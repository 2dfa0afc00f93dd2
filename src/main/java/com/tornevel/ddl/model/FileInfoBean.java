/*
 * One file-area form value: int field type, field name and value.
 */
package com.tornevel.ddl.model;

public class FileInfoBean {
    public int fieldType;// 字段类型 1)文本类型,2)图片(文件)
    public String fieldName;// 字段名称
    public String fieldValue;

}
