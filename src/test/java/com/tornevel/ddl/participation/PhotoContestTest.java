/*
 * Tests the photo contest screen of event 103. They cover its waterfall list and sort menu, an
 * upload from the gallery or the camera, and the camera button hiding once the contest is not
 * running. They also cover paging in the full-screen viewer and the viewer's flower, save and
 * report actions. Every test opens OnlineActivity through open and waits through photos until the
 * list is full. Tests that change shared state, the event's status or OnlineActivity.pageNum, put
 * it back in a finally block so later tests see the defaults.
 */
package com.tornevel.ddl.participation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.OnlineActivity;
import com.tornevel.ddl.activity.participation.PhotoActivity;
import com.tornevel.ddl.activity.participation.UploadPhotoActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.PicBean;
import com.tornevel.ddl.stub.EventEndpoints.Pic;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.view.common.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

public class PhotoContestTest extends EventScreens {

	/**
	 * Waits until the list holds exactly as many photos as the backend has for event 103, so
	 * callers see every photo. A test that pages with fewer per page cannot use it.
	 */
	private static ListAdapter photos(OnlineActivity a) {
		XListView list = a.findViewById(R.id.list);
		waitFor(() -> adapter(list).getCount() == event("103").pics.size());
		return adapter(list);
	}

	@Test
	public void theWaterfallShowsThePhotosInTheChosenOrder() {
		OnlineActivity a = open(OnlineActivity.class, "103");
		photos(a);
		assertEquals("亲子秋游晒照片", text(a, R.id.event_title_tv));
		ListView sort = a.findViewById(R.id.sort_lv);
		// By the waits that follow, sort item 1 puts the backend's first photo first, item 2 the
		// one with the most flowers, and item 3 the newest by time.
		sort.performItemClick(null, 1, 0);
		waitFor(() -> ((PicBean) photos(a).getItem(0)).id.equals(event("103").pics.get(0).id));
		sort.performItemClick(null, 2, 0);
		waitFor(() -> ((PicBean) photos(a).getItem(0)).flowerNum == event("103").pics.stream().mapToInt(p -> p.flowerNum).max().getAsInt());
		sort.performItemClick(null, 3, 0);
		Pic newest = event("103").pics.stream().max((x, y) -> Long.compare(x.time, y.time)).get();
		waitFor(() -> ((PicBean) photos(a).getItem(0)).id.equals(newest.id));
		// the first page's answer loaded no further, empty page
		assertNull(toast());
	}

