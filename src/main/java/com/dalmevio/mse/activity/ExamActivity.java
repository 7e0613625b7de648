/*
 * Loads an exam from the uri given in the intent, then shows its navigation bar, an optional
 * background colour, a countdown and the first question. loadExam sends the request; on success it
 * parses the exam and navigation, builds a NavigationBar, starts the countdown with the exam's
 * time in minutes and, when code is 0, builds an ExamPagerView showing question 0. A Timer ticks
 * every second into timeHandler, which counts down and calls pager.submit at 0:00. timer and
 * timerTask are static and shared by every instance; onDestroy stops them, and the back key may be
 * blocked or redirected by the navigation settings.
 */
package com.dalmevio.mse.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.entity.ExamDataEntity;
import com.dalmevio.mse.entity.ExamEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;
import app.util2.EntityJsonParser;
import app.util.ToastUtils;
import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import app.util2.ViewTintUtils;
import app.util2.ActionHandler;
import app.util2.NavigationBar;
import app.detail.ExamPagerView;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.error.NetworkException;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends BaseActivity {

 @InjectView(R.id.ll_back)
 public LinearLayout llBack;
 @InjectView(R.id.iv_right)
 public ImageView ivRight;
 @InjectView(R.id.tv_right)
 public TextView tvRight;
 @InjectView(R.id.ll_right)
 public LinearLayout llRight;
 @InjectView(R.id.tv_title)
 public TextView tvTitle;
 @InjectView(R.id.rl_topcontainer)
 public RelativeLayout rlTopcontainer;
 @InjectView(R.id.tv_time)
 public TextView timeView;
 @InjectView(R.id.iv_alert)
 public ImageView ivAlert;
 @InjectView(R.id.tv_number)
 public TextView tvNumber;
 @InjectView(R.id.ll_container)
 public LinearLayout llContainer;
 @InjectView(R.id.tv_line)
 public TextView tvLine;
 @InjectView(R.id.ll_allcontainer)
 public LinearLayout llAllcontainer;
 @InjectView(R.id.ll_main)
 public LinearLayout llMain;

 private ExamPagerView pager;
 private ExamEntity examEntity;
 private String uri;
 private String tag = "ExamActivity";

 /**
  * Static, so stopTimer can run without an instance and a newer startTimer replaces the references
  * of an older one.
  */
 public static Timer timer;    //总时间定时器
 public static TimerTask timerTask;    //总时间定时任务
 /**
  * -1 marks a countdown that has not started; startTimer only takes the start time while both
  * values are still -1.
  */
 private int minutes = -1;               //总时间分
 private int seconds = -1;

 private NavigationEntity navigation;
 /**
  * One map is shared with NavigationBar, ExamPagerView and ActionHandler.
  */
 private Map params;

 private void init() {
  uri = getIntent().getStringExtra("uri");  //取得Uri
  params = new HashMap();
  loadExam();
 }

 /**
  * 开始计时
  *
  * @param time
  */
 private void startTimer(int time) {
  if (minutes == -1 && seconds == -1) {
   minutes = time;
   seconds = 0;
  }
  // The first text is not padded, for example "30:0"; the tick right after rewrites it in padded
  // form.
  timeView.setText(minutes + ":" + seconds);
  timerTask = new TimerTask() {

   @Override
   public void run() {
    Message message = new Message();
    message.what = 0;
    // The TimerTask runs on the Timer's own thread, so it only posts a message and leaves the view
    // changes to timeHandler on the main thread.
    timeHandler.sendMessage(message);
   }
  };
  timer = new Timer();
  if (null != timerTask) {
   // A delay of 0 makes the first tick come at once, so 30:00 shows 29:59 right away, then one
   // step per second.
   timer.schedule(timerTask, 0, 1000);
  }
 }

 /**
  * 停止计时
  */
 public static void stopTimer() {
  if (null != timerTask) {
   timerTask.cancel();
   timerTask = null;
  }
  if (null != timer) {
   timer.cancel();
   timer = null;
  }
 }

 /**
  * 计时handler 用于处理相关业务逻辑
  */
 public Handler timeHandler = new Handler() {

  @Override
  public void handleMessage(android.os.Message msg) {
   // Below 3 minutes the text turns red, and it stays red through 0:00.
   if (minutes < 3) {
    timeView.setTextColor(getResources().getColor(R.color.red));
   }
   // At 0:00 the exam is submitted and the timer is cancelled so no further ticks arrive.
   if (minutes == 0) {
    if (seconds == 0) {
     timeView.setText("时间到 !");
     if (pager != null) {
      pager.submit();
     }
     if (null != timer) {
      timer.cancel();
      timer = null;
     }
     if (null != timerTask) {
      timerTask = null;
     }
    } else {
     seconds--;
     if (seconds >= 10) {
      timeView.setText("0" + minutes + ":" + seconds);
     } else {
      timeView.setText("0" + minutes + ":" + "0" + seconds);
     }
    }
   } else {
    // Takes one minute when the seconds run out: 5:00 becomes 4:59, shown as "04:59".
    if (seconds == 0) {
     seconds = 59;
     minutes--;
     if (minutes >= 10) {
      timeView.setText(minutes + ":" + seconds);
     } else {
      timeView.setText("0" + minutes + ":" + seconds);
     }
    } else {
     // Within a minute only the seconds drop: 12:05 becomes "12:04", and 9:10 becomes "09:09".
     seconds--;
     if (seconds >= 10) {
      if (minutes >= 10) {
       timeView.setText(minutes + ":" + seconds);
      } else {
       timeView.setText("0" + minutes + ":" + seconds);
      }
     } else {
      if (minutes >= 10) {
       timeView.setText(minutes + ":" + "0" + seconds);
      } else {
       timeView.setText("0" + minutes + ":" + "0" + seconds);
      }
     }
    }
   }
  }

 };


 /**
  * 获取考试信息
  */
 private void loadExam() {
  // loadingDialog is dismissed on every path below: success, empty response, failure and network
  // exception.
  loadingDialog.show();
  BaseRequest2 request = HttpClient.newRequest();
  SuccessCallback successCallback = new SuccessCallback() {

   @Override
   public void success(String response) throws JSONException {
    loadingDialog.dismiss();
    // An empty response leaves the screen without a timer or a question.
    if (TextUtils2.isEmpty(response)) {
     return;
    }
    checkVersion(response);

    // Parsing, the timer and the question only happen when handleResponse returns true.
    if (ResponseHandler.handleResponse(ExamActivity.this, response)) {
     examEntity = EntityJsonParser.parseExam(ExamActivity.this, response);
     JSONObject jsonObject = new JSONObject(response);
     // optString gives "" when the key is missing, which leads to navigation being null.
     String navigationInfo = jsonObject.optString("Navigation");
     if (!TextUtils2.isEmpty(navigationInfo)) {
      navigation = EntityJsonParser.parseNavigation(ExamActivity.this, navigationInfo);
     } else {
      navigation = null;
     }

     new NavigationBar(ExamActivity.this, llBack, tvTitle, tvRight, ivRight, navigation, params, rlTopcontainer, tvLine).updateView();

     if (navigation != null) {
      String color = navigation.getMain_color();
      // Only strings that start with "#" and have more than 6 characters are used, so "#FF8800"
      // passes and "#F80" is skipped.
      if (!TextUtils2.isEmpty(color) && color.startsWith("#") && color.length() > 6) {
       llMain.setBackgroundColor(Color.parseColor(color));
      }

     }
     // The countdown starts whenever the response passes handleResponse, even when code is not 0.
     startTimer(examEntity.getTime());
     // optInt returns 0 when code is missing, which also builds the questions.
     if (jsonObject.optInt("code") == 0) {
      pager = new ExamPagerView(ExamActivity.this, examEntity, params, tvNumber, llContainer);
      // Clears old content before the first question, index 0, is added.
      llContainer.removeAllViews();
      if (examEntity.getData() != null && examEntity.getData().size() > 0) {
       llContainer.addView(pager.buildQuestion((ExamDataEntity) examEntity.getData().get(0), 0));
      }
     }
    }
   }

   @Override
   public void success(InputStream inputStream, long contentLength) {
    loadingDialog.dismiss();
   }
  };
  FailureCallback failureCallback = new FailureCallback() {
   @Override
   public void fail(String message) {
    loadingDialog.dismiss();
    DialogHelper.showMessage(ExamActivity.this, message);
   }
  };
  try {
   request.enqueue(4098, this.uri, URLParams.getURLParams(), successCallback, failureCallback, this);
  } catch (NetworkException e) {
   loadingDialog.dismiss();
   ToastUtils.show(getResources().getString(R.string.tip));
   e.printStackTrace();
  }
  Log.i(tag, uri);
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_exam);
  ButterKnife.inject(this);
  // Runs after ButterKnife.inject, because tinting and init both use the injected views;
  // loadTokenPrefs runs before init and so before the exam request.
  ViewTintUtils.tintImage(ivAlert);
  loadTokenPrefs();
  initTitleBar(getString(R.string.exam));
  init();
 }

 @Override
 public void onDestroy() {
  super.onDestroy();
  // Cancels the shared static timer, so no tick reaches this activity's handler after destroy.
  stopTimer();
 }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  // The check only applies after an exam has loaded with navigation; otherwise back works
  // normally.
  if (keyCode == KeyEvent.KEYCODE_BACK && examEntity != null && navigation != null) {
   if (navigation.isLimit_back()) {
    // Returning false without calling super skips the default back handling, so the screen stays
    // open.
    return false;
   }
   if (navigation.getBack_action() != null) {
    // The configured back action runs instead of the default back handling.
    new ActionHandler(this, navigation.getBack_action(), llBack, null, params, null).performAction();
    return false;
   }
  }
  return super.onKeyDown(keyCode, event);
 }


}
