/*
 * Hosts a life section screen whose content area starts with a LeisureFragment placed in
 * R.id.content during onCreate. onCreate must inflate the layout and run ViewUtils.inject before
 * init, because init and initTitle use the injected title views. Tab clicks arrive through
 * tabCheck, which passes the view id to changeTab. There the leisure tab gets its selected image,
 * and the shop tab only opens a not-yet-open dialog. getFragmentInstance maps a tab id to a new
 * fragment, and back closes the screen with a slide-out exit animation.
 */
package com.tornevel.ddl.activity.life;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.fragment.life.LeisureFragment;
import com.tornevel.ddl.fragment.life.ShopFragment;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LifeActivity extends BaseActivity{
	
	
	@ViewInject(R.id.titleTv) 
	private TextView titleTv;
    @ViewInject(R.id.rightImg)
    private ImageView rightImg;
    
	@ViewInject(R.id.leisure)
	private ImageView leisureButton;
	
	@ViewInject(R.id.shop)
	private ImageView shopButton;
	
	/**
	 * Set in init from getSupportFragmentManager. changeTab reads it, so it stays null until
	 * onCreate has run.
	 */
	private FragmentManager fragmentManager;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life);
        ViewUtils.inject(this);
        init();
    }
    
    /**
     * function: 初始化值
     */
    private void init(){
    	initTitle();
    	fragmentManager = getSupportFragmentManager();
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	Fragment fragment = getFragmentInstance(R.id.leisure);
		// replace removes any fragment already in R.id.content, so the container holds only the
		// leisure page. getFragmentInstance(R.id.leisure) always returns a non-null
		// LeisureFragment here.
		transaction.replace(R.id.content, fragment);
		transaction.commit();
    }
    
    /**
     * function: 判断选择的tab
     * @param v
     */
    public void tabCheck(View v) {
    	// Uses only the clicked view's id, so any view whose id is R.id.leisure or R.id.shop
    	// selects that tab, and other ids do nothing.
    	changeTab(v.getId());
    }
    
    
    /**
     * function: 处理tab的点击事件
     * @param checkedId
     */
    private void changeTab(int checkedId)
    {
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	switch (checkedId) {
		case R.id.leisure:
			// Switches the leisure button to its selected image; the shop case leaves both images
			// unchanged.
			leisureButton.setImageDrawable(getResources().getDrawable(R.drawable.recreation_on));
	        transaction.setCustomAnimations(R.anim.baby_slide_in_left,R.anim.baby_slide_out_right);
			LogUtils.commonlogs(this, "ddl12lsh-xxyl");
			break;

		case R.id.shop:
			tipNotOpen();
			LogUtils.commonlogs(this, "ddl12lsh-ddg");
			break;

		default:
			break;
		}
    }
    
    /**
     * function: 提示还没有开放，敬请期待！
     */
    private void tipNotOpen(){
    	// Built with one button, so the sure button added below is the only way this code closes
    	// the dialog.
    	final CustomDialog customDialog = new CustomDialog(this, CustomDialog.HASHEADERUNOPEN, CustomDialog.ONEBUTTON);
    	customDialog.setDialogContext(getResources().getString(R.string.shop_not_open));
    	customDialog.addSureButton(getResources().getString(R.string.sure), new CustomDialog.OnMyClickListener() {
			@Override
			public void onClick(View view) {
				customDialog.cancel();
				LogUtils.commonlogs(LifeActivity.this, "ddl12lsh-qr");
			}
		});
    	customDialog.show();
	}

	/**
     * function: 初始化标题栏
     */
    private void initTitle(){
    	titleTv.setText(getResources().getString(R.string.main_life));
    	UIUtil.customFont(titleTv);
    	rightImg.setVisibility(View.GONE);
    }
    
    /**
     * Returns a fresh fragment for R.id.leisure or R.id.shop and null for any other id, so a
     * caller passing the result to replace must use one of those two ids.
     */
    public Fragment getFragmentInstance(int index){
		Fragment fragment = null;
		switch (index) {
		case R.id.leisure:
			fragment = new LeisureFragment();
			break;
		case R.id.shop:
			fragment = new ShopFragment();
			break;
		default:
			break;

		}
		return fragment;
	}

	@Override
	public void back() {
		finish();
		// Called right after finish, so the screen beneath enters with R.anim.self and this one
		// leaves with slide_out_right.
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
		LogUtils.commonlogs(this, "ddl12lsh-ht");
	}
}
