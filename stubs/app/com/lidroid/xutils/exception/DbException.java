// Stand-in for DbException (library not served): a DbUtils operation that SQLite refused.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
