/*
 * Serializable pair of an activity id and its display name.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class VoteActivity implements Serializable {    
    private static final long serialVersionUID = 1L;
    public String activityId;
    public String activityName;
}
