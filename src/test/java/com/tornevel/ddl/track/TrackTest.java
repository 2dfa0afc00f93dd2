/*
 * Tests the clue form, the clue lists and detail, and two helpers. The form takes its location
 * from a preference through LocationClient, a date through DaterSelectActivity's result and photos
 * through pick results. Sends are tried against a dead server, with no network and then for real,
 * and a success awards points and empties the form. The list test seeds clues under the backend's
 * lock, then checks both tabs, the detail and the photo viewer. Pager's page requests and
 * TrackJson's parsing are tested apart from any screen.
 */
package com.tornevel.ddl.track;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.DaterSelectActivity;
import com.tornevel.ddl.activity.track.TrackActivity;
import com.tornevel.ddl.activity.track.TrackActivityInfoActivity;
import com.tornevel.ddl.activity.track.TrackDetailActivity;
import com.tornevel.ddl.activity.track.TrackPhotoActivity;
import com.tornevel.ddl.adapter.track.TrackAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.json.TrackJson;
import com.tornevel.ddl.model.Track;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.stub.TrackEndpoints;
import com.tornevel.ddl.util.Pager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** J38 publish a clue, J39 clue lists and detail; the publish form's checks, Pager and TrackJson. */
public class TrackTest extends AppTest {

	/** Picks a picture from the album through the add-picture dialog. */
	private static void addPhoto(TrackActivity a, File f) {
		click(a, R.id.getPicBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto_btn).performClick();
		// The dialog's button starts a pick intent for a result. Answering it with a file Uri adds
		// that file as a photo.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void publishesAClueWithLocationDateAndThreePhotosForPoints() throws IOException {
		State.User u = login();
		int before = u.pt;
		// LocationClient reads this preference and posts it to its listeners on the main looper,
		// hence the wait for the location field.
		context().getSharedPreferences("ddl", 0).edit().putString("location", "北京市海淀区").commit();
		TrackActivity a = start(TrackActivity.class, new Intent());
		waitFor(() -> text(a, R.id.location).equals("北京市海淀区"));
		type(a, R.id.name, "小红");
		type(a, R.id.school, "希望小学");
		type(a, R.id.activity, "画展");
		type(a, R.id.activityFeature, "小红的画被选进了画展。");
		click(a, R.id.time);
		IntentForResult date = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DaterSelectActivity.class.getName(), date.intent.getComponent().getClassName());
		// The date is kept exactly as given, unpadded, as the stored clue's monthDay shows.
		shadowOf(a).receiveResult(date.intent, 102, new Intent().putExtra("selectDate", "2014-6-1"));
		for (int i = 0; i < 3; i++)
			addPhoto(a, picture(File.createTempFile("pic", ".png").getPath()));
		// Three photos hide the add-picture button.
		assertEquals(View.GONE, a.findViewById(R.id.getPicBtn).getVisibility());

