/*
 * Child entry with id, name, gender and age, all kept as strings.
 */
package com.tornevel.ddl.model;

public class KidBean {
    public String kidId;
    public String kidName;
    public String kidGender;
    public String kidAge;
}
