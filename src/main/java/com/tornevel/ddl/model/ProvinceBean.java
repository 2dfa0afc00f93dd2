/*
 * Top level of the region tree: a province name, an int type and its cities.
 */
package com.tornevel.ddl.model;

import java.util.ArrayList;

public class ProvinceBean {
    public String name;
    public int type;
    public ArrayList<CityBean> sub;
}