		String base = Constant.BaseLocation;
		// Nothing listens on port 1 locally, so this send fails. The wait is for the send button
		// to be enabled again.
		Constant.BaseLocation = "http://127.0.0.1:1/nfse/";
		try {
			click(a, R.id.rightImg);
			waitFor(() -> a.findViewById(R.id.rightImg).isClickable());
		} finally {
			Constant.BaseLocation = base;
		}
		// network(null) turns connectivity off and returns the previous state, which is put back
		// after the send.
		NetworkInfo on = network(null);
		click(a, R.id.rightImg);
		waitFor(() -> a.findViewById(R.id.rightImg).isClickable());
		network(on);
		click(a, R.id.rightImg);
		waitFor(() -> text(a, R.id.name).isEmpty());
		assertTrue(text(dialog(), R.id.dialogContext).contains("获得20个点宝"));
		assertEquals(before + 20, u.pt);
		assertEquals("", text(a, R.id.time));
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.picFrame)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.getPicBtn).getVisibility());
		TrackEndpoints.Clue c = backend().track.clues().stream().filter(x -> x.uid.equals(u.uid)).findFirst().get();
		// A new clue is stored with status 0, which the list test shows as 审核中.
		assertEquals("小红|希望小学|2014-6-1|画展|小红的画被选进了画展。|北京市海淀区|0",
				String.join("|", c.username, c.school, c.monthDay, c.activityName, c.desc, c.location, "" + c.status));
		assertEquals(3, c.files.size());

		String intro = systemInfo().trackIntroURL;
		click(a, R.id.activityIntro);
		TrackActivityInfoActivity info = start(TrackActivityInfoActivity.class, next(a));
		String url = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl();
		// The query follows the lottery's pattern: uid, vsn and ctype=1.
		assertEquals(intro + "?uid=" + u.uid + "&vsn=" + Constant.vsn + "&ctype=1", url);
		assertTrue(page(url).contains("<title>线索活动介绍</title>"));
	}

	@Test
	public void eachEmptyFieldAndNoPhotoHasItsTip() {
		login();
		TrackActivity a = start(TrackActivity.class, new Intent());
		int[] fields = { R.id.name, R.id.school, R.id.time, R.id.activity, R.id.activityFeature };
		String[] tips = { "请输入名字", "请输入学校名称", "请选择时间", "请输入活动名称", "请输入活动内容" };
		// Each send reports the first empty field in order, and filling it with "x" lets the next
		// send reach the next field. With all fields empty the tip is 请输入名字; once the name is set
		// it is 请输入学校名称.
		for (int i = 0; i < fields.length; i++) {
			click(a, R.id.rightImg);
			assertEquals(tips[i], toast());
			type(a, fields[i], "x");
		}
		// With every field set, the missing photo is reported last.
		click(a, R.id.rightImg);
		assertEquals("请先添加照片", toast());
	}

	private static TrackEndpoints.Clue clue(State.User u, String desc, int status, long time) {
		TrackEndpoints.Clue c = new TrackEndpoints.Clue();
		c.uid = u.uid;
		c.desc = desc;
		c.location = "上海市";
		c.status = status;
		// Callers pass increasing times, so the order of the lists is known.
		c.createTime = time;
		c.files = List.of("clue1.png", "clue2.png");
		return c;
	}

	/** Shows the given tab and waits for its list. */
	private static ListView tab(TrackActivity a, int id, int rows) {
		click(a, id);
		waitFor(() -> a.findViewById(R.id.listView) != null && ((ListView) a.findViewById(R.id.listView)).getCount() >= rows);
		return a.findViewById(R.id.listView);
	}

	@Test
	public void listsMineWithStatusAndAllWithAuthorAndOpensTheDetailAndAPicture() {
		State.User u = login();
		long now = System.currentTimeMillis();
		synchronized (backend()) {
			u.nickname = "线索妈妈";
			backend().track.clues().addAll(List.of(clue(u, "审核中", 0, now), clue(u, "已采纳", 1, now + 1), clue(u, "未采纳", 2, now + 2)));
		}
		TrackActivity a = start(TrackActivity.class, new Intent());
		ListView mine = tab(a, R.id.myTrack, 3);
		assertEquals(3, mine.getCount());
		// Mine lists newest first. The clue at now + 2 (status 2) gets the unaccept icon, and the
		// one at now (status 0) gets the verify icon.
		int[] icons = { R.drawable.track_unaccept, R.drawable.track_accept, R.drawable.track_verify };
		String[] texts = { "未采纳", "已采纳", "审核中" };
		for (int i = 0; i < 3; i++) {
			View row = mine.getAdapter().getView(i, null, mine);
			assertEquals(texts[i], text(row, R.id.intro));
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.statuIcon)).getDrawable()).getCreatedFromResId());
		}
		mine.getAdapter().getView(0, null, mine).performClick();
		TrackDetailActivity myDetail = start(TrackDetailActivity.class, next(a));
		assertEquals(View.GONE, myDetail.findViewById(R.id.username).getVisibility());

		// The rejected clue is newer, yet the accepted one leads this tab without a status icon.
		// The test therefore expects the all tab to hold accepted clues only.
		ListView all = tab(a, R.id.allTrack, 1);
		View row = all.getAdapter().getView(0, null, all);
		assertEquals("已采纳", text(row, R.id.intro));
		assertEquals(View.GONE, row.findViewById(R.id.statuIcon).getVisibility());
		ImageView thumb = row.findViewById(R.id.icon);
		// The thumbnail loads asynchronously, so the click waits for it.
		waitFor(() -> thumb.getDrawable() != null);
		row.performClick();
		TrackDetailActivity detail = start(TrackDetailActivity.class, next(a));
		assertEquals("发布者：线索妈妈", text(detail, R.id.username));
		// createTime is formatted as yyyy-MM-dd in the default time zone, as this expected string
		// is.
		assertEquals("时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(now + 1)), text(detail, R.id.time));
		assertEquals("地点：上海市", text(detail, R.id.location));
		assertEquals("已采纳", text(detail, R.id.intro));
		ViewPager pager = detail.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		((ViewGroup) pager.getChildAt(1)).getChildAt(0).performClick();
		Intent photo = next(detail);
		// The pager's second page was clicked, so the viewer gets position 1 and opens on it.
		assertEquals(1, photo.getIntExtra("position", 0));
		TrackPhotoActivity photos = start(TrackPhotoActivity.class, photo);
		assertEquals(1, ((ViewPager) photos.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void pagerRetriesAFailedPageGoesOnAfterDataAndStopsWhenThereIsNone() {
		ListView list = new ListView(context());
		// 10 is the page size. The listener gets it first and the page number second, hence
		// "10/1".
		Pager pager = new Pager(context(), list, new TrackAdapter(context(), new ArrayList<Track>(), 0), 10);
		List<String> asked = new ArrayList<>();
		pager.setPagerListener((pageNum, page) -> asked.add(pageNum + "/" + page));
		// Trace: the first idle asks for page 1. result(0) is taken as a failure, so the next idle
		// asks for page 1 again. result(1) moves on to page 2. After result(2) the last idle asks
		// for nothing, which gives three requests.
		pager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		pager.result(0);
		pager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		pager.result(1);
		pager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		pager.result(2);
		pager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(List.of("10/1", "10/1", "10/2"), asked);
	}

	@Test
	public void trackJsonReadsCluesWithTheirPicturesOrTheMessage() {
		TrackJson json = new TrackJson();
		Track t = json.jsonTrackList("{success:true,page:1,pageNum:3,allClues:[{desc:'d',status:2,location:'l',createTime:"
				+ new Date(114, 5, 1).getTime() + ",nickname:'n',files:[{smallFile:'s1',file:'f1'},{smallFile:'s2',file:'f2'}]}]}").get(0);
		// picUrl is the first file's smallFile and picList holds every file's file. page and
		// pageNum stay on the parser.
		assertEquals("d|2|l|2014-06-01|n|s1|f1,f2|1|3", String.join("|", t.intro, "" + t.status, t.location, t.uploadTime,
				t.author, t.picUrl, String.join(",", t.picList), "" + json.page, "" + json.pageNum));
		// a text-only clue has no files: it and the ones after it are kept
		List<Track> two = json.jsonTrackList("{success:true,allClues:[{desc:'only text'},{desc:'e',files:[{file:'f3'}]}]}");
		assertEquals(2, two.size());
		assertEquals(0, two.get(0).picList.length);
		// A failed reply gives null and leaves its msg in errorMsg.
		assertNull(json.jsonTrackList("{success:false,msg:'没有了'}"));
		assertEquals("没有了", json.errorMsg);
	}
}
