/*
 * City node holding a name, an int type and its list of areas.
 */
package com.tornevel.ddl.model;

import java.util.ArrayList;

public class CityBean {
    public String name;
    public int type;
    public ArrayList<AreaBean> sub;
}
