package com.tornevel.ddl.participation;

import android.app.Activity;
import android.content.Intent;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.model.participation.EventBean;

/** What the participation tests share: an event screen opened as the list opens it. */
abstract class EventScreens extends AppTest {

	static <T extends Activity> T open(Class<T> type, String id) {
		EventBean bean = new EventBean();
		bean.activityId = id;
		bean.activityType = event(id).activityType;
		bean.voteType = event(id).voteType;
		return start(type, new Intent(context(), type).putExtra("eventBean", bean));
	}
}
