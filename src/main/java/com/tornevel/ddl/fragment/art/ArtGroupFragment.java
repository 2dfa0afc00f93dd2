/*
 * Builds a fixed, ordered list of four ArtGroup entries (activity, intro, class, teacher) and
 * shows it through ArtGroupAdapter. Each entry gets a drawable, titles from resources and a web
 * address. Each address is a base URL from Utils.initSystemInfo with uid, vsn and ctype=1 appended
 * as a query string. uid is read once and shared by all four entries.
 */
package com.tornevel.ddl.fragment.art;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.art.ArtGroupAdapter;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.model.ArtGroup;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ArtGroupFragment extends Fragment {
	@ViewInject(R.id.listView)
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_art_group, container,
				false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		String uid = SharedPreferenceHelper.getUID();
		ArrayList<ArtGroup> artTroupeList = new ArrayList<ArtGroup>();

		// Only the activity and teacher entries set secondTitle; the intro and class entries leave
		// it at its default.
		ArtGroup artTroupe = new ArtGroup();
		artTroupe.picRes = R.drawable.art_activity;
		artTroupe.itemTitle = getResources().getString(R.string.art_activity);
		artTroupe.title = getResources().getString(R.string.art_activity_title);
		artTroupe.secondTitle = getResources().getString(R.string.art_activity_title_second);
		// The query string is appended with "?", so the base URL must not already contain one. A
		// base of B becomes B?uid=<uid>&vsn=<vsn>&ctype=1. initSystemInfo is called again for each
		// entry.
		artTroupe.webUrl = Utils.initSystemInfo(DdlApplication.getContext()).artActivityURL
				+ "?uid=" + uid + "&vsn=" + Constant.vsn + "&ctype=" + "1";
		artTroupeList.add(artTroupe);

		ArtGroup artTroupe1 = new ArtGroup();
		artTroupe1.picRes = R.drawable.art_intro;
		artTroupe1.itemTitle = getResources().getString(R.string.art_intro);
		artTroupe1.title = getResources().getString(R.string.art_intro_title);
		artTroupe1.webUrl = Utils.initSystemInfo(DdlApplication.getContext()).artIntroURL
				+ "?uid=" + uid + "&vsn=" + Constant.vsn + "&ctype=" + "1";
		artTroupeList.add(artTroupe1);

		ArtGroup artTroupe2 = new ArtGroup();
		artTroupe2.picRes = R.drawable.art_class;
		artTroupe2.itemTitle = getResources().getString(R.string.art_class);
		artTroupe2.title = getResources().getString(R.string.art_class_title);
		artTroupe2.webUrl = Utils.initSystemInfo(DdlApplication.getContext()).artClassURL
				+ "?uid=" + uid + "&vsn=" + Constant.vsn + "&ctype=" + "1";
		artTroupeList.add(artTroupe2);

		ArtGroup artTroupe3 = new ArtGroup();
		artTroupe3.picRes = R.drawable.art_teacher;
		artTroupe3.itemTitle = getResources().getString(R.string.art_teacher);
		artTroupe3.title = getResources().getString(R.string.art_teacher_title);
		artTroupe3.secondTitle = getResources().getString(R.string.art_teacher_title_second);
		artTroupe3.webUrl = Utils.initSystemInfo(DdlApplication.getContext()).artTeacherURL
				+ "?uid=" + uid + "&vsn=" + Constant.vsn + "&ctype=" + "1";
		artTroupeList.add(artTroupe3);

		// The order of the add calls above sets the row order.
		ArtGroupAdapter artGroupAdapter = new ArtGroupAdapter(getActivity(),
				artTroupeList);
		listView.setAdapter(artGroupAdapter);
	}
}
