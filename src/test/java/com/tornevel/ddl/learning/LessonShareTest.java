/*
 * Checks points for sharing, the teaching material form with its two photo sources, and the
 * learning time list with its paging and share mode. Tests seed the learning backend under its
 * monitor, drive the screens through clicks, pickers and for-result shadows, and read what the
 * backend recorded.
 */
package com.tornevel.ddl.learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.MyLearningActivity;
import com.tornevel.ddl.activity.learning.DDKeActivity;
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.activity.learning.LearningSnsActivity;
import com.tornevel.ddl.activity.learning.LearningTimeActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.view.common.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.TreeMap;

/** J33 share and teaching material, J34 learning time. */
public class LessonShareTest extends LearningTest {

	/** Twelve days of listening for the user: day d of May 2024, d minutes. */
	private static void listened(State.User u) {
		TreeMap<String, Integer> days = new TreeMap<>();
		for (int d = 1; d <= 12; d++)
			days.put(String.format("2024-05-%02d", d), d * 60);
		synchronized (backend()) {
			// The record is keyed by uid, so only the logged-in user sees these days.
			learning().seed.spendTime.put(u.uid, days);
		}
	}

	@Test
	public void aShareFromTheLessonEarnsItsPointsOnceADay() {
		State.User u = login();
		LevelListBean book = new LevelListBean();
		book.bookId = "12";
		book.bookPic = backend().fileUrl("book2.png");
		EnglishLearningDetailActivity lesson = start(EnglishLearningDetailActivity.class, new Intent().putExtra("LevelListBeans", book));
		click(lesson, R.id.rightImg);
		LearningSnsActivity sns = start(LearningSnsActivity.class, next(lesson));
		// The balance is read before sharing so the reward can be checked as a difference.
		int pt = u.ptValue;
		sns.shareWeiXiCircle(null);
		assertEquals("谢谢你的分享，点点乐送你5个点宝", text(dialog(), R.id.dialogContext));
		// The first share of the day adds 5 to ptValue.
		assertEquals(pt + 5, u.ptValue);
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		// A second share on the same day is thanked with 0 points.
		sns.shareWeiXi(null);
		assertEquals("谢谢你的分享，点点乐送你0个点宝", text(dialog(), R.id.dialogContext));
	}

	@Test
	public void teachingMaterialNeedsABookNameAndAPhotoAndSendsThePhotos() {
		State.User u = login();
		DDKeActivity ddke = start(DDKeActivity.class, new Intent());
		// The form checks the book name first and the photos after it, so each empty field raises
		// its own toast in this order.
		click(ddke, R.id.rightImg);
		assertEquals("书本名不能为空！", toast());
		type(ddke, R.id.phone, "英语 四年级上册");
		click(ddke, R.id.rightImg);
		assertEquals("请至少上传一张书籍的照片！", toast());

		click(ddke, R.id.getPicBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.takeCamera_btn).performClick();
		IntentForResult camera = shadowOf(ddke).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries an empty intent, so the picture has to exist at the temp photo
		// path before the result arrives.
		File photo = picture(Constant.TEMP_PHOTO);
		shadowOf(ddke).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		click(ddke, R.id.getPicBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto_btn).performClick();
		IntentForResult gallery = shadowOf(ddke).getNextStartedActivityForResult();
		// The gallery answers with a file URI to the same picture, which adds a second thumbnail.
		shadowOf(ddke).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(2, ddke.picFrame.getChildCount());

		click(ddke, R.id.rightImg);
		CustomDialog done = dialog();
		assertEquals("提交成功，我们会尽快与你联系", text(done, R.id.dialogContext));
		// The newest teaching material record at the backend holds the uid, the book name and both
		// uploaded files.
		JsonObject sent = learning().teachMat.get(learning().teachMat.size() - 1);
		assertEquals(u.uid, sent.get("uid").getAsString());
		assertEquals("英语 四年级上册", sent.get("book").getAsString());
		assertEquals(2, sent.getAsJsonArray("files").size());
		done.findViewById(R.id.dialogSureBtn).performClick();
		// Confirming the success dialog finishes the form.
		assertTrue(ddke.isFinishing());
	}

	@Test
	public void myLearningListsTheDaysPageByPageWithTheTotal() {
		listened(login());
		LearningTimeActivity time = start(LearningTimeActivity.class,
				new Intent().putExtra("title", context().getString(R.string.home_learning)));
		assertEquals("我的学习时长", text(time, R.id.titleTv));
		XListView list = time.findViewById(R.id.listView);
		// The first page holds 10 days, newest first, while the total covers all 12.
		waitFor(() -> adapter(list).getCount() == 10);
		assertEquals("我总共用时78分钟听英语", text(time, R.id.countTv));
		View newest = adapter(list).getView(0, null, list);
		assertEquals("2024-05-12", text(newest, R.id.dateTv));
		assertEquals("12分钟", text(newest, R.id.timeCountTv));
		// Opened this way, the screen is not in share mode: day share buttons are invisible and
		// the total is not clickable.
		assertEquals(View.INVISIBLE, newest.findViewById(R.id.shareBtn).getVisibility());
		assertFalse(time.findViewById(R.id.countTv).isClickable());

		// The footer loads the next page, which brings the last two days and ends with the oldest.
		list.getFooterView().performClick();
		waitFor(() -> adapter(list).getCount() == 12);
		assertEquals("2024-05-01", text(adapter(list).getView(11, null, list), R.id.dateTv));
	}

	@Test
	public void learningTimeInShareModeSharesTheTotalAndADay() {
		listened(login());
		MyLearningActivity mine = start(MyLearningActivity.class, new Intent());
		mine.jumpLearningTimeActivity(null);
		LearningTimeActivity time = start(LearningTimeActivity.class, next(mine));
		// Opened from MyLearning, the screen is in share mode with its own title.
		assertEquals("时间统计", text(time, R.id.titleTv));
		XListView list = time.findViewById(R.id.listView);
		waitFor(() -> adapter(list).getCount() == 10);

		click(time, R.id.countTv);
		// The total's share picker takes choice 0, and a day row's share button takes choice 1.
		// Both are expected to end in the thank-you dialog.
		pick(0);
		CustomDialog shared = dialog();
		assertTrue(text(shared, R.id.dialogContext).startsWith("谢谢你的分享"));
		shared.findViewById(R.id.dialogSureBtn).performClick();
		View day = adapter(list).getView(0, null, list);
		assertEquals(View.VISIBLE, day.findViewById(R.id.shareBtn).getVisibility());
		day.findViewById(R.id.shareBtn).performClick();
		pick(1);
		assertTrue(text(dialog(), R.id.dialogContext).startsWith("谢谢你的分享"));
	}
}
