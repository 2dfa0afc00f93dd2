/*
 * Opens the participation hub on its event tab and checks that the list holds every event the stub
 * backend knows. For four event ids it then draws each matching row, checks its title and time
 * text, and clicks it. Each click must start the screen for that kind of event and hand it the
 * event as a Parcelable, whose picture must survive a Parcel round trip. The list's footer must
 * end hidden.
 */
package com.tornevel.ddl.participation;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.ApplyActivity;
import com.tornevel.ddl.activity.participation.OnlineActivity;
import com.tornevel.ddl.activity.participation.ParticipationActivivty;
import com.tornevel.ddl.activity.participation.PicVoteActivity;
import com.tornevel.ddl.activity.participation.VoteActivity;
import com.tornevel.ddl.model.participation.EventBean;
import com.tornevel.ddl.view.common.XListView;

import org.junit.Test;

public class EventListTest extends EventScreens {

	@Test
	public void theEventTabListsTheEventsAndARowOpensItsScreen() {
		ParticipationActivivty hub = start(ParticipationActivivty.class, new Intent().putExtra("index", 2));
		XListView list = hub.findViewById(R.id.listViewAllEvent);
		// The adapter is filled from the backend asynchronously, so the test polls until rows
		// exist before counting them.
		waitFor(() -> list.getAdapter() != null && adapter(list).getCount() > 0);
		ListAdapter events = adapter(list);
		assertEquals(backend().events.byId.size(), events.getCount());
		// Each pair is an event id and the class of the screen its row should start.
		String[][] routes = { { "101", VoteActivity.class.getName() }, { "102", PicVoteActivity.class.getName() },
				{ "103", OnlineActivity.class.getName() }, { "104", ApplyActivity.class.getName() } };
		for (String[] route : routes) {
			for (int i = 0; i < events.getCount(); i++) {
				if (((EventBean) events.getItem(i)).activityId.equals(route[0])) {
					View row = events.getView(i, null, list);
					assertEquals(event(route[0]).activityTitle, ((TextView) row.findViewById(R.id.title)).getText().toString());
					assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().startsWith("时间："));
					row.performClick();
				}
			}
			// The started intent is read after scanning all rows, so it is the one the matching
			// row's click produced.
			Intent opened = next(hub);
			assertEquals(route[1], opened.getComponent().getClassName());
			EventBean sent = opened.getParcelableExtra("eventBean");
			assertEquals(route[0], sent.activityId);
			// through a Parcel, as between processes, the large picture comes along
			Parcel parcel = Parcel.obtain();
			sent.writeToParcel(parcel, 0);
			// Rewinds the parcel so that createFromParcel reads from the start of what
			// writeToParcel just wrote.
			parcel.setDataPosition(0);
			assertEquals(sent.activityPic, EventBean.CREATOR.createFromParcel(parcel).activityPic);
			assertNotNull(sent.activityPic);
		}
		// fewer events than a page: no more to load
		assertEquals(View.GONE, list.getFooterView().findViewById(R.id.xlistview_footer_content).getVisibility());
	}
}
