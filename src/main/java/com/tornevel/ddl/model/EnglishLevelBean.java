/*
 * Serializable English grade with id, description, picture address and the list of books at that
 * grade.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EnglishLevelBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String gradeId;
    public String gradeDesc;
    public String gradePic;
    public ArrayList<LevelListBean> books;
}
