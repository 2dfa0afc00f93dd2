/*
 * Builds a registration form from the field list given by the host, validates it when the user
 * taps the confirm button, and posts the answers to the server. On validation success, getStrJson
 * splits the fields into encoded text entries and file entries and stores the files in fileInfos,
 * which the submission then reads to attach each file. The response picks one of four dialog
 * texts. Confirming a successful result replaces the form with an applied notice and hands an OK
 * result back to the host activity. The host must be a FormActivity, and showApplied also needs it
 * to be a BeautifulBabyActivity.
 */
package com.tornevel.ddl.fragment.beautifulbaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.beautifulbaby.BeautifulBabyActivity;
import com.tornevel.ddl.activity.common.FormActivity;
import com.tornevel.ddl.activity.participation.ApplicantActivity;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.CustomDialog.OnMyClickListener;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.ADBean;
import com.tornevel.ddl.model.FieldBean;
import com.tornevel.ddl.model.FieldResultBean;
import com.tornevel.ddl.model.FileInfoBean;
import com.tornevel.ddl.model.FormInfoBean;
import com.tornevel.ddl.model.TextInfoBean;
import com.tornevel.ddl.model.participation.LiveInteractionAnswerBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.common.CreateForm;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * 报名界面
 * 
 */
public class ApplyFragment extends Fragment implements ValidationListener {
    @ViewInject(R.id.fromLayout)
    private LinearLayout fromLayout;
    @ViewInject(R.id.sureBtn)
    private TextView sureBtn;
    private Validator validator;
    /**
     * Rebuilt by getStrJson on each submission. It holds only image and audio fields whose value,
     * a local file path, is non-empty.
     */
    private ArrayList<FileInfoBean> fileInfos;
    public String mActivityID;
    public boolean needUploadUserInputDatas = false;
    public ArrayList<FieldBean> fields;// 需报名的字段
    public ArrayList<FieldResultBean> userFilledData; // 用户已填写的数据
    @ViewInject(R.id.apply)
    private LinearLayout apply;
    /**
     * When non-null and already marked done, the form is replaced by the applied notice as soon as
     * the view is built.
     */
    public ADBean ad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply, container, false);
        ViewUtils.inject(this, view);
        UIUtil.customFont(sureBtn);
        init();
        return view;
    }

    private void init() {
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Hands the field list, the form container and the validator to CreateForm, so fields must
        // be assigned before onCreateView runs.
        new CreateForm(((FormActivity) getActivity()), fields, fromLayout, validator);
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation only starts for a logged-in user; otherwise the tap does nothing in
                // this listener.
                if (((FormActivity) getActivity()).isLogined()) {
                    validator.validate();
                    LogUtils.commonlogs(getActivity(), "ddl12bbbm-bm");
                }
            }
        });
        if (ad != null) {
            if (ad.hasDone) {
                showApplied();
            }
        }
    }

    public void preValidation() {
    }

    @Override
    public void onValidationSucceeded() {
        // 报名,上传数据
        LogUtils.commonlogs(getActivity(), "ddl12hd-" + mActivityID + "-bm-tj");
        // Submission is started only from here, after validation succeeds.
        subMitRegistrationAssistInfo();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // A text input gets focus and an inline error. Any other view falls back to a long toast
        // built with the application context.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(DdlApplication.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void onValidationCancelled() {
    }

    /**
     * 提交报名信息
     */
    private void subMitRegistrationAssistInfo() {
        String strJson = "";
        try {
            // Must run before the file loop below, since this call rebuilds fileInfos. The list is
            // created before any encoding, so if the exception is caught the loop still has a list
            // to read, and strJson stays empty.
            strJson = getStrJson(fields);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        List<Pair<String, ? extends Object>> list = new ArrayList<Pair<String, ? extends Object>>();
        String uid = SharedPreferenceHelper.getUID();
        list.add(Pair.create("uid", uid));
        list.add(Pair.create("vsn", Constant.vsn));
        list.add(Pair.create("ctype", "1"));
        list.add(Pair.create("activityId", mActivityID));
        list.add(Pair.create("jsonInfo", strJson)); // url已编码处理过
        // Each file is added under the same key, files, so several attachments share one parameter
        // name.
        for (FileInfoBean fileInfoBean : fileInfos) {
            LogUtils.e("adsfa", "has file");
            File file = new File(fileInfoBean.fieldValue);
            list.add(Pair.create("files", file));
        }
        HttpHelper.httpPost(getActivity(), Constant.BaseLocation + "participateUploadPicType4", new DialogHttpCallBack(getActivity()) {

            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                LiveInteractionAnswerBean bean = gson.fromJson(result, LiveInteractionAnswerBean.class);
                // A null parse result is treated as a failure with the generic failure text;
                // otherwise the server's success flag decides which dialog appears.
                if (bean != null) {
                    if (bean.success) {
                        // 更新pv，pt
                        SharedPreferenceHelper.saveSharedPreferences("pv", String.valueOf(bean.pv));
                        SharedPreferenceHelper.saveSharedPreferences("pt", String.valueOf(bean.pt));
                    }
                    showDialog(bean.success, bean);
                } else {
                    showDialog(false, null);
                }
            }
        }, list);
    }

    /**
     * Example: a text field with value "a b" becomes fieldValue "a+b", an empty choice becomes "",
     * and an image field with a blank path is left out entirely.
     */
    private String getStrJson(ArrayList<FieldBean> fieldList) throws UnsupportedEncodingException {
        ArrayList<TextInfoBean> textInfos = new ArrayList<TextInfoBean>();
        fileInfos = new ArrayList<FileInfoBean>();
        for (FieldBean fieldBean : fieldList) {
            // Types 1 and 2 go to textInfos and types 3 and 4 go to fileInfos; any other type is
            // dropped.
            switch (fieldBean.fieldType) {
                case 1:// 文本
                case 2:// 单选 多选
                    TextInfoBean textInfoBean = new TextInfoBean();
                    String str = fieldBean.fieldValue;
                    // Null and empty values are both sent as an empty string, so every text field
                    // still appears in the JSON.
                    if (TextUtils.isEmpty(str)) {
                        str = "";
                    }
                    textInfoBean.fieldName = fieldBean.fieldName;
                    // The one-argument encode uses the platform default charset. The value is
                    // encoded here so the caller can send the JSON without encoding it again.
                    textInfoBean.fieldValue = URLEncoder.encode(str);
                    textInfoBean.fieldType = fieldBean.fieldType;
                    textInfos.add(textInfoBean);
                    break;
                case 3:// 图片
                case 4: // 录音
                    if (!TextUtils.isEmpty(fieldBean.fieldValue)) {
                        FileInfoBean fileInfoBean = new FileInfoBean();
                        fileInfoBean.fieldName = fieldBean.fieldName;
                        fileInfoBean.fieldValue = fieldBean.fieldValue;
                        fileInfoBean.fieldType = fieldBean.fieldType;
                        fileInfos.add(fileInfoBean);
                    }
                    break;
            }
        }

        FormInfoBean formInfoBean = new FormInfoBean();
        formInfoBean.textInfos = textInfos;
        // The file entries are serialized too, carrying their local paths alongside the attached
        // files.
        formInfoBean.fileInfos = fileInfos;

        Gson gson = new Gson();
        String str = gson.toJson(formInfoBean);
        return str;
    }

    private void showDialog(final boolean processSuccess, LiveInteractionAnswerBean bean) {
        // There are four outcomes: success with a bean shows the points message, success without
        // one shows a plain success text, failure with a bean shows the server's message, and
        // failure without one shows the generic failure text.
        final CustomDialog customDialog = new CustomDialog(getActivity(), CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
        if (processSuccess) {
            customDialog.setTitle(R.string.processSuccess);
            if (bean != null) {
                String msg = getString(R.string.applicationSuccessMsg);
                // The message template's placeholder receives bean.currentPt wrapped in a coloured
                // font tag.
                msg = String.format(msg, "<font color='#ff77e5'>" + bean.currentPt + "</font>");
                customDialog.setDialogContext(msg);
            } else {
                customDialog.setDialogContext(getString(R.string.submit_success));
            }
        } else {
            customDialog.setTitle(R.string.alert);
            if (bean != null) {
                customDialog.setDialogContext(bean.msg);
            } else {
                customDialog.setDialogContext(getString(R.string.processFailure));
            }
        }
        customDialog.addSureButton(this.getResources().getString(R.string.sure), new OnMyClickListener() {

            @Override
            public void onClick(View view) {
                LogUtils.commonlogs(getActivity(), "ddl12hd-" + mActivityID + "-bm-lq");
                customDialog.cancel();
                // Only a successful submission marks the ad done and sets RESULT_OK, with a bundle
                // holding applayStatus=true under the result extra.
                if (processSuccess) {
                    if (ad != null) {
                        showApplied();
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("applayStatus", true);
                    intent.putExtra("result", bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                // An ApplicantActivity host is closed after the button is tapped, whatever the
                // outcome; other hosts stay open.
                if (getActivity() instanceof ApplicantActivity) {
                    getActivity().finish();
                }

            }
        });
        customDialog.show();
    }

    /**
     * 显示已经完成报名
     */
    private void showApplied() {
        // Skipped when the apply container was not injected, which also leaves ad untouched.
        if (apply != null) {
            ad.hasDone = true;
            ((BeautifulBabyActivity) getActivity()).ad = ad;
            apply.removeAllViews();
            final TextView text = new TextView(getActivity());
            text.setText(getResources().getString(R.string.applied_tip));
            // getDimension already returns pixels, so the size is set in px to avoid scaling it a
            // second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
            text.setGravity(Gravity.CENTER);
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            param.topMargin = 50;
            apply.addView(text, param);
        }

    }

    /**
     * Builds a brace-wrapped string of single-quoted pairs in the map's iteration order. For
     * example, a map of a to 1 and b to 2 gives {'a':'1','b':'2'}, with keys and values turned to
     * text by string concatenation.
     */
    public static String hashMapToJson(HashMap map) {
        String string = "{";
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            string += "'" + e.getKey() + "':";
            string += "'" + e.getValue() + "',";
        }
        // an empty map has no trailing comma to strip
        int lastComma = string.lastIndexOf(",");
        if (lastComma >= 0) {
            string = string.substring(0, lastComma);
        }
        string += "}";
        return string;
    }
}
