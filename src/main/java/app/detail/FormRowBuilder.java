/*
 * Builds one horizontal form row from a list of row definitions, turning each into an image, text,
 * text input, password input, code button or embedded widget and adding it to a container sized
 * from the given row height and width. The constructor takes the configuration and loads the saved
 * base URI and token, and buildLayout then produces the view. The static accessors expose this
 * private state to the send-code listeners. Those listeners post a request when a code button is
 * clicked and, on success, create and start the 60-second countdown that relabels that button.
 */
package app.detail;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.DefineRowEntity;
import com.dalmevio.mse.view.CircularImageView;
import com.dalmevio.mse.view.CountNumberView;

import app.form.FormItem;
import app.form.upimage.EditInputView;
import app.form.widget.WidgetBuilder;
import app.decoration.dialog.LoadingDialog;
import app.net.volley.VolleyHelper;
import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.util2.NavigationBar;
import app.file.TextUtils2;
import app.util2.ViewStyler;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class FormRowBuilder {

	private List<DefineRowEntity> rows;
	private String backgroundUrl;
	private String backgroundColor;
	/**
	 * Row height in dp: it is converted with dpToPx for the container and compared with font size
	 * for single-line text, but passed unconverted to inputs and widgets.
	 */
	private int rowHeight;
	/**
	 * Container width in pixels, assigned without dp conversion.
	 */
	private int width;
	/**
	 * Form values map shared with action handlers, inputs, widgets and the send-code request,
	 * which copies every entry into its parameters.
	 */
	private Map params;
	private Map<String, FormItem> widgetValues;
	private LoadingDialog loadingDialog;
	/**
	 * Replaced by each createCountDown call, so getCountDownTimer returns the most recently
	 * created timer, or null before any code request has succeeded.
	 */
	private CountDownTimer countDownTimer;
	private UrlManager urlManager;
	private String token;
	private String baseUri;
	private Activity activity;
	private NavigationBar formHelper;

	public FormRowBuilder(Activity activity, List<DefineRowEntity> rows, int height, String backGroundUrl, String backGroundColor, int width, Map params, Map<String, FormItem> values, NavigationBar formHelper) {
		this.activity = activity;
		this.rows = rows;
		this.rowHeight = height;
		this.backgroundColor = backGroundColor;
		this.backgroundUrl = backGroundUrl;
		this.width = width;
		this.params = params;
		this.widgetValues = values;
		this.formHelper = formHelper;
		urlManager = new UrlManager(activity);
		loadingDialog = new LoadingDialog(activity);

		SharedPreferences sharedPreferences;
		// Base URI and token are read once here and default to an empty string when absent, so
		// later changes to these preferences are not seen by this builder.
		sharedPreferences = activity.getSharedPreferences("token", activity.MODE_PRIVATE);
		baseUri = sharedPreferences.getString("baseuri", "");
		token = sharedPreferences.getString("token", "");
	}

	/**
	 * These static accessors let the send-code listeners in this package read and drive the
	 * builder's private state.
	 */
	public static Activity getActivity(FormRowBuilder builder) {
		return builder.activity;
	}

	public static Map getParams(FormRowBuilder builder) {
		return builder.params;
	}

	public static LoadingDialog getLoadingDialog(FormRowBuilder builder) {
		return builder.loadingDialog;
	}

	public static void startCountDown(FormRowBuilder builder, Activity activity, Button button, String url, String verifyUrl, int fontSize, String fontColor) {
		builder.createCountDown(activity, button, url, verifyUrl, fontSize, fontColor);
	}

	public static CountDownTimer getCountDownTimer(FormRowBuilder builder) {
		return builder.countDownTimer;
	}

	public static UrlManager getUrlManager(FormRowBuilder builder) {
		return builder.urlManager;
	}

	public static String getToken(FormRowBuilder builder) {
		return builder.token;
	}

	public static String getBaseUri(FormRowBuilder builder) {
		return builder.baseUri;
	}

	// 60 s countdown ticking every second; the button is disabled while it runs
	private void createCountDown(final Activity activity, final Button button, final String url, final String verifyUrl, final int fontSize, final String fontColor) {
		// Each tick shows the whole seconds left, e.g. 59000 ms prints "59s", and reloads the
		// verify_url background while keeping the button unclickable. onFinish restores the normal
		// url background, re-enables clicks and clears the label. The timer is only built here,
		// and the caller starts it.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				VolleyHelper.getInstance(activity).loadBackground(verifyUrl, button);
				if (!TextUtils2.isEmpty(fontColor) && fontColor.startsWith("#") && fontColor.length() > 6)
					button.setTextColor(Color.parseColor(fontColor));
				button.setTextSize(fontSize);
				button.setText(millisUntilFinished / 1000 + "s");
				button.setClickable(false);
			}

			@Override
			public void onFinish() {
				VolleyHelper.getInstance(activity).loadBackground(url, button);
				button.setClickable(true);
				button.setText("");
			}
		};
	}

	public View buildLayout() {
		LinearLayout mainContainer = new LinearLayout(activity);
		mainContainer.setOrientation(LinearLayout.HORIZONTAL);
		mainContainer.setGravity(Gravity.CENTER_VERTICAL);
		// The container is horizontal with children centred vertically; its height is rowHeight
		// converted from dp, while width is used as given.
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		mainParams.height = DimensionKt.dpToPx(activity, rowHeight);
		mainParams.width = width;
		mainContainer.setLayoutParams(mainParams);
		mainContainer.removeAllViews();
		// Only strings starting with "#" and longer than six characters are parsed, so "#ff0000"
		// is applied and "#fff" or "red" is skipped; the same check guards the other optional
		// colours here.
		if (!TextUtils2.isEmpty(backgroundColor) && backgroundColor.startsWith("#") && backgroundColor.length() > 6)
			mainContainer.setBackgroundColor(Color.parseColor(backgroundColor));
		if (!TextUtils2.isEmpty(backgroundUrl))
			VolleyHelper.getInstance(activity).loadBackground(backgroundUrl, mainContainer);
		if (null != rows && rows.size() > 0) {
			// Each row picks a branch by its type string; a type matching none of them, or a
			// widget row with no widget, adds nothing.
			for (int i = 0; i < rows.size(); i++) {
				String type = rows.get(i).getType();
				boolean noPlace = rows.get(i).isNoPlace();
				boolean hidden = rows.get(i).isHidden();
				final DefineRowEntity row = rows.get(i);
				if (type.equals("img")) {
					ImageView image;
					// A positive border radius selects CircularImageView with CENTER_CROP and
					// skips the later scale-type choice; otherwise imageMode 1 gives CENTER_INSIDE
					// and any other value gives FIT_XY.
					if (row.getBorderRadius() > 0) {
						image = new CircularImageView(activity);
						image.setScaleType(ScaleType.CENTER_CROP);
					} else {
						image = new ImageView(activity);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
					params.height = DimensionKt.dpToPx(activity, row.getHeight());
					params.width = DimensionKt.dpToPx(activity, row.getWidth());
					image.setLayoutParams(params);
					if (row.getBorderRadius() <= 0) {
						if (row.getImageMode() != 1) {
							image.setScaleType(ScaleType.FIT_XY);
						} else {
							image.setScaleType(ScaleType.CENTER_INSIDE);
						}
					}
					final ImageLoader loader = ImageLoader.getInstance();
					loader.displayImage(row.getUrl(), image);
					if (null != row.getAction()) {
						image.setClickable(true);
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The field is qualified as FormRowBuilder.this.params because the
								// local layout params variable shadows it; a new ActionHandler is
								// built on every click with the row's action and this view.
								ActionHandler actionHandler = new ActionHandler(activity, row.getAction(), image, null, FormRowBuilder.this.params, null);
								actionHandler.performAction();
							}
						});
					} else {
						image.setClickable(false);
					}
					ViewStyler.applyVisibility(noPlace, hidden, image);
					mainContainer.addView(image);
				} else if (type.equals("text")) {
					final CountNumberView textView = new CountNumberView(activity);
					// With a positive duration the text is animated as a number over that many
					// seconds: "3.5" is parsed as a float with a two-decimal format, and "42" as
					// an int with no decimals. Empty text starts no animation, and without a
					// duration the text is set as is.
					if (row.getDuration() > 0) {
						textView.setDuration(row.getDuration() * 1000);
						String temp = row.getText();
						if (!TextUtils2.isEmpty(temp)) {
							if (temp.contains(".")) {
								textView.animateTo(Float.parseFloat(temp), "%1$01.2f");
							} else {
								textView.animateTo(Integer.parseInt(temp), "%1$01.0f");
							}
						}
					} else
						textView.setText(row.getText());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
					params.width = DimensionKt.dpToPx(activity, row.getWidth());
					// Alignment sets both the layout gravity and the text gravity; any value other
					// than "right" or "center" falls back to left, vertically centred.
					String align = row.getAlign();
					if (align.equals("right")) {
						params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
						textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					} else if (align.equals("center")) {
						params.gravity = Gravity.CENTER;
						textView.setGravity(Gravity.CENTER);
					} else {
						params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
						textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
					textView.setLayoutParams(params);
					textView.setTextSize(row.getFont_size());
					textView.setTextColor(Color.parseColor(row.getFont_color()));
					if (row.isFont_bold()) {
						TextPaint textPaint = textView.getPaint();
						textPaint.setFakeBoldText(true);
					}
					if (row.isDelete_line()) {
						TextPaint textPaint = textView.getPaint();
						textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}
					// Text is kept to one ellipsized line when twice its font size exceeds the row
					// height, e.g. size 16 in a row of 30 gives 32 > 30.
					if (row.getFont_size() * 2 > rowHeight) {
						textView.setMaxLines(1);
						textView.setEllipsize(TextUtils.TruncateAt.END);
					}
					if (!TextUtils2.isEmpty(row.getBackground_color()) && row.getBackground_color().startsWith("#") && row.getBackground_color().length() > 6)
						textView.setBackgroundColor(Color.parseColor(row.getBackground_color()));
					// A background image with a positive height replaces the layout params set
					// above, dropping the alignment gravity and centring the text, so this step
					// has to stay after the alignment block.
					if (!TextUtils2.isEmpty(row.getBackground_url()) && row.getBackground_height() > 0) {
						LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
						backgroundParams.height = DimensionKt.dpToPx(activity, row.getBackground_height());
						backgroundParams.width = DimensionKt.dpToPx(activity, row.getWidth());
						textView.setLayoutParams(backgroundParams);
						textView.setGravity(Gravity.CENTER);
						VolleyHelper.getInstance(activity).loadBackground(row.getBackground_url(), textView);
					}
					if (null != row.getAction()) {
						textView.setClickable(true);
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActionHandler actionHandler = new ActionHandler(activity, row.getAction(), textView, null, FormRowBuilder.this.params, null);
								actionHandler.performAction();
							}
						});
					} else {
						textView.setClickable(false);
					}
					ViewStyler.applyVisibility(noPlace, hidden, textView);
					mainContainer.addView(textView);
				} else if (type.equals("input")) {
					// The input and password branches differ only in the seventh argument, false
					// here and true for password. Both pass the row width unconverted, the whole
					// row's height and the shared form values map.
					final EditInputView inputView = new EditInputView(activity, row.getId(), row.getWidth(),
							rowHeight, row.getRule(), row.isFont_bold(), false, row.getFont_color(), row.getFont_size(), row.getPlaceHold(), row.getValue(), row.getRule(), params);
					ViewStyler.applyVisibility(noPlace, hidden, inputView);
					mainContainer.addView(inputView);
				} else if (type.equals("password")) {
					final EditInputView inputView = new EditInputView(activity, row.getId(),
							row.getWidth(), rowHeight, row.getRule(), row.isFont_bold(), true, row.getFont_color(), row.getFont_size(), row.getPlaceHold(), row.getValue(), row.getRule(), params);
					ViewStyler.applyVisibility(noPlace, hidden, inputView);
					mainContainer.addView(inputView);
				} else if (type.equals("imgVerify")) {
					// The code button takes its size in dp and its first background from the row;
					// a click runs SendCodeClickListener, which posts the request and starts the
					// countdown on success.
					Button getCode = new Button(activity);

					LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
					buttonParams.height = DimensionKt.dpToPx(activity, row.getHeight());
					buttonParams.width = DimensionKt.dpToPx(activity, row.getWidth());
					getCode.setLayoutParams(buttonParams);
					getCode.setTextSize(row.getFont_size());
					getCode.setTextColor(Color.parseColor(row.getFont_color()));
					VolleyHelper.getInstance(activity).loadBackground(row.getUrl(), getCode);
					getCode.setPadding(0, 0, 0, 0);
					getCode.setOnClickListener(new SendCodeClickListener(this, row, getCode));
					ViewStyler.applyVisibility(noPlace, hidden, getCode);
					mainContainer.addView(getCode);
				} else if (type.equals("widget") && null != row.getWidget()) {
					// The widget receives the container itself and the width in pixels, and is not
					// added here with addView. A JSONException from addWidget is printed and the
					// remaining rows are still built.
					WidgetBuilder widget = new WidgetBuilder(activity, row.getWidget(), DimensionKt.dpToPx(activity, row.getWidth()), widgetValues, mainContainer, params, formHelper, row.getFont_color(), row.getAlign(), rowHeight);
					widget.setFlags(noPlace, hidden);
					try {
						widget.addWidget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mainContainer;
	}

}
