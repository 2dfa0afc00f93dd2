/*
 * Hosts three tabs (art troupe, students and enrollment), each backed by one fragment swapped into
 * R.id.content. onCreate injects the views and, through init, shows the troupe fragment first.
 * After that, every tab tap goes through tabCheck to changeTab. changeTab repaints the three tab
 * icons, picks a slide direction from lastIndex, logs the tap and replaces the fragment with the
 * cached instance from getFragmentInstance. fragmentManager must be set in init before any tab
 * tap, and the three fragment fields persist so each tab reuses the same fragment object.
 */
package com.tornevel.ddl.activity.art;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.fragment.art.ApplyFragment;
import com.tornevel.ddl.fragment.art.ArtGroupFragment;
import com.tornevel.ddl.fragment.art.StudentFragment;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 艺术团页面
 */
public class ArtActivity extends BaseActivity {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.rightImg)
    private ImageView rightImg;
    // 艺术团标签按钮
    @ViewInject(R.id.artTroupe)
    private ImageView artTroupeButton;
    // 学员标签按钮
    @ViewInject(R.id.student)
    private ImageView studentButton;
    // 报名标签按钮
    @ViewInject(R.id.apply)
    private ImageView applyButton;

    /**
     * Set once in init. changeTab relies on it being non-null, so no tab tap can be handled before
     * init runs.
     */
    private FragmentManager fragmentManager;

    /**
     * Position of the shown tab in left-to-right order: 0 troupe, 1 students, 2 enrollment. It
     * starts at 0 to match the troupe fragment loaded in init, and changeTab reads it only to pick
     * the student tab's slide direction.
     */
    private int lastIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art);
        // Fills the @ViewInject fields. It must follow setContentView so the ids exist, and
        // precede init, which touches titleTv and rightImg.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        initTitle();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 第一次加载艺术团页面
        Fragment fragment = getFragmentInstance(R.id.artTroupe);
        // No custom animation is set here, so the first fragment appears without a slide.
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    /**
     * Entry point for tab clicks. The view's id selects the tab, so it is expected to be one of
     * R.id.artTroupe, R.id.student or R.id.apply.
     */
    public void tabCheck(View v) {
        changeTab(v.getId());
    }

    /**
     * Resets all three icons to their unselected drawables first, so only the chosen tab ends up
     * highlighted whichever tab was active before.
     */
    private void changeTab(int checkId) {
        artTroupeButton.setImageDrawable(getResources().getDrawable(
                R.drawable.art_group));
        studentButton.setImageDrawable(getResources().getDrawable(
                R.drawable.student));
        applyButton.setImageDrawable(getResources().getDrawable(
                R.drawable.art_apply));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Slide direction follows tab order: moving to a tab on the left slides in from the left,
        // and moving right slides in from the right.
        switch (checkId) {
            case R.id.artTroupe:
                artTroupeButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.art_group_on));
                transaction
                        .setCustomAnimations(R.anim.baby_slide_in_left,
                                R.anim.baby_slide_out_right);
                lastIndex = 0;
                LogUtils.commonlogs(ArtActivity.this, "ddl12yst-yst");
                break;
            case R.id.student:
                studentButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.student_on));
                // The middle tab is the only one reachable from either side. Example: coming from
                // enrollment (lastIndex 2) it slides in from the left; coming from troupe
                // (lastIndex 0) or re-tapping students (1) it slides in from the right.
                if (lastIndex > 1) {
                    transaction
                            .setCustomAnimations(R.anim.baby_slide_in_left,
                                    R.anim.baby_slide_out_right);
                } else {
                    transaction.setCustomAnimations(R.anim.baby_slide_in_right,
                            R.anim.baby_slide_out_left);
                }
                lastIndex = 1;
                LogUtils.commonlogs(ArtActivity.this, "ddl12yst-xy");
                break;
            case R.id.apply:
                applyButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.art_apply_on));
                transaction.setCustomAnimations(R.anim.baby_slide_in_right,
                        R.anim.baby_slide_out_left);
                lastIndex = 2;
                LogUtils.commonlogs(ArtActivity.this, "ddl12yst-bm");
                break;
        }
        // The cached fragment is reused, so the previous tab's fragment is swapped out but its
        // object survives for the next visit.
        Fragment fragment = getFragmentInstance(checkId);
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    private ArtGroupFragment artGroupFragment;
    private StudentFragment studentFragment;
    private ApplyFragment applyFragment;

    /**
     * Creates each tab's fragment lazily on first request and returns the cached one afterwards.
     * An id other than the three tab ids leaves fragment as null.
     */
    public Fragment getFragmentInstance(int checkId) {
        Fragment fragment = null;
        switch (checkId) {
            case R.id.artTroupe:
                if (artGroupFragment == null) {
                    artGroupFragment = new ArtGroupFragment();
                }
                fragment = artGroupFragment;
                break;
            case R.id.student:
                if (studentFragment == null) {
                    studentFragment = new StudentFragment();
                }
                fragment = studentFragment;
                break;
            case R.id.apply:
                if (applyFragment == null) {
                    applyFragment = new ApplyFragment();
                }
                fragment = applyFragment;
                break;
        }
        return fragment;
    }

    /**
     * 标题栏初始化方法
     */
    private void initTitle() {
        titleTv.setText(getResources().getString(R.string.art_title));
        UIUtil.customFont(titleTv);
        rightImg.setVisibility(View.GONE);
    }

    @Override
    public void back() {
        finish();
        // Runs after finish so the closing transition plays: this page slides out to the right
        // while the page beneath uses R.anim.self.
        overridePendingTransition(R.anim.self, R.anim.slide_out_right);
        LogUtils.commonlogs(ArtActivity.this, "ddl12yst-ht");
    }

}
