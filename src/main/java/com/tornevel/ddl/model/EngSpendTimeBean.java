/*
 * One day's entry: a date string and the seconds spent on it.
 */
package com.tornevel.ddl.model;

public class EngSpendTimeBean {
    public String date;
    public int seconds;
}
