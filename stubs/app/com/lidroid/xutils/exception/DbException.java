// Stand-in for the unserved com.lidroid.xutils DbException: a DbUtils operation that SQLite refused.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
