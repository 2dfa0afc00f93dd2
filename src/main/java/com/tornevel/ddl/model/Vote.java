/*
 * Serializable vote option with id, name, a picture that is empty by default, a vote count and
 * whether it was already voted.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class Vote implements Serializable {
    private static final long serialVersionUID = 1L;
    public String voteId;
    public String name;
    public String pic = "";
    public int voteNum;
    public boolean voted;
}
