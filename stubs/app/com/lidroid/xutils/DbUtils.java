// Stand-in for DbUtils (library not served): keeps objects in an SQLite database of the app. One table per class, one
// column per instance field (primitives, their boxes and String), the first field being the key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	private static final String TAG = "DbUtils";

	private final SQLiteDatabase db;
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		// Each call opens a new instance with its own record of created tables, while the library
		// hands back one cached instance per database name.
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** When allowed, saveAll stores all or nothing. */
	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	/** When on, each statement is logged. */
	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities.isEmpty()) {
			return;
		}
		String table = table(entities.get(0).getClass());
		if (allowTransaction) {
			db.beginTransaction();
		}
		try {
			for (Object entity : entities) {
				log("INSERT INTO " + table);
				db.insertOrThrow(table, null, values(entity));
			}
			if (allowTransaction) {
				db.setTransactionSuccessful();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (allowTransaction) {
				db.endTransaction();
			}
		}
	}

	/** Replaces the row with the same key, or adds one. */
	public void saveOrUpdate(Object entity) throws DbException {
		String table = table(entity.getClass());
		log("REPLACE INTO " + table);
		try {
			db.replaceOrThrow(table, null, values(entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		String table = table(entityType);
		log("DELETE FROM " + table);
		try {
			db.delete(table, null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return find(entityType, null, null, null);
	}

	/** null when the table has no row. */
	public <T> T findFirst(Class<T> entityType) throws DbException {
		List<T> list = find(entityType, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** null when no row matches. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = (List<T>) find(selector.getEntityType(), selector.getWhere(), selector.getWhereArgs(), "1");
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> find(Class<T> entityType, String where, String[] whereArgs, String limit) throws DbException {
		String table = table(entityType);
		log("SELECT FROM " + table + (where == null ? "" : " WHERE " + where));
		List<T> list = new ArrayList<T>();
		try (Cursor cursor = db.query(table, null, where, whereArgs, null, null, null, limit)) {
			while (cursor.moveToNext()) {
				T entity = entityType.getDeclaredConstructor().newInstance();
				for (Field field : fields(entityType)) {
					int i = cursor.getColumnIndexOrThrow(field.getName());
					if (!cursor.isNull(i)) {
						field.set(entity, read(cursor, i, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return list;
	}

	/** The table of the class, made on its first use. */
	private String table(Class<?> entityType) throws DbException {
		// The library takes the table name from a @Table annotation when the class has one, but
		// this stub always uses the class name.
		String table = entityType.getName().replace('.', '_');
		if (createdTables.contains(entityType)) {
			return table;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		List<Field> fields = fields(entityType);
		for (Field field : fields) {
			sql.append('"').append(field.getName()).append("\" ").append(columnType(field.getType()));
			// This stub keys the table on the first declared field, while the library keys on the
			// field marked @Id, or else on one named id or _id.
			sql.append(field == fields.get(0) ? " PRIMARY KEY, " : ", ");
		}
		sql.setLength(sql.length() - 2);
		sql.append(')');
		log(sql.toString());
		try {
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			throw new DbException(e);
		}
		createdTables.add(entityType);
		return table;
	}

	private static List<Field> fields(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : entityType.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static ContentValues values(Object entity) throws DbException {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(entity.getClass())) {
				values.putObject(field.getName(), field.get(entity));
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return values;
	}

	private static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		}
		return cursor.getString(i);
	}

	private void log(String statement) {
		if (debug) {
			Log.d(TAG, statement);
		}
	}
}
