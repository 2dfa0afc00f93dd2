/*
 * Named area, held as the innermost level under CityBean's sub list.
 */
package com.tornevel.ddl.model;

public class AreaBean {
    public String name;
}
