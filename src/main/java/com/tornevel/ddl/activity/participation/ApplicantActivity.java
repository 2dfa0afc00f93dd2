/*
 * Hosts an ApplyFragment that collects applicant information for one activity. ApplyActivity
 * passes the form fields and the activity id as intent extras, and they are set straight on the
 * fragment before it replaces the content container. Leaving through back() flags the fragment to
 * upload what the user typed and logs an exit event keyed by the activity id.
 */
package com.tornevel.ddl.activity.participation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.FormActivity;
import com.tornevel.ddl.fragment.beautifulbaby.ApplyFragment;
import com.tornevel.ddl.model.FieldBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ApplicantActivity extends FormActivity {
	public static final String TAG = ApplicantActivity.class.getSimpleName();
	@ViewInject(R.id.leftImg)
	private ImageView mBarLeftImgim;
	
	@ViewInject(R.id.rightImg)
	private ImageView mBarRightImgim;
	
	@ViewInject(R.id.titleTv)
	private TextView mBarTitletv;
	private ArrayList<FieldBean> fields;
	private String registActivityId;
	private FragmentManager fragmentManager;
	private Fragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_applicant);
		ViewUtils.inject(this);
		
		mBarTitletv.setText(getString(R.string.applicantInfo));
		mBarLeftImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setVisibility(View.GONE);
		UIUtil.customFont(mBarTitletv);
		
		init();
	}
	
	private void init() {
		// Either extra is null when absent; both are passed to the fragment unchanged.
		fields = getIntent().getParcelableArrayListExtra("fields");
		registActivityId = getIntent().getStringExtra("activityId");
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new ApplyFragment();
		((ApplyFragment) fragment).fields = fields;
		((ApplyFragment) fragment).mActivityID = registActivityId;
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}
	
	@Override
	public void back() {
		((ApplyFragment) fragment).needUploadUserInputDatas = true;
		LogUtils.commonlogs(this, "ddl12hd" + "-" + registActivityId + "-bm-ht");
		super.back();
	}
	
}
