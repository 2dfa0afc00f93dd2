/*
 * Opens the grade list, a grade's books and a book's lesson screen, following each started intent
 * with next() and waiting for the asynchronous loads. The parser test checks, with single-quoted
 * JSON, that modules become title rows followed by their items, and that a single bad field
 * rejects the whole reply.
 */
package com.tornevel.ddl.learning;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.activity.learning.EnglishLevelslistActivity;
import com.tornevel.ddl.activity.learning.EnglishlistActivity;
import com.tornevel.ddl.json.LearningJson;
import com.tornevel.ddl.model.LearnItemVO;
import com.tornevel.ddl.view.common.XListView;

import org.junit.Test;

import java.util.ArrayList;

/** J30 grades and books; LearningJson's flattening of modules and items. */
public class EnglishBooksTest extends LearningTest {

	@Test
	public void gradesTwoARowOpenTheirBooksAndABookItsLesson() {
		EnglishLevelslistActivity levels = start(EnglishLevelslistActivity.class, new Intent());
		XListView grades = levels.findViewById(R.id.levelslist);
		waitFor(() -> adapter(grades) != null);
		// The grade list shows two grades to a row, and the last row fills only its first slot.
		assertEquals(2, adapter(grades).getCount());
		View last = adapter(grades).getView(1, null, grades);
		assertEquals(View.VISIBLE, last.findViewById(R.id.levelhorizontalone).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.levelhorizontaltwo).getVisibility());

		// Clicking a grade's image opens its book list, titled with that grade.
		adapter(grades).getView(0, null, grades).findViewById(R.id.imageView1).performClick();
		EnglishlistActivity books = start(EnglishlistActivity.class, next(levels));
		assertEquals("三年级", text(books, R.id.titleTv));
		XListView bookList = books.findViewById(R.id.levelslist);
		assertEquals(2, adapter(bookList).getCount());
		View book = adapter(bookList).getView(0, null, bookList);
		assertEquals("英语 三年级上册", text(book, R.id.textView1));
		assertEquals("2013年6月第1版", text(book, R.id.textView3));

		book.findViewById(R.id.rllayout).performClick();
		EnglishLearningDetailActivity lesson = start(EnglishLearningDetailActivity.class, next(books));
		assertEquals("三年级上册 课本录音", text(lesson, R.id.titleTv));
		// Five rows are expected, title rows included, and row 3 is the title of the second
		// module.
		waitFor(() -> lesson.englishLearningDetailAdapter.getCount() == 5);
		assertEquals("Module 2 My family", ((LearnItemVO) lesson.englishLearningDetailAdapter.getItem(3)).name);
	}

	@Test
	public void modulesFlattenToTitleRowsAndItemsNumberedWithinTheirModule() {
		LearningJson json = new LearningJson();
		ArrayList<LearnItemVO> rows = json.jsonLearningList("{'success':true,'modules':["
				+ "{'moduleName':'M1','items':[{'itemId':'1','page':3,'itemName':'Unit1','duration':40,'fileUrl':'u1','fileSize':'100'},"
				+ "{'itemId':'2','itemName':'Unit2','fileSize':'7'}]},"
				+ "{'moduleName':'M2','items':[{'itemId':'3','page':5,'itemName':'Unit3','fileSize':'9'}]}]}");
		assertEquals(5, rows.size());
		assertTrue(rows.get(0).isTitle);
		assertEquals("M1", rows.get(0).name);
		// An item's name is built as "第{page}页  {itemName}". Row 2 has no page, so it reads 0.
		assertEquals("第3页  Unit1", rows.get(1).name);
		assertEquals(1, rows.get(1).index);
		// fileSize is parsed to totalLength and duration becomes allTime.
		assertEquals(100, rows.get(1).totalLength);
		assertEquals(40, rows.get(1).allTime);
		// The index counts items within their module, so the first item of the second module, row
		// 4, gets index 1 again.
		assertEquals("第0页  Unit2", rows.get(2).name);
		assertEquals(2, rows.get(2).index);
		assertTrue(rows.get(3).isTitle);
		assertEquals(1, rows.get(4).index);

		// A fileSize that is not a number makes the whole result null.
		assertNull(json.jsonLearningList("{'success':true,'modules':[{'moduleName':'M','items':[{'fileSize':'big'}]}]}"));
		assertNull(json.jsonLearningList("{'success':false,'msg':'没有这本书'}"));
		assertEquals("没有这本书", json.errorMsg);
	}
}
