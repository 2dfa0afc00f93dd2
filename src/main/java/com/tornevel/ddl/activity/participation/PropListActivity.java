/*
 * Runs the prop screen, which has two pages: the shop and the user's own props. The header images
 * are kept in step with the pager whether the user swipes or taps an image. Each selection is
 * logged with a fixed key. The user's pt count comes from the "pt" preference, is refreshed once
 * from the server's myPt endpoint at creation, is re-read on resume, and can be set directly
 * through PTChanged. setFragment relies on the fragment manager saved in onCreate, so it must not
 * be called before onCreate.
 */
package com.tornevel.ddl.activity.participation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.participation.PropPageAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.interfaces.IPTChangeCallBack;
import com.tornevel.ddl.model.participation.MyPtBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/** 道具商店，买道具时调用 */
public class PropListActivity extends BaseActivity implements IPTChangeCallBack {
	public static final String TAG = PropListActivity.class.getSimpleName();
	@ViewInject(R.id.titleTv) // 标题
	private TextView mBarTitletv;
	@ViewInject(R.id.rightImg) // 右侧图片
	private ImageView mBarRightImgim;
	@ViewInject(R.id.leftImg) // 左侧图片
	private ImageView mBarLeftImgim;
	@ViewInject(R.id.propShopPic) // 道具商店图片
	private ImageView mPropShopPiciv;
	@ViewInject(R.id.myPropsPic) // 我的道具图片
	private ImageView mMyPropsPiciv;
	@ViewInject(R.id.pager) // viewpager
	private ViewPager mViewPager;
	@ViewInject(R.id.coinCount) // 我的pt数量
	private TextView mMyPTtv;
	/**
	 * Built with the support fragment manager and this activity, and attached to mViewPager in
	 * onCreate.
	 */
	private PropPageAdapter mPageAdapter; // 分页器
	/**
	 * Kept in a field because setFragment uses it to start transactions after onCreate.
	 */
	private FragmentManager manager; // fragment管理器
	
    /** @see com.tornevel.ddl.activity.common.BaseActivity#onCreate(android.os.Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_buy_prop);
		ViewUtils.inject(this);
		
		// The request is asynchronous, so the cached value set below appears first and the
		// callback replaces it once the response arrives. Views are injected just above, so
		// mMyPTtv already exists when the callback writes to it.
		getMyPt();
		
		mBarTitletv.setText(getString(R.string.buyProp));
		mBarLeftImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setVisibility(View.GONE);
		UIUtil.customFont(mBarTitletv);
		
		// Falls back to "0" when no pt has been stored yet.
		mMyPTtv.setText(SharedPreferenceHelper.getSharedPreferences("pt", "0"));
		
		manager = getSupportFragmentManager();
        mPageAdapter = new PropPageAdapter(manager, this);
		mViewPager.setAdapter(mPageAdapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 exist; any other position changes no image and logs
				// nothing.
				switch (position) {
				case 0:
					propsShopSelected();
					LogUtils.commonlogs(PropListActivity.this,
							"ddl12cgdj-djsd");
					break;
				case 1:
					myPropsSelected();
					LogUtils.commonlogs(PropListActivity.this,
							"ddl12cgdj-wddj");
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

    /** @see android.support.v4.app.FragmentActivity#onResume() */
    @Override
    protected void onResume() {
    	 // Re-reads the cached count on every return to this screen, so values that other screens
    	 // save under "pt" are shown here.
    	 mMyPTtv.setText(SharedPreferenceHelper.getSharedPreferences("pt", "0"));
        super.onResume();
    }

    /**
	 * 切换fragment
	 * 
	 * @param v
	 *            被点击控件
	 */
	@OnClick({ R.id.propShopPic, R.id.myPropsPic })
	public void changeFragment(View v) {
		// Tapping an image highlights it directly and also moves the pager to the matching page,
		// so image state and page agree.
		switch (v.getId()) {
		case R.id.propShopPic: // 道具商店
			propsShopSelected();
			mViewPager.setCurrentItem(0);
			LogUtils.commonlogs(this, "ddl12cgdj-djsd");
			break;
		case R.id.myPropsPic: // 我的道具
			myPropsSelected();
			mViewPager.setCurrentItem(1);
			LogUtils.commonlogs(this, "ddl12cgdj-wddj");
			break;
		}
	}
	
	/** 中间区域的道具商店图片为选中状态 */
	private void propsShopSelected() {
		// Only one of the two images uses a hover drawable at a time; myPropsSelected is its
		// mirror.
		mPropShopPiciv.setImageResource(R.drawable.prop_shop_hover);
		mMyPropsPiciv.setImageResource(R.drawable.my_prop);
	}
	
	/** 中间区域的我的道具图片为选中状态 */
	private void myPropsSelected() {
		mPropShopPiciv.setImageResource(R.drawable.prop_shop);
		mMyPropsPiciv.setImageResource(R.drawable.my_prop_hover);
	}
	
	/** 设置fragment
     * 
     * @param fragment */
	public void setFragment(Fragment fragment) {
		FragmentTransaction transaction = manager.beginTransaction();
		// replace removes whatever fragment is currently in fragmentHolder before adding the new
		// one.
		transaction.replace(R.id.fragmentHolder, fragment);
		// commit schedules the transaction, so the swap happens later on the main thread, not
		// before this method returns.
		transaction.commit();
	}
	
    @Override
    public void PTChanged(String currentPT) {
        // Updates only the label; the "pt" preference is not written, so the next onResume shows
        // the stored value.
        mMyPTtv.setText(currentPT);
    }
	
	/** 获取我的pt */
    private void getMyPt() {
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = SharedPreferenceHelper.getUID();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        HttpHelper.volleyPost(this, Constant.BaseLocation + "myPt", new HttpCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                MyPtBean bean = gson.fromJson(result, MyPtBean.class);
                // Gson gives null for an empty body, in which case both the cache and the label
                // stay as they were.
                if (bean != null) {
                    // Saves first and then reads back, so the label always shows exactly what the
                    // cache now holds.
                    SharedPreferenceHelper.saveSharedPreferences("pt", String.valueOf(bean.pt));
                    mMyPTtv.setText(SharedPreferenceHelper.getSharedPreferences("pt", "0"));
                }
            }
        }, params);
    }
    
    @Override
    public void back() {
        // Logs before delegating, so the event is recorded while the activity is still running.
        LogUtils.commonlogs(this, "ddl12cgdj-ht");
        super.back();
    }
}
