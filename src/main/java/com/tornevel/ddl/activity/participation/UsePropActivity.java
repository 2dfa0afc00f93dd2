/*
 * Lets the player pick one prop from a list the server supplies and spend it on the current
 * question. onCreate reads the level context from the launching Intent, and getMyProps then
 * fetches the available props and fills the grid. The adapter reports picks through onSelected and
 * onUnselected, which keep mPropID as the single current choice, with 0 meaning none. Pressing
 * useProp posts that choice with the same context; on success the activity returns result code 101
 * with the prop type and finishes. createDialog builds one DdlDialog on first use and reuses it,
 * and onDestroy dismisses it.
 */
package com.tornevel.ddl.activity.participation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.participation.UsePropAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.DdlDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.interfaces.IDialogManager;
import com.tornevel.ddl.interfaces.IJumpManager;
import com.tornevel.ddl.interfaces.IMyPropSelectedCallback;
import com.tornevel.ddl.interfaces.IToastManager;
import com.tornevel.ddl.model.BaseServerResponseBean;
import com.tornevel.ddl.model.participation.MyAvailablePropBean;
import com.tornevel.ddl.model.participation.MyAvailablePropListBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

public class UsePropActivity extends Activity implements IMyPropSelectedCallback ,IToastManager,IJumpManager,IDialogManager{
	public static final String TAG = UsePropActivity.class.getSimpleName();
	private ArrayList<MyAvailablePropBean> mData;
	private String mCheckpointID;
	private String mDifficultyLevelID;
	private String mQuestionID;
	/**
	 * Currently chosen prop type; 0 means nothing is chosen, and click sends useProp only while it
	 * is above 0.
	 */
	private int mPropID = 0;

