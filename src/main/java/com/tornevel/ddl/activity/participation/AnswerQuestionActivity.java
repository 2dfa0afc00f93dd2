/*
 * Runs one quiz round for the checkpoint and difficulty level passed in the intent. It fetches a
 * question set from the server, shows each question in a fragment that reports back through
 * onQuestionAnswered, and records 1 or 0 per question in mResultList. After the last answer it
 * posts all results and shows a settlement dialog whose buttons either fetch again (the same or
 * the next level) or finish with the unlocked level ID under result code 101. mQuestionIndex,
 * mQuestionNum and mResultList are shared by the fetch, the answer callback, the delayed runnable,
 * the prop handlers and the upload. Props chosen in UsePropActivity come back through
 * onActivityResult and act on that same state.
 */
package com.tornevel.ddl.activity.participation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.fragment.participation.AnswerQuestionFragment;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.interfaces.IAnswerOptionShowStatusChangedCallback;
import com.tornevel.ddl.interfaces.IQuestionAnsweredCallback;
import com.tornevel.ddl.model.participation.CheckpointResultAnswerBean;
import com.tornevel.ddl.model.participation.CheckpointResultBean;
import com.tornevel.ddl.model.participation.CheckpointResultUploadBean;
import com.tornevel.ddl.model.participation.DifficultyLevelIconList;
import com.tornevel.ddl.model.participation.QuestionListBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuestionActivity extends BaseActivity implements
        IQuestionAnsweredCallback {

    public static final String TAG = AnswerQuestionActivity.class.getSimpleName();
    @ViewInject(R.id.titleTv)
    private TextView mBarTitletv;
    @ViewInject(R.id.leftImg)
    private ImageView mBarLeftImgim;
    @ViewInject(R.id.rightImg)
    private ImageView mBarRightImgim;

    @ViewInject(R.id.percent)
    private TextView mPercenttv;

    @ViewInject(R.id.pvNumber)
    private TextView mPvNumbertv;

    @ViewInject(R.id.levelIcon)
    private ImageView mLevelIconiv;

    @ViewInject(R.id.placeHolder)
    private LinearLayout mFragmentHolderll;

    @ViewInject(R.id.answerProgressBar)
    private ProgressBar mProgressBar;

    @ViewInject(R.id.showPropList)
    private LinearLayout mShowPropListll;

    /**
     * Points at the most recently attached fragment. onAttachFragment casts every attached
     * fragment to this interface, so each fragment hosted here must implement it. doHelpCard
     * relies on it being the question fragment now on screen.
     */
    private IAnswerOptionShowStatusChangedCallback mCallback;

    private FragmentManager manager;
    private String mTitle = "";// 闯关标题
    private String mCheckPointName;
    private String uid;
    private QuestionListBean mQuestions;// 题库
    private String mCheckpointID;// 闯关id
    private String mDifficultyLevelID;// 难度等级id
    /**
     * Sent as continueFlag. It is "0" only for the first fetch, because requestStart sets it to
     * "1", so every later fetch (retry, replay or next level) sends "1".
     */
    private String mContinueFlag = "0";
    /**
     * Index of the question on screen. When it equals mQuestionNum every question has a result,
     * and onQuestionAnswered and showPropList then do nothing.
     */
    private int mQuestionIndex = 0;
    private int mQuestionNum = 0;
    /**
     * Delay in milliseconds between recording an answer and sliding in the next question.
     */
    private int mDraution = 500;
    private int mTurn;
    private int mSubTurn;
    /**
     * One entry per fetched question, in server order: 1 for correct, 0 for wrong or not yet
     * answered. It is rebuilt on each successful fetch and uploaded as the answers list.
     */
    private int[] mResultList;// 闯关结果
    private String mNextLevelName = "";
    /**
     * Stays -1 until a settlement reports a pass. It is returned to the caller as unlockLevelID,
     * so a plain exit reports -1.
     */
    private int mUnlockedLevelID = -1;
    private String mCurrentLevelName;

    private int mPropID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_answerquestion);
        // Must run after setContentView, because it fills the @ViewInject fields from the inflated
        // layout, and setTitle and setLevelIcon below write into those views.
        ViewUtils.inject(this);
        uid = SharedPreferenceHelper.getUID();
        manager = getSupportFragmentManager();

        // Both IDs arrive as strings. setTitle and setLevelIcon act only when they are digit
        // strings, while upLoadResults parses them without that check.
        mCheckpointID = getIntent().getStringExtra("checkpointID");
        mDifficultyLevelID = getIntent().getStringExtra("levelID");
        setTitle();
        setLevelIcon();

        mBarLeftImgim.setVisibility(View.VISIBLE);
        UIUtil.customFont(mBarTitletv);
        mBarRightImgim.setVisibility(View.GONE);
        // Runs last so that the title, icon and toolbar are already set when the loading dialog
        // appears.
        getQuestions();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each replace in setQuestionFragment attaches a new fragment, so this repoints mCallback
        // to the current question.
        mCallback = (IAnswerOptionShowStatusChangedCallback) fragment;
        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. The continue button only closes the dialog. The sure button
        // finishes with whatever mUnlockedLevelID holds, and no results are uploaded.
        final CustomDialog dialog = new CustomDialog(AnswerQuestionActivity.this,
                CustomDialog.NOHEADER, CustomDialog.TWOBUTTON);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setDialogContext(getString(R.string.quiteCheckpoint));
        dialog.addCancelButton(getString(R.string.continueCheckpoint),
                new CustomDialog.OnMyClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.commonlogs(AnswerQuestionActivity.this,"ddl12cgdttc-jx");
                        dialog.dismiss();
                    }
                });
        dialog.addSureButton(getString(R.string.sure), new CustomDialog.OnMyClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.commonlogs(AnswerQuestionActivity.this,"ddl12cgdttc-qr");
                setResultForActivityAndFinish();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @OnClick(R.id.showPropList)
    public void showPropList(View v) {
        // Props apply to a question, so they wait for the questions and end with the last answer.
        if (isLogined() && mQuestions != null && mQuestionIndex < mQuestionNum) {
            LogUtils.commonlogs(this,"ddl12cgdt-sydj");
            Bundle bundle = new Bundle();
            // UsePropActivity receives the round's identity plus the current question ID under
            // these keys, and answers under request code 101.
            bundle.putString("passType", mCheckpointID);
            bundle.putString("subPassType", mDifficultyLevelID);
            bundle.putInt("turn", mTurn);
            bundle.putInt("subTurn", mSubTurn);
            bundle.putString("questionId", mQuestions.questions.get(
                    mQuestionIndex).id);
            jumpActivityForResult(UsePropActivity.class, bundle, 101);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The prop is taken from the propType extra whenever the result code is 101. A value of 0
        // or less leaves everything unchanged.
        if (101 == resultCode) {
            mPropID = data.getExtras().getInt("propType");
            if (mPropID > 0) {
                // 1 is help, 2 is skip, 3 is rush and 4 is double. Any other positive value falls
                // through and nothing happens.
                switch (mPropID) {
                    case 1:
                        doHelpCard();
                        break;
                    case 2:
                        doSkipCard();

                        break;
                    case 3:
                        doRushClassCard();
                        break;
                    case 4:
                        doDoubleCard();
                        break;
                    default:
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doHelpCard() {
        showScreenCenterToast(getString(R.string.helpCardMsg));
        // The fragment is told to reveal the right option, and no result is recorded here; the
        // player still has to answer.
        mCallback.onShowCorrectOption();

    }

    private void doSkipCard() {
        showScreenCenterToast(getString(R.string.skipCardMsg));
        // The skipped question is recorded as correct through the normal answer path, so the index
        // advance, the delayed next question and the final upload all happen as for a real answer.
        onQuestionAnswered(mQuestions.questions.get(mQuestionIndex).id, true);

    }

    private void doRushClassCard() {
        showScreenCenterToast(getString(R.string.rushCardMsg));
        // Every entry becomes 1, including questions already answered wrong. With 10 questions and
        // 3 answered (2 of them wrong), all 10 are uploaded as correct.
        for (int i = 0; i < mResultList.length; i++) {
            mResultList[i] = 1;
        }
        // Setting the index to the count makes any later onQuestionAnswered from the fragment
        // still on screen return early, so the round is not uploaded twice.
        mQuestionIndex = mQuestionNum;
        upLoadResults(false);
    }

    private void doDoubleCard() {
        showScreenCenterToast(getString(R.string.doubleCardMsg));
        // Only messages are shown; no round state is changed here.
        show(R.string.useDoubleCard);
    }

    /**
     * 设置标题
     */
    private void setTitle() {
        // 传回来的数据不为空且为数字
        if (!TextUtils.isEmpty(mCheckpointID)
                && !TextUtils.isEmpty(mDifficultyLevelID)
                && TextUtils.isDigitsOnly(mCheckpointID)
                && TextUtils.isDigitsOnly(mDifficultyLevelID)) {
            // The IDs are 1-based and the arrays 0-based, so checkpoint 3 takes entry 2 of
            // checkpointList. The "-" is appended before the level name is added.
            mTitle = getResources().getStringArray(R.array.checkpointList)[Integer
                    .parseInt(mCheckpointID) - 1] + "-";
            // Keeps only the checkpoint prefix with its dash, for the final-level message in the
            // settlement dialog.
            mCheckPointName = mTitle;
            // A checkpoint outside 1 to 5 leaves the title as the prefix alone and leaves the
            // level names unchanged.
            switch (Integer.parseInt(mCheckpointID)) {
                case 1:
                    mCurrentLevelName = getResources().getStringArray(R.array.guoxueLevelList)[Integer
                            .parseInt(mDifficultyLevelID) - 1];
                    mTitle += mCurrentLevelName;
                    // Because the array is 0-based, index mDifficultyLevelID is the following
                    // level. For example, level 2 reads entry 1 as the current name and entry 2 as
                    // the next. At level 6 mNextLevelName keeps its earlier value.
                    if (Integer.parseInt(mDifficultyLevelID) < 6) {
                        mNextLevelName = getResources().getStringArray(
                                R.array.guoxueLevelList)[Integer
                                .parseInt(mDifficultyLevelID)];
                    }
                    break;
                case 2:
                    mCurrentLevelName = getResources().getStringArray(R.array.musicLevelList)[Integer
                            .parseInt(mDifficultyLevelID) - 1];
                    mTitle += mCurrentLevelName;
                    if (Integer.parseInt(mDifficultyLevelID) < 6) {
                        mNextLevelName = getResources().getStringArray(
                                R.array.musicLevelList)[Integer
                                .parseInt(mDifficultyLevelID)];
                    }
                    break;
                case 3:
                    mCurrentLevelName = getResources().getStringArray(R.array.movieLevelList)[Integer
                            .parseInt(mDifficultyLevelID) - 1];
                    mTitle += mCurrentLevelName;
                    if (Integer.parseInt(mDifficultyLevelID) < 6) {
                        mNextLevelName = getResources().getStringArray(
                                R.array.movieLevelList)[Integer
                                .parseInt(mDifficultyLevelID)];
                    }
                    break;
                case 4:
                    mCurrentLevelName = getResources().getStringArray(R.array.cartoonLevelList)[Integer
                            .parseInt(mDifficultyLevelID) - 1];
                    mTitle += mCurrentLevelName;
                    if (Integer.parseInt(mDifficultyLevelID) < 6) {
                        mNextLevelName = getResources().getStringArray(
                                R.array.cartoonLevelList)[Integer
                                .parseInt(mDifficultyLevelID)];
                    }
                    break;
                case 5:
                    mCurrentLevelName = getResources().getStringArray(R.array.sportLevelList)[Integer
                            .parseInt(mDifficultyLevelID) - 1];
                    mTitle += mCurrentLevelName;
                    if (Integer.parseInt(mDifficultyLevelID) < 6) {
                        mNextLevelName = getResources().getStringArray(
                                R.array.sportLevelList)[Integer
                                .parseInt(mDifficultyLevelID)];
                    }
                    break;

            }
        }
        // Runs even when the IDs fail the check, in which case the title shows mTitle unchanged:
        // empty on first use, or the last title built.
        mBarTitletv.setText(mTitle);
    }

    /**
     * 设置小图标
     */
    private void setLevelIcon() {
        // Uses the same guard as setTitle. Each icon array is indexed by level minus one, and a
        // checkpoint outside 1 to 5 keeps the current icon.
        if (!TextUtils.isEmpty(mCheckpointID)
                && !TextUtils.isEmpty(mDifficultyLevelID)
                && TextUtils.isDigitsOnly(mCheckpointID)
                && TextUtils.isDigitsOnly(mDifficultyLevelID)) {
            switch (Integer.parseInt(mCheckpointID)) {
                case 1:
                    mLevelIconiv
                            .setImageResource(DifficultyLevelIconList.GUOXUE_ICONS[Integer
                                    .parseInt(mDifficultyLevelID) - 1]);
                    break;
                case 2:
                    mLevelIconiv
                            .setImageResource(DifficultyLevelIconList.MUSICIAN_ICONS[Integer
                                    .parseInt(mDifficultyLevelID) - 1]);
                    break;
                case 3:
                    mLevelIconiv
                            .setImageResource(DifficultyLevelIconList.ACTOR_ICONS[Integer
                                    .parseInt(mDifficultyLevelID) - 1]);
                    break;
                case 4:
                    mLevelIconiv
                            .setImageResource(DifficultyLevelIconList.CARTOON_ICONS[Integer
                                    .parseInt(mDifficultyLevelID) - 1]);
                    break;
                case 5:
                    mLevelIconiv
                            .setImageResource(DifficultyLevelIconList.ATHLETE_ICONS[Integer
                                    .parseInt(mDifficultyLevelID) - 1]);
                    break;

            }
        }
    }

    /**
     * 获取本次的题库
     */

    private void getQuestions() {
        // The request names the round by passType and subPassType, which are the checkpoint and
        // difficulty IDs from the intent, or the advanced level after a pass.
        String apiName = Constant.BaseLocation + "getSubPassQuestions";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        params.put("passType", mCheckpointID);
        params.put("subPassType", mDifficultyLevelID);
        params.put("continueFlag", mContinueFlag);

        HttpHelper.volleyPost(this, apiName, new DialogHttpCallBack(this) {

            @Override
            public void requestStart() {
                // Runs before the request, so a replay or retry restarts at question 0 with zeroed
                // results. On the very first fetch mResultList is still null, so nothing is reset,
                // and the index is already 0.
                setResultListAllDefaultValue();
                mContinueFlag = "1";
            }

            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                // A response that does not parse into a successful bean with a question list only
                // shows a failure message. mQuestions, the index and the counters keep their
                // previous values.
                QuestionListBean questions = gson.fromJson(result,
                        QuestionListBean.class);
                if (questions != null && questions.success
                        && questions.questions != null) {
                    // 请求成功后，初始化答题信息

                    mPvNumbertv.setText(String.valueOf(questions.totalStars));
                    mQuestions = questions;
                    mTurn = questions.turn;
                    mSubTurn = questions.subTurn;
                    mQuestionNum = mQuestions.questions.size();
                    // The counter and progress bar are 1-based. At index 0 of 10 questions they
                    // show "1/10" and 1 of 10.
                    mPercenttv.setText((mQuestionIndex + 1) + "/"
                            + mQuestionNum);
                    mProgressBar.setMax(mQuestionNum);
                    mProgressBar.setProgress(mQuestionIndex + 1);
                    // A new array is sized to this question set, so a set of a different length
                    // from the last round does not reuse old entries.
                    mResultList = new int[mQuestionNum];
                    for (int i = 0; i < mResultList.length; i++) {
                        mResultList[i] = 0;
                    }

                    // 从第0题开始
                    setQuestionFragment(mQuestionIndex);
                } else {
                    show(R.string.getQuestionsFailure);
                }

            }
        }, params);

    }

    /**
     * 展示指定位置的题目
     */
    private void setQuestionFragment(int questionPosition) {
        // A new fragment is built for every question, and all its data comes from the question at
        // that position. The answer callback is set on the instance rather than passed in the
        // arguments.
        AnswerQuestionFragment questionFragment = new AnswerQuestionFragment();
        questionFragment.setQuestionAnsweredCallback(this);
        Bundle bundle = new Bundle();
        bundle.putString("question",
                mQuestions.questions.get(questionPosition).question);
        bundle.putString("picurl",
                mQuestions.questions.get(questionPosition).question_image);
        bundle.putString("correctKey",
                mQuestions.questions.get(questionPosition).answer_key);
        bundle.putString("id", mQuestions.questions.get(questionPosition).id);
        bundle.putString("type",
                mQuestions.questions.get(questionPosition).question_type);
        bundle.putParcelableArrayList("options",
                mQuestions.questions.get(questionPosition).options);
        questionFragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_left);
        // Replace removes the previous question's fragment, and the custom animations slide the
        // new one in from the right.
        transaction.replace(R.id.placeHolder, questionFragment);
        transaction.commit();
    }

    @Override
    public void onQuestionAnswered(String questionID, boolean correct) {
        // 答完后保存结果，至之后一并上传
        LogUtils.e(TAG, "questionID=" + questionID + "|correct=" + correct);
        // After a rush card every result is in, so a question still shown adds nothing.
        if (mQuestionIndex >= mQuestionNum) {
            return;
        }
        // The answer is stored at the current index before the index advances. With 5 questions,
        // answering the fifth (index 4) moves the index to 5, which equals the count, so the
        // results are uploaded and no next question is posted.
        mResultList[mQuestionIndex] = correct ? 1 : 0;
        mQuestionIndex++;
        if (mQuestionIndex < mQuestionNum) {
            // Posted with a delay so the answer feedback in the fragment stays visible before the
            // next question replaces it.
            handler.postDelayed(runnable, mDraution);
        }
        if (mQuestionIndex == mQuestionNum) {
            upLoadResults(false);
        }
    }

    /**
     * Created when the activity object is built, so it is bound to the main looper and the
     * runnable touches views on the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The index is read when the runnable runs, not when it was posted, and the counter
            // and progress are updated to match it.
            setQuestionFragment(mQuestionIndex);
            mPercenttv.setText((mQuestionIndex + 1) + "/" + mQuestionNum);
            mProgressBar.setProgress(mQuestionIndex + 1);
            // Removes any other pending post of this runnable, so answers recorded within one
            // delay lead to a single fragment change, for the latest index.
            handler.removeCallbacks(runnable);
        }
    };

    /**
     * @param isQuite true 静默提交，不展示结果 false 提交并展示结果
     */
    private void upLoadResults(final boolean isQuite) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        // The body carries the round identity returned by the fetch (turn and subTurn) together
        // with the per-question results.
        CheckpointResultUploadBean bean = new CheckpointResultUploadBean();
        // Integer.parseInt throws NumberFormatException if either ID is not a number, and that
        // exception is not caught here.
        bean.passType = Integer.parseInt(mCheckpointID);
        bean.subPassType = Integer.parseInt(mDifficultyLevelID);
        bean.turn = mTurn;
        bean.uid = uid;
        bean.subTurn = mSubTurn;
        bean.answers = new ArrayList<CheckpointResultAnswerBean>();
        // One answer is sent for every fetched question in order, whether or not it was reached.
        // Questions never answered go up as 0.
        for (int i = 0; i < mQuestions.questions.size(); i++) {
            CheckpointResultAnswerBean ab = new CheckpointResultAnswerBean();
            ab.questionId = mQuestions.questions.get(i).id;
            ab.isRightFlag = mResultList[i];
            bean.answers.add(ab);
        }
        Gson gson = new Gson();
        String gsonStr = gson.toJson(bean);
        try {
            // Gson output is reparsed into a JSONObject because volleyPostJson takes a JSONObject.
            // A JSONException lands in the catch below, and no request is sent.
            JSONObject json = new JSONObject(gsonStr);
            String apiname = Constant.BaseLocation + "subPassSettleAccounts";

            // When false, the response drives the settlement dialog. When true, the same body is
            // posted and the response is ignored.
            if (!isQuite) {
                HttpHelper.volleyPostJson(this, apiname,
                        new DialogHttpCallBack(this) {

                            @Override
                            public void successCallBack(String result) {
                                Gson gson = new Gson();
                                final CheckpointResultBean bean = gson.fromJson(
                                        result, CheckpointResultBean.class);
                                if (bean != null && bean.success) {
                                    // Passing a level below 6 unlocks the next one; for example,
                                    // passing 3 gives 4. Passing level 6 records 6 itself.
                                    if (bean.isPassed) {
                                        // 通过了本关，解锁下一关
                                        if (Integer
                                                .parseInt(mDifficultyLevelID) < 6) {
                                            mUnlockedLevelID = Integer
                                                    .parseInt(mDifficultyLevelID) + 1;

                                        } else {
                                            mUnlockedLevelID = Integer
                                                    .parseInt(mDifficultyLevelID);
                                        }
                                    }
                                    // There are two buttons unless level 6 was passed just now, in
                                    // which case only the sure button is added.
                                    int buttonNum = CustomDialog.TWOBUTTON;
                                    if (bean.isPassed
                                            && Integer
                                            .parseInt(mDifficultyLevelID) == 6) {
                                        // 闯关成功，但是是最后一关
                                        buttonNum = CustomDialog.ONEBUTTON;

                                    }
                                    final CustomDialog dialog = new CustomDialog(
                                            AnswerQuestionActivity.this,
                                            CustomDialog.HASHEADERWITHCOIN,
                                            buttonNum);
                                    dialog.setCanceledOnTouchOutside(true);
                                    String data;
                                    // At level 6, after passing now or before, only the finish
                                    // message with the checkpoint name and pt is shown. Otherwise
                                    // part 1 shows the level name and the right, wrong and pt
                                    // counts, each wrapped in a colored font tag.
                                    if (Integer.parseInt(mDifficultyLevelID) == 6
                                            && (bean.isPassed || bean.hasPassed)) {
                                        // 已通关最后一关，不再追加其他提示
                                        data = getResources()
                                                .getString(
                                                        R.string.checkpointResultFinishMsg);
                                        data = String
                                                .format(data,
                                                        mCheckPointName,
                                                        "<font color='#ff77e5'>"
                                                                + bean.pt
                                                                + "</font>");
                                    } else {
                                        data = getResources()
                                                .getString(
                                                        R.string.checkpointResultMsgPart1);
                                        data = String
                                                .format(data,
                                                        mCurrentLevelName,
                                                        "<font color='#ff77e5'>"
                                                                + bean.rightCount
                                                                + "</font>",
                                                        "<font color='#ff77e5'>"
                                                                + bean.wrongCount
                                                                + "</font>",
                                                        "<font color='#ff77e5'>"
                                                                + bean.pt
                                                                + "</font>");
                                        // A suffix is added to part 1: at level 6 it is part 2c.
                                        // Below level 6, if the level was not passed before, it is
                                        // part 2b after a pass or part 2a with the next level's
                                        // name after a fail. A level passed before gets no suffix.
                                        if (Integer.parseInt(mDifficultyLevelID) == 6) {
                                            String data1 = getResources()
                                                    .getString(
                                                            R.string.checkpointResultMsgPart2c);
                                            data1 = String.format(data1,
                                                    mCurrentLevelName);
                                            data += data1;
                                        } else if (!bean.hasPassed) {
                                            if (bean.isPassed) {
                                                String data1 = getResources()
                                                        .getString(
                                                                R.string.checkpointResultMsgPart2b);
                                                data += data1;
                                            } else {
                                                String data1 = getResources()
                                                        .getString(
                                                                R.string.checkpointResultMsgPart2a);
                                                data1 = String.format(data1,
                                                        mNextLevelName);
                                                data += data1;
                                            }
                                        }
                                    }
                                    dialog.setDialogContext(data);
                                    if (buttonNum == CustomDialog.TWOBUTTON) {
                                        dialog.addCancelButton(
                                                getString(R.string.continueCheckpoint),
                                                new CustomDialog.OnMyClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        LogUtils.commonlogs(AnswerQuestionActivity.this,"ddl12cggg-jx");
                                                        dialog.dismiss();
                                                        // Captured before the ID may be increased, so
                                                        // passing level 5 moves to level 6 and fetches its
                                                        // questions instead of finishing.
                                                        boolean lastLevel = mDifficultyLevelID.equals("6");
                                                        if (bean.isPassed
                                                                || bean.hasPassed) {
                                                            LogUtils.e(TAG,
                                                                    "mDifficultyLevelID="
                                                                            + mDifficultyLevelID);
                                                            // After a pass, below level 6 the ID advances and
                                                            // the title and icon are rebuilt for the new level.
                                                            // getQuestions then fetches that level, and the
                                                            // level ID is sent as subPassType.
                                                            if (Integer
                                                                    .parseInt(mDifficultyLevelID) < 6) {
                                                                mDifficultyLevelID = String
                                                                        .valueOf(Integer
                                                                                .parseInt(mDifficultyLevelID) + 1);
                                                                setTitle();
                                                                setLevelIcon();
                                                            } else {
                                                                mDifficultyLevelID = "6";
                                                            }

                                                        }
                                                        // Only a pass, now or before, at level 6 ends the
                                                        // screen, with 6 reported as unlocked. Every other
                                                        // case fetches questions for the current, possibly
                                                        // advanced, level. A fail refetches the same level.
                                                        if ((bean.isPassed || bean.hasPassed)
                                                                && lastLevel) {
                                                            LogUtils.e(
                                                                    TAG,
                                                                    "setResultForActivityAndFinish()");
                                                            mUnlockedLevelID = 6;
                                                            setResultForActivityAndFinish();
                                                        } else {
                                                            getQuestions();
                                                        }
                                                    }
                                                });
                                    }

                                    // A level passed before offers a replay of the same level with
                                    // the ID unchanged. Otherwise the button returns to level
                                    // selection with mUnlockedLevelID, which holds the next level
                                    // after a first pass.
                                    if (bean.hasPassed) {
                                        dialog.addSureButton(
                                                getString(R.string.replayThisCheckpoint),
                                                new CustomDialog.OnMyClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        LogUtils.commonlogs(AnswerQuestionActivity.this,"ddl12cggg-cw");
                                                        dialog.dismiss();
                                                        getQuestions();
                                                    }
                                                });
                                    } else {
                                        dialog.addSureButton(
                                                getString(R.string.selectCheckpoint),
                                                new CustomDialog.OnMyClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        LogUtils.commonlogs(AnswerQuestionActivity.this,"ddl12cggg-xg");
                                                        // Zeroes the results and resets the index before
                                                        // finishing, as requestStart does before a refetch.
                                                        setResultListAllDefaultValue();
                                                        setResultForActivityAndFinish();
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }

                                    dialog.show();
                                } else {
                                    // Only a message is shown. The index still equals the count,
                                    // so further answers and props are ignored until another
                                    // fetch.
                                    show(R.string.processFailure);

                                }
                            }
                        }, json);
            } else {

                // This callback shows no toast, and its empty success handler ignores the server's
                // reply.
                HttpHelper.volleyPostJson(this, apiname,
                        new NOToastHttpCallBack() {

                            @Override
                            public void successCallBack(String result) {

                            }
                        }, json);

            }
        } catch (JSONException e) {
            // Only the stack trace is printed; the player sees no dialog and stays on the last
            // question.
            e.printStackTrace();
        }

    }

    /**
     * 将本地答案全部置为0，并回到第一题
     */
    private void setResultListAllDefaultValue() {
        // With a null or empty list the index is left as it is. The entries are zeroed in place,
        // so the array length stays tied to the last fetched set.
        if (mResultList != null && mResultList.length > 0) {
            mQuestionIndex = 0;
            for (int i = 0; i < mResultList.length; i++) {
                mResultList[i] = 0;
            }
        }
    }

    /**
     * The caller receives result code 101 with unlockLevelID, which is -1 unless a settlement
     * recorded a pass.
     */
    private void setResultForActivityAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("unlockLevelID", mUnlockedLevelID);
        setResult(101, intent);
        finish();
    }

    /**
     * Returns true as soon as one question is recorded as correct. It returns false when no
     * questions have been fetched or every entry is 0.
     */
    private boolean needUploadResult() {
        if (mResultList == null) {
            return false;
        }
        for (int result : mResultList) {
            if (result == 1) {
                return true;
            }
        }
        return false;
    }
}
