/*
 * Server reply that adds a single point count, pt, to the base fields.
 */
package com.tornevel.ddl.model;

public class GetPTResultBean extends BaseServerResponseBean{
    public int pt;
}
