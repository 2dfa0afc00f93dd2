/*
 * Shows one live interactive question and lets a logged-in user answer it once. When the fragment
 * is first visible it posts to getInteractiveQuestion. If questions come back, setQuestionContent
 * shows the first question's image, text and options. If none come back, it shows a notice and
 * after mDraution ms switches the activity to its checkpoint fragment. Choosing an answer stores
 * the question id under "liveAnswerId", locks the options, compares the choice with correctKey and
 * posts the result to submitQuestionAnswer. That reply opens a result dialog and saves the new pt
 * and pv values. Every asynchronous callback checks mDetached before it touches the activity.
 */
package com.tornevel.ddl.fragment.participation;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.participation.ParticipationActivivty;
import com.tornevel.ddl.activity.participation.RuleInfoActivity;
import com.tornevel.ddl.adapter.participation.InteractionAnswerAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.interfaces.IInteractionAnswerSelectedCallback;
import com.tornevel.ddl.model.GetQuestionsResultBean;
import com.tornevel.ddl.model.participation.AnswerBean;
import com.tornevel.ddl.model.participation.LiveInteractionAnswerBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.common.ListViewInScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TVInteractionFragment extends Fragment implements IInteractionAnswerSelectedCallback {
    public static final String TAG = TVInteractionFragment.class.getSimpleName();
    @ViewInject(R.id.questionImg)
    private ImageView mQuestionPiciv;
    @ViewInject(R.id.question)
    private TextView mQuestiontv;
    @ViewInject(R.id.rule)
    private TextView mRuletv;
    @ViewInject(R.id.answerList)
    private ListViewInScrollView mAanswerslv;
    private View view;
    private InteractionAnswerAdapter mAnswerAdapter;
    /**
     * The question request and the answer upload share this map. The upload adds questionId and
     * isRight and rewrites uid, vsn and ctype with the same keys.
     */
    private HashMap<String, String> mParams = new HashMap<String, String>();
    /**
     * This becomes true only when the stored "liveAnswerId" matches the loaded question's id, so a
     * question answered in an earlier visit stays locked.
     */
    private boolean mAnswered = false;
    private List<AnswerBean> answerList = new ArrayList<AnswerBean>();
    /**
     * isAnswerCorrect sets this before the upload, and it is read again when the reply arrives to
     * pick the dialog text.
     */
    private boolean answerCorrect = false;
    private String questionId;
    private String correctKey;
    /**
     * Delay in milliseconds before the automatic switch to the checkpoint fragment.
     */
    private int mDraution = 1000;
    private boolean mIsFirstShow = true;// 是否是第一次被执行setUserVisibleHint
    /**
     * Set in onDetach and cleared in onCreateView. Late network replies and the delayed runnable
     * check it before casting or using getActivity().
     */
    public boolean mDetached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDetached = false;
        // Fields marked with @ViewInject are bound only on the first inflate. After that the
        // cached view is detached from any old parent before it is returned again.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_tv_interaction, container, false);
            ViewUtils.inject(this, view);
            UIUtil.customFont(mQuestiontv);
            UIUtil.textViewUnderLine(mRuletv);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);}
        LogUtils.e(TAG,"onCreateView - > setUserVisibleHint");
        // A hint set before the activity was attached skipped the load, so it is applied again
        // here, where the activity is available.
        setUserVisibleHint(getUserVisibleHint());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAnswerSelected(String answerKey) {
        // Taps from users who are not logged in do nothing here. The order matters: the id is
        // saved first because uploadAnswerToServer reads it back from "liveAnswerId", and the
        // correctness check must run before the upload because it sets answerCorrect, which
        // becomes isRight.
        if (((BaseActivity) getActivity()).isLogined()) {
            LogUtils.commonlogs(getActivity(), "ddl12lcy-zb" + answerKey.toLowerCase());
            setQuestionAnswered();
            mAnswerAdapter.setCanAnswer(false);
            isAnswerCorrect(answerKey);
            uploadAnswerToServer();
        }
    }

    @OnClick(R.id.rule)
    public void showRule(View v) {
        LogUtils.commonlogs(getActivity(), "ddl12lcy-zbjs");
        ((BaseActivity) getActivity()).jumpActivity(RuleInfoActivity.class);
    }

    private void setQuestionAnswered() {
        SharedPreferenceHelper.saveSharedPreferences("liveAnswerId", questionId);
    }

    private void showResultDialog(Boolean answerCorrect, int ptNum) {
        // The dialog is shown before its window content is replaced with the custom layout, so the
        // views below are looked up in that layout.
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_answer_result);
        TextView msg = (TextView) window.findViewById(R.id.msg);
        String str = getString(R.string.answerCorrect);
        if (!answerCorrect) {
            str = getString(R.string.answerUncorrect);
        }
        // The points are wrapped in a colored font tag, put into the chosen string's format
        // placeholder and rendered as HTML. For example, ptNum 20 is inserted as <font
        // color='#ff77e5'>20</font>.
        msg.setText(Html.fromHtml(String.format(str, "<font color='#ff77e5'>" + ptNum + "</font>")));
        Button ok = (Button) window.findViewById(R.id.ok);
        UIUtil.customFont(ok);
        // Pressing OK switches the activity to the checkpoint fragment and then closes the dialog.
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.commonlogs(getActivity(), "ddl12lcy-lq");
                ((ParticipationActivivty) getActivity()).showCheckpointFragment();
                dlg.cancel();
            }
        });
    }

    private void setQuestionContent(GetQuestionsResultBean questions) {
        String perAnswerId = SharedPreferenceHelper.getSharedPreferences("liveAnswerId");

        // Only the first question is used. The caller passes this method only a non-empty list.
        questionId = questions.questions.get(0).questionId;
        answerList = questions.questions.get(0).chooseOptions;
        correctKey = questions.questions.get(0).answerKey;
        if (perAnswerId.equals(questionId)) {
            mAnswered = true;
        }

        /* 设置答案列表 */
        mAnswerAdapter = new InteractionAnswerAdapter(getActivity(), answerList, this);
        mAanswerslv.setAdapter(mAnswerAdapter);
        // A question answered earlier is still displayed, but its options are locked.
        mAnswerAdapter.setCanAnswer(!mAnswered);

        /* 设置题目图片 */
        String picUrl = questions.questions.get(0).questionImage;
        // The image loads only when there is a non-empty URL. event_detail_pic is configured for
        // loading and default failure, but this callback's failure path shows default_prop
        // instead.
        if (!TextUtils.isEmpty(picUrl)) {
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.event_detail_pic);
            bitmapUtils.configDefaultLoadingImage(R.drawable.event_detail_pic);
            bitmapUtils.display(mQuestionPiciv, picUrl, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    ((ImageView) container).setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    ((ImageView) container).setImageResource(R.drawable.default_prop);
                }
            });
        }

        /* 设置题目文字 */
        mQuestiontv.setText(questions.questions.get(0).question);
        UIUtil.customFont(mQuestiontv);

        // For a question answered earlier, the user is told and then moved to the checkpoint
        // fragment after mDraution ms (1000).
        if (mAnswered && !mDetached) {
            ((ParticipationActivivty) getActivity()).show(R.string.jumpToCheckpoint);
            handler.postDelayed(runnable, mDraution);
        }
    }

    private boolean isAnswerCorrect(String answerKey) {
        // This is an exact, case-sensitive match against correctKey, and the result is kept in
        // answerCorrect for the upload and the dialog.
        if (answerKey.equals(correctKey)) {
            answerCorrect = true;
        } else {
            answerCorrect = false;
        }
        return answerCorrect;
    }

    private void uploadAnswerToServer() {
        String url = Constant.BaseLocation + "submitQuestionAnswer";
        String uid = SharedPreferenceHelper.getUID();
        mParams.put("uid", uid);
        mParams.put("vsn", Constant.vsn);
        mParams.put("ctype", "1");
        // This reads the id that setQuestionAnswered has just written in onAnswerSelected.
        mParams.put("questionId", SharedPreferenceHelper.getSharedPreferences("liveAnswerId"));
        // isRight is sent as "1" for a correct answer and "0" otherwise.
        String result = "0";
        if (answerCorrect) {
            result = "1";
        }
        mParams.put("isRight", result);
        HttpHelper.volleyPost(getActivity(), url, new NOToastHttpCallBack() {
            @Override
            public void successCallBack(String result) {
                // A reply that arrives after detach is dropped whole, so no dialog appears and pt
                // and pv are not saved.
                if (mDetached) {
                    return;
                }
                Gson gson = new Gson();
                LiveInteractionAnswerBean bean = gson.fromJson(result, LiveInteractionAnswerBean.class);
                // The dialog shows currentPt, while pt and pv are stored as strings in shared
                // preferences.
                if (bean.success) {
                    showResultDialog(answerCorrect, bean.currentPt);
                    SharedPreferenceHelper.saveSharedPreferences("pt", String.valueOf(bean.pt));
                    SharedPreferenceHelper.saveSharedPreferences("pv", String.valueOf(bean.pv));
                }
            }

            @Override
            public void requestFailure(String result) {
                // The failure text is shown only while the fragment is still attached.
                if (!mDetached) {
                    ((BaseActivity) getActivity()).show(result);
                }
            }
        }, mParams);
    }

    @Override
    public void onCantAnswer() {
        ((BaseActivity) getActivity()).show(getString(R.string.answered));
    }

    Handler handler = new Handler();
    /**
     * The detach check runs when the runnable fires, because the delay can outlast the fragment.
     * removeCallbacks also drops any other pending post of this runnable, for example when it was
     * posted twice.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(TAG,"runnalble run(");
            if(!mDetached) {
                ((ParticipationActivivty) getActivity()).showCheckpointFragment();
            }
            handler.removeCallbacks(runnable);
        }
    };

    @Override
    public void onDetach() {
        LogUtils.e(TAG, " onDetach()");
        // Setting this flag makes every pending callback and the delayed runnable skip their work
        // from now on.
        this.mDetached = true;
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.e(TAG," setUserVisibleHint("+isVisibleToUser+") activity="+getActivity());
        // The question is loaded once per instance, only when the fragment is visible and
        // attached. Calls made earlier skip the load and are repeated from onCreateView.
        if (isVisibleToUser&&mIsFirstShow&&getActivity()!=null) {
            mIsFirstShow = false;
                String url = Constant.BaseLocation + "getInteractiveQuestion";
                String uid = SharedPreferenceHelper.getUID();
                mParams.put("uid", uid);
                mParams.put("vsn", Constant.vsn);
                mParams.put("ctype", "1");
                HttpHelper.volleyPost(getActivity(), url, new DialogHttpCallBack(getActivity()) {

                    @Override
                    public void successCallBack(String result) {
                        Gson gson = new Gson();
                        GetQuestionsResultBean listbean = gson.fromJson(result, GetQuestionsResultBean.class);
                        // 如果fragment没有被remove画面才需要更新
                        if (!mDetached) {
                            // A reply where success is false shows a generic processing-failure
                            // message. A successful reply with an empty or null list disables the
                            // rule link, shows a notice and schedules the checkpoint switch.
                            if (listbean.success) {
                                if (listbean.questions != null && listbean.questions.size() > 0) {
                                    setQuestionContent(listbean);
                                } else {
                                    /* 如果没获取到题目,让规则文字不可点击并显示提示,稍后跳转到checkpoint */
                                    mRuletv.setClickable(false);
                                    mRuletv.setText(R.string.jumpToCheckpointNoQuestion);
                                    ((ParticipationActivivty) getActivity())
                                            .show(R.string.jumpToCheckpointNoQuestion);
                                    handler.postDelayed(runnable, mDraution);
                                }
                            } else {
                                ((BaseActivity) getActivity()).show(R.string.processFailure);
                            }
                        }
                    }

                    @Override
                    public void requestFailure(String result) {
                        if (!mDetached) {
                            ((BaseActivity) getActivity()).show(R.string.processFailure);
                        }
                    }
                }, mParams);
            }

        super.setUserVisibleHint(isVisibleToUser);
    }

}
