/*
 * Serializable wrapper holding the full list of grades, each with its books.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;
import java.util.List;

public class EnglishLevelsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<EnglishLevelBean> gradesAndBooks;
}
