/*
 * Tests of the art troupe screens. The four group rows open web pages at the share address with
 * the user's uid. The students tab loads pictures twelve at a time, with a footer that loads more.
 * The apply tab leads either to an online form or to offline pictures. Helpers reach into the
 * fragment now in R.id.content, tap rows by building their views, and send multi-finger touches;
 * inTab, tap and refresh are reused by BeautifulBabyTest. form() fills and submits the online
 * form, and each field's error is checked separately.
 */
package com.tornevel.ddl.art;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.art.ArtActivity;
import com.tornevel.ddl.activity.art.ArtGroupActivity;
import com.tornevel.ddl.activity.art.OfflineApplyActivity;
import com.tornevel.ddl.activity.art.OnlineApplyActivity;
import com.tornevel.ddl.activity.art.OnlineApplyResultActivity;
import com.tornevel.ddl.activity.common.PhotoActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.fragment.PicFragment;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.view.common.XListView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J35 art troupe, J36 art application. */
public class ArtTest extends AppTest {

	/** The view of the tab's fragment now shown in the content frame. */
	static <T extends View> T inTab(FragmentActivity a, int id) {
		// A tab click commits its fragment transaction asynchronously. Idling runs it first, so
		// findFragmentById sees the new tab rather than the previous one.
		idle(0);
		return a.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(id);
	}