	@Test
	public void aPhotoSentFromTheCameraAppearsAfterTheUpload() {
		State.User u = login();
		OnlineActivity a = open(OnlineActivity.class, "103");
		photos(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.camera_img).getVisibility());
		// a gallery that has no path for the picture sends nothing to upload
		Uri none = Uri.parse("content://media/external/images/media/404");
		// Makes the content resolver's query for this uri return the empty cursor, so the picked
		// picture resolves to no file path.
		shadowOf(a.getContentResolver()).setCursor(none, noRow());
		click(a, R.id.camera_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto_btn).performClick();
		// Delivers the gallery pick as a successful result. The assertion after it requires that
		// nothing, such as an upload screen, was started.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(none));
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		click(a, R.id.camera_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.takeCamera_btn).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera's result carries no data, and picture is called with Constant.TEMP_PHOTO
		// before that result is delivered.
		picture(Constant.TEMP_PHOTO);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The intent the screen started for the upload is launched by hand so that the upload
		// screen can be driven.
		Intent publish = next(a);
		UploadPhotoActivity upload = start(UploadPhotoActivity.class, publish);
		type(upload, R.id.publish_edit, "我的照片");
		click(upload, R.id.rightImg);
		Dialog done = dialog();
		assertEquals("照片上传成功，获得10个点宝！", text(done, R.id.dialogContext));
		done.findViewById(R.id.dialogSureBtn).performClick();
		assertTrue(upload.isFinishing());
		// Hands result code 102 back to the contest screen, after which the list must show the new
		// photo.
		shadowOf(a).receiveResult(publish, 102, null);
		ListAdapter pics = photos(a);
		PicBean mine = null;
		for (int i = 0; i < pics.getCount(); i++) {
			if (((PicBean) pics.getItem(i)).picDesc.equals("我的照片"))
				mine = (PicBean) pics.getItem(i);
		}
		assertEquals(u.nickname, mine.nickname);
		assertEquals(64, mine.width);
	}

	@Test
	public void theCameraShowsOnlyForAContestInProgress() {
		synchronized (backend()) {
			// Changed under the backend's lock, the same lock the other shared-state changes take.
			event("103").status = 3;
		}
		try {
			OnlineActivity a = open(OnlineActivity.class, "103");
			photos(a);
			// The camera's visibility is checked only after a window focus change has been
			// delivered by hand.
			a.onWindowFocusChanged(true);
			assertEquals(View.GONE, a.findViewById(R.id.camera_img).getVisibility());
		} finally {
			synchronized (backend()) {
				// Put back to 2, the status under which the other tests expect the camera to show.
				event("103").status = 2;
			}
		}
	}

	/** Swipes the viewer on to the next picture. */
	private static void swipe(PhotoActivity photo) {
		// Presses at x 300, moves to 200 and lifts at 50 on the same row: a leftward drag of 250
		// pixels.
		View switcher = photo.findViewById(R.id.photoSw);
		long t = SystemClock.uptimeMillis();
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	@Test
	public void theViewerAsksForTheNextPageOnceWhileItComes() {
		// One photo per page means the viewer must ask for another page as soon as it moves past
		// the first photo.
		OnlineActivity.pageNum = 1;
		try {
			OnlineActivity a = open(OnlineActivity.class, "103");
			XListView list = a.findViewById(R.id.list);
			waitFor(() -> adapter(list).getCount() == 1);
			adapter(list).getView(0, null, list).performClick();
			PhotoActivity photo = start(PhotoActivity.class, next(a));
			// With the backend's lock held, the page asked for by the first swipe is still pending
			// when the second swipe comes.
			synchronized (backend()) {
				swipe(photo);
				swipe(photo);
				// the requests still out, counted without cancelling any
				int[] asked = { 0 };
				// The predicate counts the activityDetail requests in the queue. Because the count
				// is positive after incrementing, the comparison is false and nothing is
				// cancelled.
				HttpHelper.requestQueue.cancelAll(r -> r.getUrl().endsWith("activityDetail") && ++asked[0] < 0);
				// Two swipes while a page is on its way must leave a single request.
				assertEquals(1, asked[0]);
			}
		} finally {
			// Puts back the page size of 20 that the other tests assume.
			OnlineActivity.pageNum = 20;
		}
	}

	/** The pictures saved in the image directory. */
	private static List<String> saved() {
		// File.list returns null when the directory does not exist, so that case becomes an empty
		// list.
		String[] names = new File(Constant.BaseImagesDir).list((dir, name) -> name.endsWith(".jpg"));
		return names == null ? List.of() : List.of(names);
	}

	@Test
	public void thePhotoViewerSwipesSendsFlowersSavesAndReports() {
		State.User u = login();
		OnlineActivity a = open(OnlineActivity.class, "103");
		ListAdapter shown = photos(a);
		shown.getView(0, null, a.findViewById(R.id.list)).performClick();
		PhotoActivity photo = start(PhotoActivity.class, next(a));
		// The viewer opens on the tapped first photo and shows its flower count.
		assertEquals(String.valueOf(((PicBean) shown.getItem(0)).flowerNum), text(photo, R.id.flowers_btn));
		// Finds the backend's record of the second photo shown, so its counts and reports can be
		// read after the actions.
		Pic second = event("103").pics.stream().filter(p -> p.id.equals(((PicBean) shown.getItem(1)).id)).findFirst().get();
		swipe(photo);
		assertEquals(second.picDesc, text(photo, R.id.photo_text));
		int flowers = second.flowerNum;
		click(photo, R.id.flowers_btn);
		waitFor(() -> text(photo, R.id.flowers_btn).equals(String.valueOf(flowers + 1)));
		// The backend's own record must have gained the flower, not only the label.
		assertEquals(flowers + 1, second.flowerNum);
		photo.showMore(photo.findViewById(R.id.photo_text));
		PopupWindow menu = shadowOf(photo.getApplication()).getLatestPopupWindow();
		ListView items = menu.getContentView().findViewById(R.id.photo_dropdown_lv);
		// Lists the files before saving so the new file is the one name missing from this list.
		List<String> before = saved();
		// By the toasts that follow, menu item 0 saves the picture and item 1 reports it.
		items.performItemClick(null, 0, 0);
		waitFor(() -> "图片已保存到手机的图片目录".equals(toast()));
		File saved = new File(Constant.BaseImagesDir, saved().stream().filter(name -> !before.contains(name)).findFirst().get());
		// The picture's bytes come from what was uploaded during the run if there is any, or else
		// from the stub backend's bundled file.
		byte[] big = backend().uploaded(second.file);
		assertArrayEquals(big != null ? big : read("stubs/backend/data/files/" + second.file), read(saved.getPath()));
		photo.showMore(photo.findViewById(R.id.photo_text));
		items.performItemClick(null, 1, 0);
		waitFor(() -> "举报成功，我们会尽快处理".equals(toast()));
		assertTrue(second.reports.contains(u.uid));
	}
}
