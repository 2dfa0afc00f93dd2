/*
 * Shared helpers for the participation tests. One is a cursor standing for a gallery lookup that
 * finds nothing. The other starts an event screen with a bare EventBean, the way the event list
 * passes it on.
 */
package com.tornevel.ddl.participation;

import android.app.Activity;
import android.content.Intent;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.model.participation.EventBean;

import org.robolectric.fakes.BaseCursor;

/** What the participation tests share: an event screen opened as the list opens it. */
abstract class EventScreens extends AppTest {

	/** What a gallery answers when it has no row for the item picked. */
	static BaseCursor noRow() {
		// moveToFirst answering false and every column index being -1 make any read of this cursor
		// come out empty.
		return new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return false;
			}

			@Override
			public int getColumnIndex(String column) {
				return -1;
			}

			@Override
			public void close() {
			}
		};
	}

	/**
	 * Only the id, activityType and voteType are copied from the backend's event, so the screen
	 * has to load the rest of the event itself.
	 */
	static <T extends Activity> T open(Class<T> type, String id) {
		EventBean bean = new EventBean();
		bean.activityId = id;
		bean.activityType = event(id).activityType;
		bean.voteType = event(id).voteType;
		return start(type, new Intent(context(), type).putExtra("eventBean", bean));
	}
}