	/** Pulls the tab's list to refresh: its rows go at once, before the first page comes again. */
	static void refresh(FragmentActivity a, ListView list) {
		((XListView.IXListViewListener) a.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
		// Right after onRefresh only header and footer views remain. For example, one header and
		// one footer give a count of 2, proving the rows were dropped before the reload.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}

	/** Fingers at the given x, y pairs, the first of them at index 0. */
	private static void touch(View v, int action, float... xy) {
		// The floats come in pairs. For example, (100,100,105,100) gives two pointers: id 0 at
		// (100,100) and id 1 at (105,100). An odd trailing value is dropped by the integer
		// division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Down time and event time are 0, and pressure and size are 1. The action may carry a
		// pointer index in its upper bits, as the second finger's ACTION_POINTER_DOWN does.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Taps the row's view as the list shows it. */
	static void tap(ListView list, int position) {
		// The row is built anew from the inner adapter and clicked directly, bypassing the
		// ListView's item-click listener. This only works where getView itself sets the row's
		// click listener.
		adapter(list).getView(position, null, list).performClick();
	}

	@Test
	public void theGroupsOpenTheirPagesAndTheStudentsComeByTwelve() throws IOException {
		String uid = login().uid;
		String files = systemInfo().shareURL;
		ArtActivity art = start(ArtActivity.class, new Intent());
		String[] titles = { "艺术团动态", "艺术团简介", "课程设置", "师资力量" };
		for (int row = 0; row < titles.length; row++) {
			tap(art.findViewById(R.id.listView), row);
			ArtGroupActivity group = start(ArtGroupActivity.class, next(art));
			assertEquals(titles[row], text(group, R.id.titleTv));
			String url = shadowOf((WebView) group.findViewById(R.id.webView)).getLastLoadedUrl();
			// Each page URL must start with the share address and end with the page's .html
			// followed by uid, vsn and ctype=1, in that order.
			assertTrue(url, url.startsWith(files) && url.endsWith(".html?uid=" + uid + "&vsn=" + Constant.vsn + "&ctype=1"));
			assertTrue(page(url).contains("<title>" + titles[row] + "</title>"));
		}

		click(art, R.id.student);
		XListView students = inTab(art, R.id.listView);
		// Twelve rows are one full first page. A footer that stays visible means more can load;
		// its click below brings a 13th row and then hides the footer.
		waitFor(() -> adapter(students).getCount() == 12);
		assertEquals(View.VISIBLE, students.getFooterView().getVisibility());
		ImageView first = adapter(students).getView(0, null, students).findViewById(R.id.picImage);
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) first.getDrawable()).getBitmap().getHeight());
		students.getFooterView().performClick();
		waitFor(() -> adapter(students).getCount() == 13);
		assertEquals(View.GONE, students.getFooterView().getVisibility());
		tap(students, 12);
		PhotoActivity photo = start(PhotoActivity.class, next(art));
		// Row 12 is the 13th picture, so the pager must open on index 12.
		assertEquals(12, ((ViewPager) photo.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("安安 古筝", text(photo, R.id.bottomBar));
		// a pinch whose fingers land close together, then spread, leaves the picture as it was
		Fragment zoomable = PicFragment.newInstance(Constant.BaseLocation, Constant.BaseLocation, 0, 0, true);
		photo.getSupportFragmentManager().beginTransaction().add(zoomable, "pinch").commit();
		photo.getSupportFragmentManager().executePendingTransactions();
		View picture = ((ViewGroup) ((ViewGroup) zoomable.getView()).getChildAt(0)).getChildAt(0);
		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down 5 px from the first, with pointer index 1 shifted into the
		// action. The move then spreads the fingers to 150 px apart (x 50 and 200).
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 105, 100);
		touch(picture, MotionEvent.ACTION_MOVE, 50, 100, 200, 100);
		assertTrue(((Picture) adapter(students).getItem(12)).bigPic.endsWith("/files/art1.png"));
		refresh(art, students);
		// A refresh reloads only the first page, so the list settles at 12 rows, not 13.
		waitFor(() -> adapter(students).getCount() == 12);
	}

	private static OnlineApplyActivity form(String name, String age, String phone, int classIndex) {
		OnlineApplyActivity form = start(OnlineApplyActivity.class, new Intent());
		type(form, R.id.nameEdit, name);
		type(form, R.id.ageEdit, age);
		type(form, R.id.sexEdit, "女");
		type(form, R.id.cityEdit, "北京");
		type(form, R.id.contactEdit, phone);
		// A negative classIndex leaves the course unpicked; theOnlineFormChecksEachField uses this
		// to reach the toast case.
		if (classIndex >= 0) {
			click(form, R.id.selectClassBtn);
			pick(classIndex);
		}
		click(form, R.id.sureBtn);
		return form;
	}

	/** The apply tab of a new art screen, once it knows whether the user applied online. */
	private static ArtActivity applyTab() {
		ArtActivity art = start(ArtActivity.class, new Intent());
		click(art, R.id.apply);
		inTab(art, R.id.listView);
		// The wait also accepts no dialog at all, which covers an answer that arrived before the
		// first check.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return art;
	}

	@Test
	public void anOnlineApplicationShowsItsResultAndIsRememberedOfflineShowsPictures() {
		login();
		ArtActivity art = applyTab();
		tap(inTab(art, R.id.listView), 0);
		assertEquals(OnlineApplyActivity.class.getName(), next(art).getComponent().getClassName());
		// The expected course is read from the app's own array at index 1, the row that form(...,
		// 1) picks, so its text isn't written into the test.
		String course = context().getResources().getStringArray(R.array.art_class_list)[1];
		OnlineApplyActivity form = form("朵朵", "6", "13912345678", 1);
		// The form only finishes after the backend accepts it. Its next started intent is the one
		// that opens the result screen.
		waitFor(form::isFinishing);
		OnlineApplyResultActivity result = start(OnlineApplyResultActivity.class, next(form));
		assertEquals(course, text(result, R.id.classText));

		ArtActivity again = applyTab();
		tap(inTab(again, R.id.listView), 0);
		// On a new art screen, row 0 now opens the result screen directly, and every field is
		// recalled from the earlier submission.
		OnlineApplyResultActivity stored = start(OnlineApplyResultActivity.class, next(again));
		int[] ids = { R.id.nameText, R.id.ageText, R.id.sexText, R.id.cityText, R.id.contactText, R.id.classText };
		String[] values = { "朵朵", "6", "女", "北京", "13912345678", course };
		for (int i = 0; i < ids.length; i++)
			assertEquals(values[i], text(stored, ids[i]));

		tap(inTab(again, R.id.listView), 1);
		OfflineApplyActivity offline = start(OfflineApplyActivity.class, next(again));
		ListView pics = offline.findViewById(R.id.listView);
		waitFor(() -> pics.getAdapter() != null);
		assertEquals(2, pics.getAdapter().getCount());
		assertTrue(((Picture) pics.getAdapter().getItem(1)).bigPic.endsWith("/files/offline2.png"));
	}

	@Test
	public void theOnlineFormChecksEachField() {
		login();
		// Each case builds a fresh form that differs from the valid set in one field, then reads
		// that field's error.
		assertEquals("年龄只能填写数字", error(form("朵朵", "6岁", "13912345678", 0), R.id.ageEdit));
		assertEquals("请输入正确的手机号码", error(form("朵朵", "6", "12912345678", 0), R.id.contactEdit));
		assertEquals("请输入姓名", error(form("", "6", "13912345678", 0), R.id.nameEdit));
		form("朵朵", "6", "13912345678", -1);
		assertEquals("请选择报名课程", toast());
	}
}
