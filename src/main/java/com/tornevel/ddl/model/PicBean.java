/*
 * Plain pair of a picture name and its address.
 */
package com.tornevel.ddl.model;

public class PicBean {
    public String name;
    public String picUrl;
}
