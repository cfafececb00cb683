/*
 * Shows one multiple-choice question, fetched by its 1-based position from the shared
 * QuestionManager, and stores the picked option back there. The position and the total arrive
 * through the arguments bundle built by newInstance and are read in initView, which must run
 * before any click or check handler because those use the views and index it sets. Checking a
 * radio button stores an option number through onCheckedChanged. The two navigation buttons post
 * bus events carrying the position, and the forward one first requires a checked option and then
 * locks the answers. Incoming bus events with code 1019 update the timing label.
 */
package com.jalriza.component_home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.util.ClickDebouncer;

@EventSubscribe
public class AssessmentFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView timingText;
	private TextView answerStatus;
	private TextView questionTitle;
	private RadioGroup answerGroup;
	private RadioButton optionA;
	private RadioButton optionB;
	private RadioButton optionC;
	private RadioButton optionD;
	View dividerA;
	View dividerB;
	View dividerC;
	private Button preButton;
	private TextView indexText;
	private Button nextButton;

	/**
	 * 1-based question position: a value of 1 hides the previous button, and a value equal to
	 * maxCount gives the forward button its last-question label.
	 */
	int index;
	int maxCount;

	/**
	 * Stores the position and the total in the arguments so they survive fragment recreation;
	 * initView reads them back.
	 */
	public static AssessmentFragment newInstance(final int index, final int maxCount) {
		AssessmentFragment fragment = new AssessmentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("maxCount", maxCount);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onInvisible() {

	}

	@Override
	protected void loadData() {
	}

	@Override
	public com.jalriza.component_base.base.BasePresenter createPresenter() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_fragment_assessment;
	}

	@Override
	public com.jalriza.component_base.base.BaseView createView() {
		return null;
	}

	@Override
	public void initView(View view) {
		Bundle args = getArguments();
		// Without arguments both values stay 0, so index equals maxCount and the forward button
		// gets the last-question label.
		if (args != null) {
			index = args.getInt("index", 0);
			maxCount = args.getInt("maxCount", 0);
		}

		timingText = (TextView) findView(view, R.id.tv_timing);
		answerStatus = (TextView) findView(view, R.id.tv_answer_status);
		questionTitle = (TextView) findView(view, R.id.tv_question_title);
		answerGroup = (RadioGroup) findView(view, R.id.rg_answer);
		optionA = (RadioButton) findView(view, R.id.rn_answer_a);
		optionB = (RadioButton) findView(view, R.id.rn_answer_b);
		optionC = (RadioButton) findView(view, R.id.rn_answer_c);
		optionD = (RadioButton) findView(view, R.id.rn_answer_d);
		dividerA = findView(view, R.id.view_linea);
		dividerB = findView(view, R.id.view_lineb);
		dividerC = findView(view, R.id.view_linec);
		preButton = (Button) findView(view, R.id.btn_pre_question);
		indexText = (TextView) findView(view, R.id.tv_current_question_index);
		nextButton = (Button) findView(view, R.id.btn_next_question);

		// Example: index 3 with maxCount 10 gives the next-question label, a clickable previous
		// button and the text 3/10.
		if (index == maxCount) {
			nextButton.setText("提交");
		} else {
			nextButton.setText("下一题");
		}
		nextButton.setOnClickListener(this);

		if (index == 1) {
			preButton.setVisibility(View.INVISIBLE);
		} else {
			preButton.setOnClickListener(this);
		}

		indexText.setText(index + "/" + maxCount);
		// Set before a saved choice is restored, so the setChecked calls below also reach
		// onCheckedChanged and write that choice back.
		answerGroup.setOnCheckedChangeListener(this);

		QuestionManager.Question question = QuestionManager.getInstance().getQuestionByIndex(index);

		if (question != null) {
			questionTitle.setText(index + ": " + question.getTitle());
			String a = question.getA();
			String b = question.getB();
			String c = question.getC();
			String d = question.getD();
			question.getAnswer();
			// A null option becomes the text "null" here, but the emptiness checks below hide that
			// button anyway.
			optionA.setText("" + a);
			optionB.setText("" + b);
			optionC.setText("" + c);
			optionD.setText("" + d);
			if (TextUtils.isEmpty(a)) {
				optionA.setVisibility(View.GONE);
			} else {
				optionA.setVisibility(View.VISIBLE);
			}

			// Each divider follows the visibility of option B, C or D in turn; with only A and B
			// filled, dividerB and dividerC are gone.
			if (TextUtils.isEmpty(b)) {
				optionB.setVisibility(View.GONE);
				dividerA.setVisibility(View.GONE);
			} else {
				optionB.setVisibility(View.VISIBLE);
				dividerA.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(c)) {
				optionC.setVisibility(View.GONE);
				dividerB.setVisibility(View.GONE);
			} else {
				optionC.setVisibility(View.VISIBLE);
				dividerB.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(d)) {
				optionD.setVisibility(View.GONE);
				dividerC.setVisibility(View.GONE);
			} else {
				optionD.setVisibility(View.VISIBLE);
				dividerC.setVisibility(View.VISIBLE);
			}

			// The saved choice is a letter A..D; an empty value means unanswered and leaves the
			// options open.
			String select = question.getSelect();

			if (TextUtils.isEmpty(select)) {
				enableAnswers();
				return;
			}

			// option position: 0..3 for A..D, -1 for an unknown selection
			int selectedIndex;
			switch (select) {
				case "A":
					selectedIndex = 0;
					break;
				case "B":
					selectedIndex = 1;
					break;
				case "C":
					selectedIndex = 2;
					break;
				case "D":
					selectedIndex = 3;
					break;
				default:
					selectedIndex = -1;
					break;
			}

			// A letter outside A..D falls to default, which only re-enables the options and checks
			// none of them.
			switch (selectedIndex) {
				case 0:
					optionA.setChecked(true);
					break;
				case 1:
					optionB.setChecked(true);
					break;
				case 2:
					optionC.setChecked(true);
					break;
				case 3:
					optionD.setChecked(true);
					break;
				default:
					enableAnswers();
					break;
			}
		}
	}

	public void disableAnswers() {
		// Removing the listener first means no later check change is stored for this question.
		answerGroup.setOnCheckedChangeListener(null);
		answerGroup.setClickable(false);
		optionA.setClickable(false);
		optionB.setClickable(false);
		optionC.setClickable(false);
		optionD.setClickable(false);
	}

	public void enableAnswers() {
		optionA.setClickable(true);
		optionB.setClickable(true);
		optionC.setClickable(true);
		optionD.setClickable(true);
		answerGroup.setClickable(true);
		answerGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 是否存在选中的按钮
	 */
	private boolean hasAnyChecked(RadioButton... buttons) {
		boolean hasChecked = false;
		// Stops at the first checked button; with no arguments the result is false.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isChecked()) {
				hasChecked = true;
				break;
			}
		}
		return hasChecked;
	}

	@Override
	public void onClick(View v) {
		// Ignores a click that ClickDebouncer reports as coming too soon after an earlier one.
		if (ClickDebouncer.isRapidClick()) {
			return;
		}
		int viewId = v.getId();
		if (viewId == R.id.btn_pre_question) {
			BusRegistrar.post(new EventMessage(1001, Integer.valueOf(index)));
		} else if (viewId == R.id.btn_next_question) {
			// The forward event is posted only once an option is checked; otherwise a toast asks
			// for a choice.
			if (!hasAnyChecked(optionA, optionB, optionC, optionD)) {
				showToast("请选择答案后进入下一题");
				return;
			}
			disableAnswers();
			BusRegistrar.post(new EventMessage(1000, Integer.valueOf(index)));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Skips the update when the fragment is not attached to an activity.
		if (getActivity() == null) return;
		resetSelection();
		// Option numbers here run 1..4 for A..D, unlike the 0..3 used in initView; 5 is stored
		// when checkedId matches no option, such as -1 after the group is cleared.
		int answerIndex = 5; // default: not select option
		if (checkedId == R.id.rn_answer_a) {
			answerIndex = 1;
			markSelected(optionA);
		} else if (checkedId == R.id.rn_answer_b) {
			answerIndex = 2;
			markSelected(optionB);
		} else if (checkedId == R.id.rn_answer_c) {
			answerIndex = 3;
			markSelected(optionC);
		} else if (checkedId == R.id.rn_answer_d) {
			answerIndex = 4;
			markSelected(optionD);
		}
		QuestionManager.getInstance().selectIndex(index, answerIndex);
	}

	@Override
	public void onReceiveEvent(EventMessage message) {
		// Only code 1019 carrying String data updates the label; other codes and data types are
		// ignored.
		if (message.getCode() == 1019) {
			Object obj = message.getData();
			if (obj instanceof String) {
				String str = (String) obj;
				timingText.setText(str);
			}
		}
	}

	private void markSelected(RadioButton button) {

	}

	private void resetSelection() {

	}
}
