/*
 * Serializable child profile with id, name, birthday string and sex stored as an int code.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class Children implements Serializable {
    private static final long serialVersionUID = -7839372535927710537L;
    public String childId;
    public String childName;
    public int sex;
    public String birthday;
}
