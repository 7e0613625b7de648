/*
 * Chronometer that can be paused and resumed without counting the paused time. pause stops it and
 * records that moment, resume shifts the base forward by the length of the pause, and reset clears
 * both. The running flag turns repeated pause or resume calls into no-ops.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;

public class CusChronometer extends Chronometer
{

	public CusChronometer(Context context) {
		super(context);
		setFormat("计时时间：(%s)");
	}

/**
 * Elapsed-realtime value at the last pause; 0 means there is no pause to skip, so resume starts
 * counting from zero.
 */
private long recordTime = 0;
	
	/** 用来记录当前时钟是在运行还是停止状态 */
	 private boolean running = false;
	
  public void pause()
  {
	  if (running)
	  {
		  running = !running;
		  stop();
		  recordTime = SystemClock.elapsedRealtime();
	  }
	  Log.i("暂停----", getTime()+"");
	 
  }
  
  /** 重置时间 */
  public void reset()
  {
	  stop();
	  setBase(SystemClock.elapsedRealtime());
	  recordTime = 0;
	  running = false;
	  Log.i("重置----", getTime()+"");
	  
  }
  
  
  public void resume()
  {
	  if (!running)
	  {
		  running = !running;
		  // Example: base 1000 ms, paused at 5000 and resumed at 8000 gives a base of 4000, so the
		  // shown time continues from 4 s.
		  if (recordTime != 0)
			  setBase(getBase() + (SystemClock.elapsedRealtime() - recordTime)); // 跳过暂停期间的时长
		  else
			  setBase(SystemClock.elapsedRealtime());
		  start();
	  }
	  Log.i("开始----", getTime()+"");
  }
  
  /** 用来记录时钟停止时的时间，以便接着跑 */
public long getRecordTime()
  {
	  return recordTime;
  }
  
/** 获取经历的时间  */
public int getTime(){
	// Whole seconds, truncated, from the live clock and the base, so this value keeps growing
	// during a pause while the displayed text stays still.
	return (int) ((SystemClock.elapsedRealtime() - getBase())/ 1000);
}

public CusChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFormat("计时时间：(%s)");
	}
  
}
