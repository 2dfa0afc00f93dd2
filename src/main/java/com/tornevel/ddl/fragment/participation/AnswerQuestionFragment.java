/*
 * Shows one quiz question taken from the fragment arguments: an optional picture, the question
 * text and a list of options built by AnswerQuestionOptionAdapter. On first inflation the list
 * gets an adapter whose fourth flag is false. 700 ms later a posted runnable replaces it with one
 * whose fourth flag is true. The adapter reports back through the two implemented interfaces. A
 * selected key is compared with correctKey, and the outcome is sent with questionId to the
 * callback given to setQuestionAnsweredCallback. If no callback is set, the result is dropped.
 * onDetach removes the runnable if it has not yet run.
 */
package com.tornevel.ddl.fragment.participation;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.participation.AnswerQuestionOptionAdapter;
import com.tornevel.ddl.interfaces.IAnswerOptionShowStatusChangedCallback;
import com.tornevel.ddl.interfaces.IInteractionAnswerSelectedCallback;
import com.tornevel.ddl.interfaces.IQuestionAnsweredCallback;
import com.tornevel.ddl.model.participation.AnswerOptionBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.common.ListViewInScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答的答案
 */
public class AnswerQuestionFragment extends Fragment implements IInteractionAnswerSelectedCallback,
		IAnswerOptionShowStatusChangedCallback {
	public static final String TAG = AnswerQuestionFragment.class.getSimpleName();

	@ViewInject(R.id.questionImg)
	private ImageView mQuestionPiciv;
	@ViewInject(R.id.rule)
	private TextView mRuletv;
	@ViewInject(R.id.question)
	private TextView mQuestiontv;
	@ViewInject(R.id.answerList)
	private ListViewInScrollView mAanswerslv;
	private List<AnswerOptionBean> answerList = new ArrayList<AnswerOptionBean>();
	private AnswerQuestionOptionAdapter mAnswerAdapter;
	private View view;
	private String correctKey;
	private String picUrl;
	private String questionContent;
	private String questionId;
	private IQuestionAnsweredCallback mCallback;
	private String questionType;
	private boolean isPicOption = false;
	private int mDraution = 700;

	Handler handler = new Handler();
	/**
	 * Runs on the main thread through handler. It does nothing if the fragment has no activity or
	 * the list was never injected. Because it replaces mAnswerAdapter, later onShowCorrectOption
	 * calls reach the new adapter, not the first one.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			LogUtils.e(TAG, "runnalble run(");
			if (getActivity() != null && mAanswerslv != null) {
				mAnswerAdapter = new AnswerQuestionOptionAdapter(getActivity(), answerList,
						AnswerQuestionFragment.this, true, true, isPicOption, correctKey);
				mAanswerslv.setAdapter(mAnswerAdapter);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		questionId = getArguments().getString("id");
		picUrl = getArguments().getString("picurl");
		questionContent = getArguments().getString("question");
		correctKey = getArguments().getString("correctKey");
		questionType = getArguments().getString("type");
		if (!TextUtils.isEmpty(questionType) && questionType.equals("image")) {
			isPicOption = true;
		}
		answerList = getArguments().getParcelableArrayList("options");
		LogUtils.e(TAG, "onCreate answerList=" + answerList);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so the adapter setup, image load and delayed runnable
		// happen only on the first onCreateView.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_tv_interaction, container, false);
			ViewUtils.inject(this, view);
			mRuletv.setVisibility(View.GONE);

			UIUtil.customFont(mQuestiontv);
			mAnswerAdapter = new AnswerQuestionOptionAdapter(getActivity(), answerList, this, false, true,
					isPicOption, correctKey);
			mAanswerslv.setAdapter(mAnswerAdapter);

			// The picture is shown only when picUrl is non-empty. The same drawable serves as both
			// the loading and the load-failed placeholder.
			if (!TextUtils.isEmpty(picUrl)) {
				mQuestionPiciv.setVisibility(View.VISIBLE);
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.event_detail_pic);
				bitmapUtils.configDefaultLoadingImage(R.drawable.event_detail_pic);
				bitmapUtils.display(mQuestionPiciv, picUrl);
			} else {
				mQuestionPiciv.setVisibility(View.GONE);
			}

			mQuestiontv.setText(questionContent);
			UIUtil.customFont(mQuestiontv);
			handler.postDelayed(runnable, mDraution);
		}

		// The cached view may still be attached to its previous container. A view cannot be added
		// to a second parent, so it is detached here before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	public void setQuestionAnsweredCallback(IQuestionAnsweredCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onAnswerSelected(String answerKey) {
		if (mCallback != null) {
			mCallback.onQuestionAnswered(questionId, isAnswerCorrect(answerKey));
		}
	}

	@Override
	public void onCantAnswer() {
	}

	private boolean isAnswerCorrect(String answerKey) {
		boolean result = false;
		// answerKey must be non-null. If correctKey is null, the result is false.
		if (answerKey.equals(correctKey)) {
			result = true;
		}
		return result;
	}

	@Override
	public void onShowCorrectOption() {
		mAnswerAdapter.showCorrectOption();
		if (mCallback != null) {
			mCallback.onQuestionAnswered(questionId, true);
		}
	}

	@Override
	public void onDetach() {
		LogUtils.e(TAG, " onDetach()");
		// Prevents the delayed adapter swap from running after the fragment has left its activity.
		handler.removeCallbacks(runnable);
		super.onDetach();
	}
}
