/*
 * Serializable entry pairing title texts with an int picture reference and a web address.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class ArtGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public int picRes;
    public String itemTitle;
    public String webUrl;
    public String secondTitle;
}
