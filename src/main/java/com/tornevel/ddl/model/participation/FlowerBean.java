/*
 * Holds a single integer count of flowers.
 */
package com.tornevel.ddl.model.participation;

/**
 * @ClassName: FlowerBean 
 * 
 */
public class FlowerBean {
	public int flowerNum;
}
