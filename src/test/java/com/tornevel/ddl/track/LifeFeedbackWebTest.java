/*
 * Covers the life list and its detail, the feedback form and the generic web page. The life test
 * follows an entry from the list to its detail pager and one picture, then feeds LifeJson
 * directly. feedback() walks the form's checks in order (type, then text) before sending. The
 * feedback test runs it logged in, against an unreachable server and logged out. The web test
 * checks the loaded URL, link handling and the back key.
 */
package com.tornevel.ddl.track;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.webkit.WebView;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.life.LifeActivity;
import com.tornevel.ddl.activity.life.LifeDetailActivity;
import com.tornevel.ddl.activity.other.FeedbackActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.json.LifeJson;
import com.tornevel.ddl.model.Life;
import com.tornevel.ddl.activity.other.WebActivity;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.stub.TrackEndpoints.Problem;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Test;

import java.util.List;

/** J40 life, J41 feedback, J42 web page. */
public class LifeFeedbackWebTest extends AppTest {

	@Test
	public void lifeListsLeisureEntriesOpensOneAndTheShopIsNotOpen() {
		LifeActivity a = start(LifeActivity.class, new Intent());
		ListView list = a.findViewById(R.id.listView);
		waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("周末亲子农场：一起摘草莓、喂小羊。", text(row, R.id.intro));
		row.performClick();
		LifeDetailActivity d = start(LifeDetailActivity.class, next(a));
		assertEquals("周末亲子农场：一起摘草莓、喂小羊。", text(d, R.id.intro));
		assertEquals(2, ((ViewPager) d.findViewById(R.id.pager)).getAdapter().getCount());
		// a picture made again from its arguments alone, as after a turn, opens the pictures
		Fragment page = ((FragmentPagerAdapter) ((ViewPager) d.findViewById(R.id.pager)).getAdapter()).getItem(0);
		// Fragment.instantiate builds the page from its class name and arguments only, so the
		// click below works only if the page keeps what it needs in its arguments.
		Fragment again = Fragment.instantiate(d, page.getClass().getName(), page.getArguments());
		d.getSupportFragmentManager().beginTransaction().add(again, "again").commit();
		// Runs the commit at once, so the fragment has a view to click.
		d.getSupportFragmentManager().executePendingTransactions();
		((ViewGroup) again.getView()).getChildAt(0).performClick();
		assertEquals(2, next(d).getStringArrayExtra("list").length);

		// an entry without big pictures is kept, and so are the ones after it
		List<Life> entries = new LifeJson().jsonLeisure("{success:true,recreations:[{description:'a'},{description:'b',bigPics:[]}]}");
		assertEquals("a b", entries.get(0).intro + " " + entries.get(1).intro);
		click(a, R.id.shop);
		assertEquals("商城即将开放，敬请期待", text(dialog(), R.id.dialogContext));
	}

	/** Picks the second type, writes the text and sends; the answer's dialog is left showing. */
	private static FeedbackActivity feedback(String problem) {
		FeedbackActivity a = start(FeedbackActivity.class, new Intent());
		// Sending with no type picked toasts instead of sending.
		click(a, R.id.rightImg);
		assertEquals("请选择反馈类型", toast());
		click(a, R.id.feedback_type_btn);
		// Index 1 is the second type, 程序错误, which reaches the backend as type "2", as the Problem
		// in the test shows.
		pick(1);
		assertEquals("程序错误", text(a, R.id.feedback_type_tv));
		click(a, R.id.rightImg);
		// With a type but no text, the error is set on the edit field rather than toasted.
		assertEquals("意见不能够为空", error(a, R.id.feedback_edit));
		type(a, R.id.feedback_edit, problem);
		click(a, R.id.rightImg);
		dialog();
		return a;
	}

	@Test
	public void feedbackIsKeptPerUserWithPointsForALoggedInUser() {
		State.User u = login();
		int before = u.pt;
		FeedbackActivity a = feedback("听力课的音频加载太慢");
		assertEquals(u.phone, text(a, R.id.phone_edit));
		assertEquals("感谢你的反馈，送你5个点宝！", text(dialog(), R.id.dialogContext));
		assertEquals(before + 5, u.pt);
		assertEquals(List.of(new Problem("2", "听力课的音频加载太慢", u.phone)), backend().track.problems(u.uid));
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		assertTrue(a.isFinishing());

		// With the uid preference blanked, later sends carry no user and are read back under the
		// same blank uid.
		SharedPreferenceHelper.saveSharedPreferences("uid", "");
		String base = Constant.BaseLocation;
		// Nothing listens on port 1 of the local host, so the send fails. The finally block
		// restores the base for the rest of the test.
		Constant.BaseLocation = "http://127.0.0.1:1/nfse/";
		try {
			FeedbackActivity failed = start(FeedbackActivity.class, new Intent());
			click(failed, R.id.feedback_type_btn);
			pick(1);
			type(failed, R.id.feedback_edit, "网络断开时的反馈");
			click(failed, R.id.rightImg);
			waitFor(() -> "请求失败！".equals(toast()));
			// After the failure the send button is clickable again, so the user can retry.
			assertTrue(failed.findViewById(R.id.rightImg).isClickable());
		} finally {
			Constant.BaseLocation = base;
		}
		a = feedback("未登录时的反馈");
		assertEquals("感谢你的反馈，我们会尽快处理！", text(dialog(), R.id.dialogContext));
		List<Problem> anonymous = backend().track.problems("");
		// The last entry is read because the blank uid's list can hold other anonymous problems.
		assertEquals("未登录时的反馈", anonymous.get(anonymous.size() - 1).problem());
	}

	@Test
	public void webPageLoadsTheUrlWithScriptAndBackWalksTheHistoryFirst() {
		String url = backend().fileUrl("notice.html");
		WebActivity a = start(WebActivity.class, new Intent().putExtra("url", url).putExtra("title", "活动公告"));
		WebView web = a.findViewById(R.id.webView);
		assertEquals("活动公告", text(a, R.id.titleTv));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Calls the app's WebViewClient as a link tap would, and the link then loads in the same
		// WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?page=2");
		assertEquals(url + "?page=2", shadowOf(web).getLastLoadedUrl());
		// The test's WebView keeps no history of its own: the two pages visited.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url + "?page=2");
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two pages in history, back goes to the previous page, returns true and leaves the
		// activity open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, backKey));
		assertFalse(a.isFinishing());
		// The one step back is used up, so this back finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
		assertTrue(a.isFinishing());
	}
}
