/*
 * Shows one exam question at a time inside a host layout, with a counter label that tracks the
 * position, and collects answers in a shared map keyed "e" plus the question id. The constructor
 * seeds that map and sets the counter, but it adds no question view. buildQuestion builds the
 * title, then either choice buttons or an input field depending on the question type, and appends
 * a nav bar from buildNavBar. The nav buttons clear the host and add the view of the neighbouring
 * question. Clicks and typing write answers into the map, and a rebuilt page reads them back to
 * restore its state. submit stops the timer, turns the non-empty answers into a JSON object string
 * and passes it to the exam's action.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalmevio.mse.activity.ExamActivity;
import com.dalmevio.mse.entity.ExamDataEntity;
import com.dalmevio.mse.entity.ExamEntity;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * 模拟ViewPager的适配器，每一页对应一道试题
 */
@SuppressLint("ResourceAsColor")
public class ExamPagerView {
	/**
	 * These letters serve both as option labels and as stored answer values, so option i of any
	 * question is labelled and saved as optStr[i].
	 */
	private String[] optStr = new String[] { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	private Activity activity;
	private ExamEntity exam;
	/**
	 * Answer store. Values are "" when unanswered, one letter for a single choice, letters joined
	 * by ";" in sorted order for a multiple choice, or the typed text for an input question.
	 */
	private Map map;
	/**
	 * Counter label showing position over total; for example index 2 of 10 questions shows "3/10".
	 */
	private TextView page;
	/**
	 * Host for the question on screen. Navigation empties it and then adds the next view, so it
	 * holds one question page at a time.
	 */
	private LinearLayout container;
	private int num; // 试题总数
	/**
	 * Usable width in pixels: the display width minus 40dp. It decides option button height and
	 * input field width.
	 */
	private int width = 0;

	
	@SuppressWarnings("unchecked")
	public ExamPagerView(Activity activity, ExamEntity exam, Map map,
			TextView page, LinearLayout container) {
		this.activity = activity;
		this.exam = exam;
		this.map = map;
		this.page = page;
		this.container = container;
		num = exam.getData().size();
		page.setText("1" + "/" + num);
		WindowManager wm = this.activity
				.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		width = width - DimensionKt.dpToPx(activity, 40);
		// Every question gets an empty answer up front. Later reads call toString on the looked-up
		// value directly, so each key must exist before buildQuestion runs. submit skips these
		// empty values.
		for (int i = 0; i < exam.getData().size(); i++) {
			map
					.put("e" + exam.getData().get(i).getId(),
							"");
		}
	}

	/**
	 * 生成底部导航条
	 * 
	 * @param index 当前题目序号
	 * @return 导航条布局
	 */
	public View buildNavBar(final int index) {
		LinearLayout nav = new LinearLayout(activity);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.height = DimensionKt.dpToPx(activity, 45);
		lp.gravity = Gravity.CENTER;
		nav.setLayoutParams(lp);
		nav.setOrientation(LinearLayout.HORIZONTAL);
		nav.setGravity(Gravity.CENTER);
		nav.removeAllViews();

		LayoutParams lpp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lpp.width = DimensionKt.dpToPx(activity, 120);
		lpp.height = DimensionKt.dpToPx(activity, 40);
		lpp.gravity = Gravity.CENTER;
		// 如果试题只有一题的话，那么底部只有一个提交按钮
		if (num > 1) { // 根据序号确定
			if (index == 0) { // 如果是第一题，底部只有下一题按钮
				Button next = new Button(activity);
				next.setText(this.activity.getResources().getString(
						R.string.next));
				next.setBackgroundResource(R.drawable.bg_border_fullmaincolor);
				next.setTextColor(activity.getResources().getColor(
						R.color.white));
				next.setLayoutParams(lpp);
				next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target page is rebuilt from scratch. Its selections come back only
						// from map, not from the discarded views, and it gets a fresh nav bar
						// bound to its own index.
						container.removeAllViews();
						container.addView(buildQuestion(exam.getData().get(
								index + 1), index + 1)); // 跳转到下一题
					}
				});
				nav.addView(next);
			} else { // 其余页面，需要“上一题”和“下一题”（最后一题为“提交”）按钮
				LayoutParams lp_bn = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				lp_bn.height = DimensionKt.dpToPx(activity, 50);
				// Equal weights split the row into two halves, each holding one centred 120x40dp
				// button from the shared lpp.
				lp_bn.weight = 1;
				lp_bn.gravity = Gravity.CENTER;
				LinearLayout last = new LinearLayout(activity);
				last.setOrientation(LinearLayout.HORIZONTAL);
				last.removeAllViews();
				last.setLayoutParams(lp_bn);
				last.setGravity(Gravity.CENTER);
				Button btlast = new Button(activity);
				btlast.setText(this.activity.getResources()
						.getString(R.string.last));
				
				btlast.setBackgroundResource(R.drawable.bg_border_fullmaincolor);
				btlast.setTextColor(activity.getResources().getColor(
						R.color.white));
				btlast.setLayoutParams(lpp);
				last.addView(btlast);
				btlast.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						container.removeAllViews();
						container.addView(buildQuestion(exam.getData().get(
								index - 1), index - 1)); // 跳转到上一题
					}
				});
				nav.addView(last);

				LinearLayout next = new LinearLayout(activity);
				next.setOrientation(LinearLayout.HORIZONTAL);
				next.removeAllViews();
				next.setLayoutParams(lp_bn);
				next.setGravity(Gravity.CENTER);
				Button bt_next = new Button(activity);
				if(index == num - 1){ // 如果是最后一题，显示提交按钮
					bt_next.setText(this.activity.getResources()
							.getString(R.string.submit));
					bt_next.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							submit();
						}
					});
				}else{
					bt_next.setText(this.activity.getResources().getString(
							R.string.next));
					bt_next.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							container.removeAllViews();
							container.addView(buildQuestion(exam.getData().get(
									index + 1), index + 1)); // 跳转到下一题
						}
					});	
				}
					
				bt_next.setBackgroundResource(R.drawable.bg_border_fullmaincolor);
				bt_next.setTextColor(activity.getResources().getColor(
						R.color.white));
				bt_next.setLayoutParams(lpp);
				next.addView(bt_next);
				nav.addView(next);
			}
		} else { // 只有一页的情况下，只显示提交按钮
			Button submit = new Button(activity);
			submit.setText(this.activity.getResources()
					.getString(R.string.submit));
			submit.setBackgroundResource(R.drawable.bg_border_fullmaincolor);
			submit.setTextColor(activity.getResources().getColor(R.color.white));
			submit.setLayoutParams(lpp);

			// 添加点击事件
			submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});

			nav.addView(submit);
		}

		return nav;
	}
	

	/**
	 * 生成整个试题界面
	 * 
	 * @param question 当前试题
	 * @param index 当前题目序号
	 * @return 试题布局
	 */
	public View buildQuestion(final ExamDataEntity question, final int index) {
		// The whole page is rebuilt on each call. Answer keys below come from
		// exam.getData().get(index), not from question, so index must be question's position in
		// the exam data.
		page.setText((index + 1) + "/" + num);
		// 最外层容器
		LinearLayout contain = new LinearLayout(activity);
		contain.setOrientation(LinearLayout.VERTICAL);
		contain.removeAllViews();
		contain.setGravity(Gravity.LEFT);
		contain.setBackgroundResource(R.color.main_background);
		contain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// 添加题目布局
		LinearLayout title = new LinearLayout(activity);
		title.setGravity(Gravity.LEFT);
		title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		title.setOrientation(LinearLayout.HORIZONTAL);
		title.removeAllViews();
		// 题目的View，用于显示题目内容
		TextView question_name = new TextView(activity);
		// A type other than the four known ones gets no suffix and no answer widget below. Only
		// the title and the nav bar appear.
		String suffix = question.getType().equals("SingleSelect") ? "(单选)"
				: (question.getType().equals("MultiSelect") ? "(多选)"
						: (question.getType().equals("Input") ? "(填空)"
								: (question.getType().equals("InputMore") ? "(简答)"
										: "")));
		question_name.setText(question.getTitle() + suffix);
		title.addView(question_name);
		contain.addView(title);

		String question_type = question.getType(); // 获取当前题目类型
		// questions:容器，放置题目选项
		LinearLayout questions = new LinearLayout(activity);
		LayoutParams questionLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		questionLayoutParams.setMargins(0, DimensionKt.dpToPx(this.activity, 20), 0, DimensionKt.dpToPx(this.activity, 20));
		questions.setLayoutParams(questionLayoutParams);
		questions.setOrientation(LinearLayout.VERTICAL);
		questions.removeAllViews();

		// When select is empty or "[]" the list stays empty, and choice questions then show no
		// buttons.
		List<String> selectList = new ArrayList<String>();
		String select = question.getSelect();
		if (!TextUtils2.isEmpty(select)
				&& !select.equals("[]")) {
			// select is expected to look like ["A","B"]. The outer brackets are cut here, and each
			// item has its quotes cut later. Only a comma between two quotes splits, so an option
			// whose text contains a comma stays one option.
			select = select.substring(1, select.length() - 1);
			// For example ["A","B,C"] becomes "A","B,C" and splits into "A" and "B,C".
			selectList = Arrays.asList(select.split("(?<=\"),(?=\")"));
		}

		if (question_type.equals("SingleSelect")) { // 如果是单选题，生成一系列可供选择的按钮
			if (null != selectList && selectList.size() > 0) {
				for (int i = 0; i < selectList.size(); i++) {
					Button option = new Button(activity);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// Strips the surrounding quotes, so "B,C" becomes B,C.
					String str = selectList.get(i).substring(1,
							selectList.get(i).length() - 1);
					float strWidth = DimensionKt.measureTextWidth(activity, str, 14);
					// The fixed 45dp height is used only when the text, measured at size 14, is
					// narrower than the usable width less 30px. Longer text keeps WRAP_CONTENT so
					// it can wrap onto more lines.
					int w = DimensionKt.pxToDp(activity, width - 30);
					if (strWidth < DimensionKt.dpToPx(activity, w)) {
						lp.height = DimensionKt.dpToPx(activity, 45);
					}
					lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					// These margins are raw pixels, not dp.
					lp.setMargins(0, 10, 0, 10);
					option.setLayoutParams(lp);
					option.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					option.setTextSize(14);
					option.setText("   " + optStr[i] + ". " + str);
					option.setBackgroundResource(R.drawable.bg_border_exam);
					// Restores a single choice: the button whose letter equals the stored value
					// starts pressed.
					if (map != null
							&& map.size() > 0
							&& map
									.get(
											"e"
													+ exam.getData()
															.get(index)
															.getId())
									.toString().equals(optStr[i])) { // 判断 map 中是否保存有之前的内容
						option
								.setBackgroundResource(R.drawable.bg_border_exam_pressed);
					}
					final int op = i; // 当前选项序号
					option.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 将当前页面上的其他按钮取消选中
							LinearLayout ll = (LinearLayout) v.getParent();
							for (int k = 0; k < ll.getChildCount(); k++) {
								ll.getChildAt(k).setBackgroundResource(
										R.drawable.bg_border_exam);
							}
							// 把当前选项存入map中
							map.put(
									"e"
											+ exam.getData().get(index).getId(),
									optStr[op]); // 用户答题结果放入map
							v.setBackgroundResource(R.drawable.bg_border_exam_pressed);
						}
					});
					questions.addView(option);
				}
			}

		} else if (question_type.equals("MultiSelect")) { // 多选题和单选题类似，但是需要考虑到之前是否已经选中
			List<String> answer = new ArrayList<String>(); // 记录原始选中情况
			if (null != map && map.size() > 0) {
				String name = "e"
						+ exam.getData().get(index).getId();
				// The stored value is split on ";" to find letters that were already chosen. An
				// empty stored string splits into one empty item, which matches no letter, so no
				// button starts pressed.
				String stored = map.get(name).toString();
				String[] strs = stored.split(";");
				if (strs != null && strs.length > 0) {
					answer = new ArrayList<String>();
					for (int j = 0; j < strs.length; j++) {
						answer.add(strs[j]);
					}
				}
			}
			if (null != selectList && selectList.size() > 0) {
				for (int i = 0; i < selectList.size(); i++) {
					Button option = new Button(activity);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					String str = selectList.get(i).substring(1,
							selectList.get(i).length() - 1);
					float strWidth = DimensionKt.measureTextWidth(activity, str, 14);
					int w = DimensionKt.pxToDp(activity, width - 30);
					if (strWidth < DimensionKt.dpToPx(activity, w)){
						lp.height = DimensionKt.dpToPx(activity, 45);
					}
					lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					lp.setMargins(0, 10, 0, 10);
					option.setLayoutParams(lp);
					option.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					option.setBackgroundResource(R.drawable.bg_border_exam);
					if (answer.size() > 0) {
						for(int h = 0; h < answer.size(); h++){
							if(answer.get(h).equals(optStr[i])){
								option.setBackgroundResource(R.drawable.bg_border_exam_pressed);
							}
						}
						
					}
					option.setTextSize(14);
					option.setText("   " + optStr[i] + ". "
							+ selectList.get(i).substring(1,
									selectList.get(i).length() - 1));
					// The tag follows the pressed or normal background, so a saved choice starts
					// as "true". The stored answer is toggled separately from map in the listener.
					option.setTag(answer.contains(optStr[i]) ? "true" : "false");
					final int op = i; // 记录当前的选项标号
					option.setOnClickListener(new OnClickListener() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void onClick(View v) {
							if (v.getTag().toString().equals("true")) { // 取消选中
								v.setTag("false");
								v.setBackgroundResource(R.drawable.bg_border_exam);
							} else { // 选中
								v.setTag("true");
								v.setBackgroundResource(R.drawable.bg_border_exam_pressed);
							}
							// The current answer is re-read from map on each click instead of
							// using the list captured when the page was built, so earlier clicks
							// on this page are included.
							List<String> ans_old = new ArrayList<String>();
							if (null != map && map.size() > 0) {
								String name2 = "e"
										+ exam.getData().get(index).getId();
								String ss2 = map.get(name2).toString();
								if (!TextUtils2.isEmpty(ss2)) {
									String[] sss = ss2.split(";");
									if (sss != null && sss.length > 0) {
										ans_old = new ArrayList<String>();
										for (int k = 0; k < sss.length; k++) {
											ans_old.add(sss[k]);
										}
									}
								} else {
									ans_old = new ArrayList<String>();
								}
							}

							// Toggles the clicked letter in the stored set. With "A;C" stored,
							// clicking B finds no match, adds it and sorts the set to "A;B;C".
							// Clicking C on "A;B;C" removes it and gives "A;B". Removing the last
							// remaining letter stores "".
							if (ans_old.size() > 0) {
								boolean kkk = true;
								for (int k = 0; k < ans_old.size(); k++) { // 遍历原有的数组看看是否已经包含选出的选项
									if (ans_old.get(k).equals(
											optStr[op])) {
										ans_old.remove(k); // 包含的话就删除
										kkk = false;
										break;
									}
								}
								if (kkk == true) {
									ans_old
											.add(optStr[op]); // 不包含的话就添加
								}
								// 保存
								String res = "";
								if (ans_old.size() > 0) {
									String[] anString = ans_old
											.toArray(new String[ans_old.size()]);
									// Sorting makes the stored value independent of click order:
									// clicking B then A stores "A;B".
									Arrays
											.sort(
													anString,
													String.CASE_INSENSITIVE_ORDER);
									List<String> ans_new = Arrays
											.asList(anString);
									for (int k = 0; k < ans_new.size(); k++) {
										res = k == 0 ? ans_new.get(k) : res
												+ ";" + ans_new.get(k); // 把所有的选项用分号连接，存入到map中
									}
									map
											.put(
													"e"
															+ exam.getData()
																	.get(index)
																	.getId(),
													res); // 将选择结果放到map中
								} else {
									map
											.put(
													"e"
															+ exam.getData()
																	.get(index)
																	.getId(),
													""); // 将选择结果放到map中
								}
							} else {
								// With nothing stored yet, the clicked letter becomes the whole
								// answer.
								map
										.put(
												"e"
														+ exam.getData()
																.get(index)
																.getId(), optStr[op]); // 将选择结果放到map中
							}
						}
					});
					questions.addView(option);
				}
			}
		} else if (question_type.equals("Input")) { // 填空题
			// 填空题(通常只是1到2行准备)
			// 输入规则：number/double
			LinearLayout layout = new LinearLayout(activity);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.height = DimensionKt.dpToPx(activity, 45);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(lp);
			layout.removeAllViews();

			final EditText et = new EditText(activity);
			LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp2.height = DimensionKt.dpToPx(activity, 45);
			// Saved text is restored before the watcher is attached, so restoring it writes
			// nothing back to map.
			if (null != map && map.size() > 0) {
				String savedValue = map.get("e" + exam.getData().get(index).getId())
						.toString();
				if (!TextUtils2.isEmpty(savedValue)) {
					et.setText(savedValue);
				}

			}

			// A missing or unknown rule keeps the default input type, so any text can be typed.
			if (!TextUtils2.isEmpty(question.getRule())) {
				if (question.getRule().equals("number")) {
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (question.getRule().equals("double")) {
					// The initial input type for "double" depends on the restored text. A value
					// without a dot gets the number class with the decimal flag.
					String currentText = et.getText().toString();
					if (!currentText.contains(".") && currentText.length() != 0) {
						et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					} else {
						et.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}
			}
			// 设置填空题可输入数字和小数点
			et.addTextChangedListener(new TextWatcher() {
				public String previousText = ""; // 记录编辑框改变前内容
				public String allowChars = ".0123456789"; // 允许输入的字符

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// Holds the text as it was before each change; afterTextChanged compares
					// against it.
					previousText = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only the "double" rule filters input. While the text is non-empty and has no
					// dot, characters other than digits and '.' are dropped and the cursor moves
					// to the end. Once a dot is present the input type falls back to the plain
					// number class.
					if ("double".equals(question.getRule())) { // 判断是否是浮点型数据
						String currentText = et.getText().toString();
						if (!currentText.contains(".") && currentText.length() != 0) {
							et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							String str = s.toString();
							if (str.equals(previousText))
								return; // 内容没改变直接返回
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < str.length(); i++) {
								if (allowChars.indexOf(str.charAt(i)) >= 0) {
									sb.append(str.charAt(i));
								}
							}
							previousText = sb.toString(); // 记录改变后的内容
							// setText runs this watcher again. The nested call returns at the
							// previousText check once filtering leaves the text unchanged, which
							// ends the re-entry.
							et.setText(previousText);
							et.setSelection(et.getText().length()); // 将光标移动到编辑框末尾
						} else {
							et.setInputType(InputType.TYPE_CLASS_NUMBER);
						}
					}

					// Each edit overwrites the stored answer with the full current text, including
					// an empty string after everything is deleted.
					map.put("e" + exam.getData().get(index).getId(), et.getText()
							.toString());
				}

			});

			if (!TextUtils2.isEmpty(question.getUnit())) {
				// With a unit, the field's weight is the usable width minus the unit's measured
				// width at size 16, and the unit label follows the field in the same row. Without
				// a unit the field takes the full usable width.
				int unitWidth = (int) DimensionKt.measureTextWidth(activity, question.getUnit(), 16);
				int maxWidth = width - unitWidth;

				lp2.weight = maxWidth;
				et.setLayoutParams(lp2);
				layout.addView(et);
				TextView tip = new TextView(activity);
				tip.setText(question.getUnit());
				layout.addView(tip);
			} else {
				lp2.width = width;
				et.setLayoutParams(lp2);
				layout.addView(et);
			}

			questions.addView(layout);

		} else if (question_type.equals("InputMore")) { // 如果是简述题的话，生成多行输入框
			LinearLayout layout = new LinearLayout(activity);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.height = DimensionKt.dpToPx(activity, 200);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(lp);
			layout.removeAllViews();

			final EditText et = new EditText(activity);
			LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp2.height = DimensionKt.dpToPx(activity, 200);
			et.setGravity(4);
			if (null != map && map.size() > 0) {
				String savedValue = map.get("e" + exam.getData().get(index).getId())
						.toString();
				if (!TextUtils2.isEmpty(savedValue)) {
					et.setText(savedValue);
				}
			}
			// Unlike the single-line field there is no filtering here. Each change stores the
			// whole text.
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					map.put("e" + exam.getData().get(index).getId(), et.getText()
							.toString());
				}

			});
			// 设置TextView能滚动
			et.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// While the text can scroll, the parent is told not to steal the gesture, so a
					// drag scrolls the field rather than the page. The hold is released on
					// ACTION_UP.
					if (isTextScrollable(et)) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP) {
							v.getParent().requestDisallowInterceptTouchEvent(
									false);
						}
					}
					// Returning false lets the EditText still handle the touch itself for focus,
					// cursor and scrolling.
					return false;
				}
			});

			lp2.width = width;
			et.setLayoutParams(lp2);
			layout.addView(et);
			questions.addView(layout);

		}
		contain.addView(questions);
		contain.addView(buildNavBar(index)); // 底部生成完成
		return contain;
	}

	/**
	 * 答题结束提交答案
	 */
	public void submit() {
		// The timer is stopped before the answers are collected, whether submit comes from the
		// single-question button or from the last page.
		ExamActivity.stopTimer(); // 停止计时

		String answer = "{";
		if (null != map && map.size() > 0) {
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {  
			      Entry<String, String> entry = it.next();   //key=value   
			      String key = entry.getKey();  
			      String value = entry.getValue();  
			      if (!TextUtils2.isEmpty(value)) {
						// Keys are written as they are, and values are escaped by
						// JSONObject.quote, so quotes or line breaks in typed text keep the string
						// valid JSON.
						answer = answer + "\"" + key + "\":" + JSONObject.quote(value) + ",";
					}
			}
			// Removes the trailing comma. For example e4="x", e6="A;D" and e7="" give
			// {"e4":"x","e6":"A;D"}, in the map's iteration order. With no non-empty values only
			// "{" is left, and this turns it into "}".
			answer = answer.substring(0, answer.length() - 1) + "}"; // 提交答案的格式example：{"e4":"正确" ,"e6":"A;D"}
		}
		Map params = new HashMap();
		// An answer set that is entirely empty is sent as "{ }".
		answer = answer.equals("}") ? "{ }" : answer;
		params.put("exam", answer);	

		// The answer string travels as the single parameter "exam" to the action named by the
		// exam.
		new ActionHandler(activity, exam.getAction(), null, null, params, null)
				.performAction();

	}

	/**
	 * 判断TextView能否滚动
	 * @param tv
	 * @return
	 */
	private boolean isTextScrollable(EditText tv) {
		// The current scroll offset; it is compared with the scroll range below.
		int scrolly = tv.getScrollY();
		Layout layout = tv.getLayout();
		// sy is the scroll range: the text layout height minus the visible content height. For
		// example, 600px of text in a 400px content area gives sy = 200, and scrollY 0 returns
		// true because 0 < 199. Text shorter than the area gives a negative sy, such as -100, and
		// scrollY 0 returns false.
		int sy = layout.getHeight()
				- (tv.getHeight() - tv.getCompoundPaddingTop() - tv
						.getCompoundPaddingBottom());
		if(sy==0)
			return false;
		if (scrolly > 0|| scrolly < sy - 1) {
			return true;
		} else {
			return false;
		}
	}

}
