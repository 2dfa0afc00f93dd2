/*
 * Single database-backed store for Children records in "eagle.db", reached through getInstance.
 * saveChildrenList replaces the whole table, saveOrUpdate changes one record, and the find methods
 * read records back. Writes are synchronized on the instance; reads are not.
 */
package com.tornevel.ddl.dao.home;

import android.content.Context;

import com.tornevel.ddl.model.Children;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供对小孩info的操作
 */
public class ChildrenManager {

	private DbUtils db;

	private static ChildrenManager mInstance;

	/**
	 * Only the context from the first call opens the database; contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized ChildrenManager getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new ChildrenManager(context);
		}
		return mInstance;
	}

	@SuppressWarnings("deprecation")
	private ChildrenManager(Context context) {
		db = DbUtils.create(context, "eagle.db");
		db.configAllowTransaction(true);
		db.configDebug(false);
	}

	/**
	 * 保存Children信息
	 * 
	 * @param childrenList
	 * @throws DbException
	 */
	public synchronized void saveChildrenList(ArrayList<Children> childrenList)
			throws DbException {
		// Deletes every stored child before saving the new list, so the table ends up holding
		// exactly childrenList; an empty list leaves the table empty.
		db.deleteAll(Children.class);
		db.saveAll(childrenList);
	}

	/**
	 * 返回所有的Children
	 * 
	 * @return
	 * @throws DbException
	 */
	public List<Children> findAllChildren() throws DbException {
		List<Children> childrenList = db.findAll(Children.class);
		return childrenList;
	}

	public Children findFirst() throws DbException {
		Children children = db.findFirst(Children.class);
		return children;
	}

	public synchronized void saveOrUpdate(Children children)
			throws DbException {
		db.saveOrUpdate(children);
	}

	/**
	 * 根据childId查询小孩信息
	 * 
	 * @param childId
	 * @return
	 * @throws DbException
	 */
	public Children findChildren(String childId) throws DbException {
		return db.findFirst(Selector.from(Children.class).where("childId", "=",
				childId));
	}
	
	/**
	 * 是否存在小孩
	 * 
	 * @return ture 表示存在
	 * @throws DbException
	 */
	public boolean isExistChild() throws DbException {
		// findFirst returns null on an empty table, and that case is what the false result
		// reports.
		Children children = db.findFirst(Children.class);
		return children != null;
	}
}
