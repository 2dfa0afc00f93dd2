/*
 * Third step of the explain pages: it inflates a fixed layout and has no logic of its own.
 */
package com.tornevel.ddl.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornevel.ddl.R;

/**
 * 注册流程第三步
 */
public class ThirdExplainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.fragment_third_explain, container, false);
	}
}
