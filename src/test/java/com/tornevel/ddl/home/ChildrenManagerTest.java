/*
 * Checks that ChildrenManager keeps children in the app database file eagle.db. saveChildrenList
 * replaces the whole stored list. saveOrUpdate rewrites the row with a matching childId or adds a
 * new one. Each step relies on the rows the previous save left, so the order of calls matters.
 */
package com.tornevel.ddl.home;

import static org.junit.Assert.*;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.dao.home.ChildrenManager;
import com.tornevel.ddl.model.Children;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ChildrenManagerTest extends AppTest {

	/**
	 * Builds a child whose sex and birthday are fixed, so that only the id and the name tell rows
	 * apart.
	 */
	private static Children child(String id, String name) {
		Children c = new Children();
		c.childId = id;
		c.childName = name;
		c.sex = 2;
		c.birthday = "2015-6-1";
		return c;
	}

	@Test
	public void childrenAreKeptInEagleDb() throws Exception {
		ChildrenManager m = ChildrenManager.getInstance(context());
		assertFalse(m.isExistChild());
		m.saveChildrenList(new ArrayList<>(Arrays.asList(child("1", "豆豆"), child("2", "乐乐"))));
		assertTrue(context().getDatabasePath("eagle.db").exists());
		assertEquals(2, m.findAllChildren().size());
		Children found = m.findChildren("2");
		assertEquals("乐乐 2 2015-6-1", found.childName + " " + found.sex + " " + found.birthday);

		// A second list replaces the first instead of adding to it, so two rows become one and
		// child "1" can no longer be found.
		m.saveChildrenList(new ArrayList<>(Arrays.asList(child("3", "天天"))));
		assertEquals(1, m.findAllChildren().size());
		assertNull(m.findChildren("1"));
		// Id "3" already exists, so its name is rewritten in place, while id "4" is new and is
		// added, which gives two rows.
		m.saveOrUpdate(child("3", "甜甜"));
		m.saveOrUpdate(child("4", "多多"));
		assertEquals(2, m.findAllChildren().size());
		assertEquals("甜甜", m.findChildren("3").childName);
		// The test expects findFirst to return the row with id "3", which was stored before id
		// "4".
		assertEquals("甜甜", m.findFirst().childName);
		assertTrue(m.isExistChild());
	}
}
