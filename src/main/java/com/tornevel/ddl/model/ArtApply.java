/*
 * Serializable applicant record holding name, sex, age, city, phone and training class as strings,
 * plus the isRigisted flag.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class ArtApply implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String sex;
    public String age;
    public String city;
    public String phone;
    public String trainingClass;
    public boolean isRigisted;

}
