/*
 * Collects an art-class enrollment form and submits it. initValidator must run after
 * ViewUtils.inject, because it registers the injected fields with a Saripaar Validator; init then
 * wires the class picker and the confirm button. Tapping confirm runs validation only when
 * isLogined() is true. The Validator reports back through onValidationSucceeded, which calls
 * submit, or through onValidationFailed, which shows the message. On a successful reply, submit
 * hands the same ArtApply to OnlineApplyResultActivity and closes this page.
 */
package com.tornevel.ddl.activity.art;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.json.ArtJson;
import com.tornevel.ddl.model.ArtApply;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;

import java.util.HashMap;

/**
 * 在线报名的信息页
 *
 */
public class OnlineApplyActivity extends BaseActivity implements
        Validator.ValidationListener {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.rightImg)
    private ImageView rightImg;
    // 姓名
    @ViewInject(R.id.nameEdit)
    private EditText nameEdit;
    // 年龄
    @ViewInject(R.id.ageEdit)
    private EditText ageEdit;
    // 性别
    @ViewInject(R.id.sexEdit)
    private EditText sexEdit;
    // 所在城市
    @ViewInject(R.id.cityEdit)
    private EditText cityEdit;
    // 联系方式
    @ViewInject(R.id.contactEdit)
    private EditText contactEdit;
    // 联报班次
    @ViewInject(R.id.selectClassBtn)
    private TextView selectClassBtn;
    // 确认按钮
    @ViewInject(R.id.sureBtn)
    private TextView sureBtn;

    /**
     * Class names loaded from R.array.art_class_list. selectIndex indexes into this array.
     */
    private String[] array;
    /**
     * Holds SelectDialog.NOSELECT until the user picks a class. It is passed to each new
     * SelectDialog together with array.
     */
    private int selectIndex = SelectDialog.NOSELECT;

    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_apply);
        ViewUtils.inject(this);
        initValidator();
        init();
    }

    private void initValidator() {
        Resources res = getResources();
        validator = new Validator(this);
        validator.setValidationListener(this);
        // A field can hold several rules. The age and contact fields first require a value and
        // then check its format.
        validator.put(nameEdit, Rules.required(
                res.getString(R.string.name_input_hint), true));
        validator.put(ageEdit, Rules.required(
                res.getString(R.string.age_input_hint), true));
        // Accepts 1 to 3 digits: "25" passes, while "1234" and "2a" fail.
        validator.put(ageEdit, Rules.regex(
                res.getString(R.string.art_age_format_tip), "^[0-9]{1,3}$",
                true));
        validator.put(sexEdit, Rules.required(
                res.getString(R.string.sex_input_hint), true));
        validator.put(cityEdit, Rules.required(
                res.getString(R.string.city_input_hint), true));
        validator.put(contactEdit, Rules.required(
                res.getString(R.string.contact_input_hint), true));
        // Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. A
        // value starting "12", or one of only 10 digits, fails.
        validator.put(contactEdit, Rules.regex(
                res.getString(R.string.art_photo_format_tip),
                "^1[3-9]{1}[0-9]{9}$", true));
        // selectClassBtn is a TextView, so a failure here is shown as a Toast rather than as an
        // inline field error.
        validator.put(selectClassBtn, Rules.required(
                res.getString(R.string.art_select_class_tip), true));

    }

    private void init() {
        initTitle();
        array = getResources().getStringArray(R.array.art_class_list);
        selectClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectDialog selectDialog = new SelectDialog(
                        OnlineApplyActivity.this, selectIndex, array);
                selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {
                    // Shows the chosen class name on the button. That text is also the value the
                    // validator checks and submit sends.
                    @Override
                    public void onSelect(int select) {
                        selectClassBtn.setText(array[select]);
                        selectIndex = select;
                        selectDialog.dismiss();
                    }
                });
                selectDialog.show();
            }
        });
        UIUtil.customFont(sureBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLogined() returns false, validation, and so submission, is skipped
                // entirely.
                if (isLogined()) {
                    validator.validate();
                }
            }
        });
        Utils.upCommonlogs(this, "14", "", "", "", "");
    }

    /**
     * 标题栏初始化
     */
    private void initTitle() {
        titleTv.setText(getResources().getString(R.string.online_apply));
        UIUtil.customFont(titleTv);
        rightImg.setVisibility(View.GONE);
    }

    public void preValidation() {

    }

    @Override
    public void onValidationSucceeded() {
        submit();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onValidationCancelled() {

    }

    private void submit() {
        // Built before the request and captured by the callback, so the result page shows exactly
        // the values that were sent.
        final ArtApply artApply = new ArtApply();
        artApply.name = nameEdit.getText().toString().trim();
        artApply.age = ageEdit.getText().toString().trim();
        artApply.sex = sexEdit.getText().toString().trim();
        artApply.city = cityEdit.getText().toString().trim();
        artApply.phone = contactEdit.getText().toString().trim();
        // The class is taken from the button's text, not from selectIndex.
        artApply.trainingClass = selectClassBtn.getText().toString().trim();
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = SharedPreferenceHelper.getUID();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        params.put("name", artApply.name);
        params.put("age", artApply.age);
        params.put("sex", artApply.sex);
        params.put("city", artApply.city);
        params.put("phone", artApply.phone);
        params.put("trainingClass", artApply.trainingClass);
        String url = Constant.BaseLocation + "submitOnlineUserInfo";
        HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
                ArtJson artJson = new ArtJson();
                // Only a reply that jsonVoidMethod accepts opens the result page. Otherwise the
                // parser's errorMsg is shown and the form stays filled in.
                if (artJson.jsonVoidMethod(result)) {
                    Intent intent = new Intent(OnlineApplyActivity.this,
                            OnlineApplyResultActivity.class);
                    intent.putExtra("artApply", artApply);
                    startActivity(intent);
                    finish();
                    // The result page slides in from the right while this finished page uses
                    // R.anim.self.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.self);
                } else {
                    show(artJson.errorMsg);
                }
			}

            @Override
            public void requestFailure(String result) {
                // Unlike the offline page, the failure text shown here is the raw result passed to
                // requestFailure.
                show(result);
            }
        }, params);
    }
}