	/**
	 * Round and sub-round come from the Intent; if an extra is absent they stay -1 and are sent to
	 * the server as the string "-1".
	 */
	private int mTurn;
	private int mSubTurn;
	private UsePropAdapter mAdapter;
	/**
	 * Built on first call to createDialog and reused after that; onDestroy dismisses it if it is
	 * still showing.
	 */
	public DdlDialog mAlertDialog;
	@ViewInject(R.id.propList) private GridView mPorpListgv;
	@ViewInject(R.id.title) private TextView mTitletv;
	@ViewInject(R.id.useProp) private TextView mUseProp;
	/** start UI LifeCycle */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_use_prop);
		ViewUtils.inject(this);
		UIUtil.customFont(mTitletv);
		UIUtil.customFont(mUseProp);
		// A transparent selector stops the grid from drawing its default highlight on the touched
		// cell.
		mPorpListgv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mCheckpointID = getIntent().getStringExtra("passType");
		mDifficultyLevelID = getIntent().getStringExtra("subPassType");
		mQuestionID = getIntent().getStringExtra("questionId");
		mTurn=getIntent().getIntExtra("turn", -1);
		mSubTurn=getIntent().getIntExtra("subTurn", -1);
		// Loading starts only after the context fields above are set, because getMyProps sends
		// them.
		getMyProps();
	}
	/** 
	 点击事件
	 * @param v 
	 */
	@OnClick({R.id.useProp,R.id.close})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.useProp:
			// With no prop chosen (mPropID 0) the tap does nothing and no request is sent.
			if(mPropID > 0){
				LogUtils.commonlogs(this, "ddl12cgdj-sy");
				useProp();
			}
			break;
		case R.id.close:
			LogUtils.commonlogs(this, "ddl12cgdj-gb");
			finish();
			break;
		default:
			break;
		}
	}
	/** end UI LifeCycle */
	/** start BasicFunction */
	private void useProp(){
		String apiName = "useProp";
		String url = Constant.BaseLocation + apiName;
		HashMap<String,String> commonMap=new HashMap<String, String>();
		String uid=SharedPreferenceHelper.getUID();
		commonMap.put("uid", uid);
		commonMap.put("vsn", Constant.vsn);
		commonMap.put("ctype", "1");
		commonMap.put("passType", mCheckpointID);
		commonMap.put("subPassType", mDifficultyLevelID);
		commonMap.put("turn",String.valueOf(mTurn));
		commonMap.put("subTurn", String.valueOf(mSubTurn));
		commonMap.put("propType",String.valueOf(mPropID));//表示道具类型
		// Only successCallBack is overridden here; a response that parses with success false shows
		// the processFailure toast and leaves the screen open so another prop can be tried.
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			
			@Override
			public void successCallBack(String result) {
				Gson gson=new Gson();
				BaseServerResponseBean data=gson.fromJson(result, BaseServerResponseBean.class);
				if(data!=null&&data.success){
					Intent intent =new Intent();
					intent.putExtra("propType",mPropID);//表示道具类型
					// The caller receives result code 101 with the propType extra; for example,
					// spending prop 3 returns propType 3.
					setResult(101, intent);
					finish();
				}else{
					Toast.makeText(UsePropActivity.this, R.string.processFailure, Toast.LENGTH_LONG).show();
				}
			}
		},commonMap);
	}
	/** 
	 * 获取我的可用道具 
	 */
	private void getMyProps() {
		String apiName = "getProps";
		String url = Constant.BaseLocation + apiName;
		HashMap<String,String> commonMap=new HashMap<String, String>();
		String uid=SharedPreferenceHelper.getUID();
		commonMap.put("uid", uid);
		commonMap.put("vsn", Constant.vsn);
		commonMap.put("ctype", "1");
		commonMap.put("passType", mCheckpointID);
		commonMap.put("subPassType", mDifficultyLevelID);
		commonMap.put("turn",String.valueOf(mTurn));
		commonMap.put("subTurn", String.valueOf(mSubTurn));
		commonMap.put("questionId", mQuestionID);
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			
			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				MyAvailablePropListBean bean = gson.fromJson(result,
						MyAvailablePropListBean.class);
				if (bean != null && bean.success) {
					mData = bean.props;
					// Caps each displayed count at 3: a prop reported with count 7 shows 3, while
					// counts of 3 or less are unchanged.
					for (MyAvailablePropBean temp : mData) {
						if (temp.count > 3) {
							temp.count = 3;
						}
					}
					// The activity is passed twice, as the context and as the
					// IMyPropSelectedCallback, so the adapter's picks reach onSelected and
					// onUnselected.
					mAdapter = new UsePropAdapter(UsePropActivity.this, mData,UsePropActivity.this);
					mPorpListgv.setAdapter(mAdapter);
				}
			}
		},commonMap);
	}
	
	@Override
	public void onSelected(int propType) {
		LogUtils.e(TAG, "onSelected("+propType+")");
		String commoid="";
		// Prop types 1 to 4 map to analytics event ids; any other type logs nothing but is still
		// stored as the choice below.
		switch (propType) {
		case 1:
			commoid="ddl12cgdj-bz";
			break;
		case 2:
			commoid="ddl12cgdj-tt";
			break;
		case 3:
			commoid="ddl12cgdj-cj";
			break;
		case 4:
			commoid="ddl12cgdj-fb";
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(commoid))
			LogUtils.commonlogs(this, commoid);
		// Overwrites any earlier choice, so this activity only ever holds one chosen prop.
		mPropID = propType;
	}
	@Override
	public void onUnselected(int propType) {
		LogUtils.e(TAG, "onUnselected("+propType+")");
		// Any unselect clears the choice whatever propType it names; selecting 2 and then
		// unselecting 2 leaves mPropID at 0.
		mPropID = 0;
	}
	/** end BasicFunction */
	@Override
	public Dialog createDialog() {
		// The dialog is built once and the same instance is returned on every later call.
		if (mAlertDialog == null) {
			mAlertDialog = new DdlDialog(this, R.style.dialog);
		}
		return mAlertDialog;
	}
	
	@Override
	protected void onDestroy() {
		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * The IJumpManager and IToastManager methods below have empty bodies, so calling them on this
	 * activity has no effect.
	 */
	@Override
	public void jumpActivity(Class<? extends Activity> classObject) {
		
	}
	@Override
	public void jumpActivity(Class<? extends Activity> classObject, int intentRequest) {
		
	}
	@Override
	public void jumpActivityForResult(Class<? extends Activity> classObject, int intentRequest) {
		
	}
	@Override
	public void jumpActivity(Class<? extends Activity> classObject, Bundle b) {
		
	}
	@Override
	public void jumpActivity(Class<? extends Activity> classObject, Bundle b, int intentRequest) {
		
	}
	@Override
	public void jumpBack(View v) {
		
	}
	@Override
	public void show(String s) {
		
	}
	@Override
	public void cancelToast() {
		
	}
	@Override
	public void show(int resId) {
		
	}
}
