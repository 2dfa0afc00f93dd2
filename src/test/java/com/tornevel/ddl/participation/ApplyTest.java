/*
 * Checks the apply flow on the event detail screen against the backend's event records. It covers
 * a plain apply, a form whose text, photo and video reach the backend, the required-field checks,
 * the button label for each status and applied state, and paging of the applicant list.
 */
package com.tornevel.ddl.participation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.ApplicantActivity;
import com.tornevel.ddl.activity.participation.ApplyActivity;
import com.tornevel.ddl.activity.participation.ApplyUserListActivity;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.view.common.XListView;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class ApplyTest extends EventScreens {

	private static ApplyActivity detail(String id) {
		ApplyActivity a = open(ApplyActivity.class, id);
		// The count view is filled only after the event has been fetched, so reading it earlier
		// would see blank text.
		waitFor(() -> !text(a, R.id.appliedNumber).isEmpty());
		return a;
	}

	@Test
	public void applyingWithoutFieldsMarksTheButtonApplied() {
		State.User u = login();
		int before = event("104").applicants.size(), pt = u.pt;
		ApplyActivity a = detail("104");
		assertEquals("周末亲子烘焙课", text(a, R.id.event_title_tv));
		assertEquals(String.valueOf(before), text(a, R.id.appliedNumber));
		assertEquals(View.VISIBLE, a.findViewById(R.id.context_tv).getVisibility());
		// a link no installed app opens stays on the page
		shadowOf(a.getApplication()).checkActivities(true);
		WebView content = a.findViewById(R.id.context_tv);
		assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "weixin://dl/chat"));
		click(a, R.id.apply_btn);
		// Applying adds one to the count and adds the event's points to the user.
		waitFor(() -> text(a, R.id.appliedNumber).equals(String.valueOf(before + 1)));
		assertEquals("已报名", text(a, R.id.apply_btn));
		assertFalse(a.findViewById(R.id.apply_btn).isClickable());
		assertTrue(event("104").applicants.contains(u.uid));
		assertEquals(pt + event("104").pt, u.pt);
	}

	@Test
	public void theFormPostsItsFieldsAndFilesAndComesBackApplied() throws IOException {
		State.User u = login();
		ApplyActivity a = detail("105");
		click(a, R.id.apply_btn);
		Intent toForm = next(a);
		ApplicantActivity form = start(ApplicantActivity.class, toForm);
		ViewGroup fields = form.findViewById(R.id.fromLayout);
		// Event 105 has four fields, in this order: name, intro, photo and video.
		assertEquals(4, fields.getChildCount());
		// Both kinds of text field keep letters of every script and drop spaces and punctuation.
		((EditText) fields.getChildAt(0).findViewById(R.id.fromEdit)).setText("小雨");
		((EditText) fields.getChildAt(1).findViewById(R.id.fromEdit)).setText("我 爱唱歌!");
		fields.getChildAt(2).findViewById(R.id.fromImg).performClick();
		pick(0);
		// Picker index 0 is the camera. The path it writes to is kept as a tag on the field's
		// image, and a picture is written there before the result comes back.
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		picture((String) fields.getChildAt(2).findViewById(R.id.fromImg).getTag(R.id.from_image_select));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// A video picked from a gallery that has no row for it is left out.
		Uri none = Uri.parse("content://media/external/video/media/404");
		// A cursor with no row for this URI leaves the picked video unresolvable.
		shadowOf(form.getContentResolver()).setCursor(none, noRow());
		fields.getChildAt(3).findViewById(R.id.fromImg).performClick();
		pick(1);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(none));
		// The talent video, the second file: a recording as the camera leaves it.
		String wav = "stubs/backend/data/files/m1u1.wav";
		fields.getChildAt(3).findViewById(R.id.fromImg).performClick();
		pick(0);
		camera = shadowOf(form).getNextStartedActivityForResult().intent;
		// The wav file is copied to the path tagged on the video field, so its bytes are exactly
		// what gets uploaded.
		Files.copy(Paths.get(wav), Paths.get((String) fields.getChildAt(3).findViewById(R.id.fromImg).getTag(R.id.from_image_select)),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
		form.findViewById(R.id.sureBtn).performClick();
		Dialog done = dialog();
		assertEquals("报名成功，获得10个点宝！", text(done, R.id.dialogContext));
		done.findViewById(R.id.dialogSureBtn).performClick();
		assertTrue(form.isFinishing());
		Map<String, String> sent = event("105").forms.get(u.uid);
		assertEquals("小雨", sent.get("name"));
		// The space and exclamation mark typed earlier are gone from what the backend received.
		assertEquals("我爱唱歌", sent.get("intro"));
		assertArrayEquals(backend().uploaded(sent.get("photo")), read(PICTURE));
		assertArrayEquals(backend().uploaded(sent.get("video")), read(wav));
		// The form's result goes back to the detail screen, which then shows the applied label and
		// reloads the count.
		shadowOf(a).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("已报名", text(a, R.id.apply_btn));
		waitFor(() -> text(a, R.id.appliedNumber).equals(String.valueOf(event("105").applicants.size())));
	}

	@Test
	public void theFormChecksItsRequiredFields() {
		login();
		ApplyActivity a = detail("105");
		click(a, R.id.apply_btn);
		ApplicantActivity form = start(ApplicantActivity.class, next(a));
		ViewGroup fields = form.findViewById(R.id.fromLayout);
		EditText name = fields.getChildAt(0).findViewById(R.id.fromEdit);
		assertEquals("孩子姓名（必填）", name.getHint().toString());
		form.findViewById(R.id.sureBtn).performClick();
		// An empty required field gets an error and nothing is sent. Once the name is filled in,
		// the missing photo is reported as a toast instead.
		assertEquals("请填写报名信息", name.getError().toString());
		name.setText("Tom");
		form.findViewById(R.id.sureBtn).performClick();
		assertEquals("请选择孩子照片", toast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void theApplyButtonFollowsStatusAndHasDone() {
		// Status decides first: not-started event 106 shows a label that cannot be clicked, even
		// with nobody logged in.
		ApplyActivity notStarted = detail("106");
		assertEquals("未开始", text(notStarted, R.id.apply_btn));
		assertFalse(notStarted.findViewById(R.id.apply_btn).isClickable());
		State.User applied = login();
		synchronized (backend()) {
			// The change is made under the backend's lock, because the thread answering requests
			// reads the same state.
			event("104").applicants.add(applied.uid);
		}
		assertEquals("已报名", text(detail("104"), R.id.apply_btn));
		// A second login switches to another user, for whom event 104 is still open to apply.
		login();
		Button open = detail("104").findViewById(R.id.apply_btn);
		assertEquals("我要报名", open.getText().toString());
		assertTrue(open.isClickable());
	}

	@Test
	public void theApplicantListPagesAndAShortPageEndsLoading() {
		// 106 has not started: only this test adds applicants to it
		synchronized (backend()) {
			// Fills event 106 up to twelve applicants with new users.
			while (event("106").applicants.size() < 12)
				event("106").applicants.add(newUser("1396999" + event("106").applicants.size(), "x").uid);
		}
		ApplyUserListActivity users = start(ApplyUserListActivity.class, new Intent().putExtra("activityId", "106"));
		XListView list = users.findViewById(R.id.listview);
		View more = list.getFooterView().findViewById(R.id.xlistview_footer_content);
		// The first page holds ten. A footer tap loads the other two, and because that page is
		// shorter than ten, the footer content is hidden.
		waitFor(() -> adapter(list).getCount() == 10);
		assertEquals(View.VISIBLE, more.getVisibility());
		list.getFooterView().performClick();
		waitFor(() -> adapter(list).getCount() == 12);
		assertEquals(View.GONE, more.getVisibility());
	}
}
