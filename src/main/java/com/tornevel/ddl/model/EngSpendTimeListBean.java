/*
 * Per-date time entries together with a separate totalSeconds figure.
 */
package com.tornevel.ddl.model;

import java.util.ArrayList;

public class EngSpendTimeListBean {
    public ArrayList<EngSpendTimeBean> data;
    public int totalSeconds;
}
