package com.tornevel.ddl.learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.MyLearningActivity;
import com.tornevel.ddl.activity.learning.DDKeActivity;
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.activity.learning.LearningSnsActivity;
import com.tornevel.ddl.activity.learning.LearningTimeActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.view.common.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** J33 share and teaching material, J34 learning time. */
public class ShareTest extends LearningTest {

	private static void pick(int item) {
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		shadowOf(choices).performItemClick(item);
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
		int pt = u.ptValue;
		sns.shareWeiXiCircle(null);
		waitFor(() -> dialogText().contains("送你"));
		assertEquals("谢谢你的分享，点点乐送你5个点宝", dialogText());
		assertEquals(pt + 5, u.ptValue);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogSureBtn).performClick();
		sns.shareWeiXi(null);
		waitFor(() -> dialogText().contains("送你"));
		assertEquals("谢谢你的分享，点点乐送你0个点宝", dialogText());
	}

	@Test
	public void teachingMaterialNeedsABookNameAndAPhotoAndSendsThePhotos() throws Exception {
		State.User u = login();
		DDKeActivity ddke = start(DDKeActivity.class, new Intent());
		click(ddke, R.id.rightImg);
		assertEquals("书本名不能为空！", toast());
		((EditText) ddke.findViewById(R.id.phone)).setText("英语 四年级上册");
		click(ddke, R.id.rightImg);
		assertEquals("请至少上传一张书籍的照片！", toast());

		click(ddke, R.id.getPicBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.takeCamera_btn).performClick();
		IntentForResult camera = shadowOf(ddke).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(Constant.TEMP_PHOTO);
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(ddke).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		click(ddke, R.id.getPicBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto_btn).performClick();
		IntentForResult gallery = shadowOf(ddke).getNextStartedActivityForResult();
		shadowOf(ddke).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(2, ddke.picFrame.getChildCount());

		click(ddke, R.id.rightImg);
		waitFor(() -> dialogText().equals("提交成功，我们会尽快与你联系"));
		JsonObject sent = learning().teachMat.get(learning().teachMat.size() - 1);
		assertEquals(u.uid, sent.get("uid").getAsString());
		assertEquals("英语 四年级上册", sent.get("book").getAsString());
		assertEquals(2, sent.getAsJsonArray("files").size());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogSureBtn).performClick();
		assertTrue(ddke.isFinishing());
	}

	@Test
	public void myLearningListsTheDaysPageByPageWithTheTotal() {
		login("10001", "13800000001");
		LearningTimeActivity time = start(LearningTimeActivity.class,
				new Intent().putExtra("title", context().getString(R.string.home_learning)));
		assertEquals("我的学习时长", text(time, R.id.titleTv));
		XListView list = time.findViewById(R.id.listView);
		ListAdapter days = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> days.getCount() == 10);
		assertEquals("我总共用时161分钟听英语", text(time, R.id.countTv));
		View newest = days.getView(0, null, list);
		assertEquals("2024-05-12", ((TextView) newest.findViewById(R.id.dateTv)).getText().toString());
		assertEquals("18分钟", ((TextView) newest.findViewById(R.id.timeCountTv)).getText().toString());
		assertEquals(View.INVISIBLE, newest.findViewById(R.id.shareBtn).getVisibility());
		assertFalse(time.findViewById(R.id.countTv).isClickable());

		list.getFooterView().performClick();
		waitFor(() -> days.getCount() == 12);
		assertEquals("2024-05-01", ((TextView) days.getView(11, null, list).findViewById(R.id.dateTv)).getText().toString());
	}

	@Test
	public void learningTimeInShareModeSharesTheTotalAndADay() {
		login("10001", "13800000001");
		MyLearningActivity mine = start(MyLearningActivity.class, new Intent());
		mine.jumpLearningTimeActivity(null);
		LearningTimeActivity time = start(LearningTimeActivity.class, next(mine));
		assertEquals("时间统计", text(time, R.id.titleTv));
		XListView list = time.findViewById(R.id.listView);
		ListAdapter days = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> days.getCount() == 10);

		click(time, R.id.countTv);
		pick(0);
		waitFor(() -> dialogText().contains("送你"));
		assertEquals("谢谢你的分享，点点乐送你5个点宝", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogSureBtn).performClick();
		View day = days.getView(0, null, list);
		assertEquals(View.VISIBLE, day.findViewById(R.id.shareBtn).getVisibility());
		day.findViewById(R.id.shareBtn).performClick();
		pick(1);
		waitFor(() -> dialogText().contains("送你"));
		assertEquals("谢谢你的分享，点点乐送你0个点宝", dialogText());
	}
}
