/*
 * Shows a family summary from the passed UserBean: the parent role and, for roles other than 3, a
 * child section. That section shows the name, birthday, sex and the text DateUtil.compareYYYYMMDD
 * derives from the birthday. Tapping the parent row opens EditUserInfoActivity and tapping the
 * child rows opens EditChildActivity, each given the current bean. The bean they return through
 * onActivityResult replaces the field, and init redraws the screen.
 */
package com.tornevel.ddl.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.model.Children;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.util.DateUtil;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FamilyActivity extends BaseActivity {

	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.parent)
	private TextView parent;
	@ViewInject(R.id.childMsg)
	private RelativeLayout childMsg;
	@ViewInject(R.id.children)
	private RelativeLayout children;
	@ViewInject(R.id.childName)
	private TextView childName;
	@ViewInject(R.id.birthday)
	private TextView birthday;
	@ViewInject(R.id.sex)
	private TextView sex;
	@ViewInject(R.id.needDay)
	private TextView needDay;
	@ViewInject(R.id.parentFrame)
	private LinearLayout parentFrame;
	
	private UserBean user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		ViewUtils.inject(this);
		user = (UserBean) getIntent().getSerializableExtra("user");
		// init runs first because it reads user and sets the title; initView only attaches the
		// click handlers.
		init();
		initView();
	}
	
	private void initView() {
		parentFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FamilyActivity.this,EditUserInfoActivity.class);
				intent.putExtra("user", user);
				startActivityForResult(intent, 101);
				overridePendingTransition(R.anim.slide_in_right, R.anim.self);
			    Utils.upCommonlogs(FamilyActivity.this, "18", "0", "", "", "");
			}
		});
		children.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				skipEditChild();
			}
		});
		childMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				skipEditChild();
			}
		});
	}
	
	private void init() {
		initTitle();
		String[] sexArray = getResources().getStringArray(R.array.home_sex_list);
		if (user != null) {
			String[] role = getResources().getStringArray(R.array.home_role_list);
			// user.role is a 1-based index into the role labels; role 3 hides the whole child
			// section.
			parent.setText(role[user.role - 1]);
			if(user.role!=3){
			    children.setVisibility(View.VISIBLE);
			    Children child =  user.child;
				// childMsg is only ever made visible here, never hidden.
				if(child!=null){
				    childMsg.setVisibility(View.VISIBLE);
				    childName.setText(child.childName);
					birthday.setText(child.birthday);
					needDay.setText(DateUtil.compareYYYYMMDD(child.birthday));
					// A sex of 0 has no label; otherwise it indexes sexArray at sex - 1, as in the
					// child editor.
					if(child.sex!=0){
						sex.setText(sexArray[child.sex-1]);
					}
				}
			}else{
				children.setVisibility(View.GONE);
			}
			Utils.upCommonlogs(this, "17", "1", "", "", "");
		}	
	}
	
	private void initTitle(){
		titleTv.setText(getResources().getString(R.string.home_family));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both editors use request code 101 and return result code 101, but neither code is
		// checked. Any returned intent therefore replaces user and reruns init, including its
		// logging call.
		if (data != null) {
		    user = (UserBean) data.getSerializableExtra("user");
		    init();
		}
	}
	
	
	/**
	 * 跳转到修改孩子的信息界面
	 */
	private void skipEditChild(){
		Intent intent = new Intent(FamilyActivity.this,EditChildActivity.class);
		intent.putExtra("user", user);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.slide_in_right, R.anim.self);
		Utils.upCommonlogs(FamilyActivity.this, "18", "1", "", "", "");
	}
	
}
