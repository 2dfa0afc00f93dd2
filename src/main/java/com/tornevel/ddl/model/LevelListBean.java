/*
 * Serializable book entry with id, name, picture address and two descriptive text strings.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class LevelListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bookId;
    public String bookName;
    public String bookPic;
    public String bookVDesc;
    public String bookDateDesc;
}
