package com.tornevel.ddl.participation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.model.participation.EventBean;
import com.tornevel.ddl.stub.EventEndpoints.Event;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** What the participation tests share: a new logged-in user, an event screen opened as the list opens it, dialogs. */
abstract class EventScreens extends AppTest {


	static Event event(String id) {
		return backend().events.byId.get(id);
	}

	static <T extends Activity> T open(Class<T> type, String id) {
		EventBean bean = new EventBean();
		bean.activityId = id;
		bean.activityType = event(id).activityType;
		bean.voteType = event(id).voteType;
		return start(type, new Intent(context(), type).putExtra("eventBean", bean));
	}

	/** The list's own adapter, inside the header/footer wrapper. */
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Waits for a message dialog (not the loading one) to show. */
	static Dialog dialog() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.dialogContext) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialogContext)).getText().toString();
	}

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A real picture at path, as the camera would leave it. */
	static void picture(String path) {
		try {
			new File(path).getParentFile().mkdirs();
			Files.copy(Paths.get("stubs/backend/data/files/photo1.png"), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
