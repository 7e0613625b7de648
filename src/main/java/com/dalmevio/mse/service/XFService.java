/*
 * Shows a draggable floating icon in an overlay window for as long as the service lives. onCreate
 * builds the window and adds it through WindowManager, and onDestroy removes it. While the finger
 * moves, the touch listener centers the window under it, and on release snaps it to the left or
 * right screen edge, using DeskTopActivity.screenSize for the start position and the bounds. A tap
 * on the icon sends a broadcast with the action "xuanfuclick".
 */
package com.dalmevio.mse.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevio.mse.activity.DeskTopActivity;
import com.taizou.yfsaas.R;

public class XFService extends Service {
    private static final String TAG ="FxService";
    public WindowManager windowManager;
    public LinearLayout floatView;
    public WindowManager.LayoutParams layoutParams;
    public ImageView signImageView;


    public XFService(){}

    @Override
    public IBinder onBind(Intent intent){
        // Returning null lets clients start this service but not bind to it.
        return null;
    }

    private void createFloatView(){

        layoutParams=new WindowManager.LayoutParams();
        windowManager=(WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // A window of this type sits above other apps and needs the overlay permission to be
        // added.
        layoutParams.type=WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format=PixelFormat.RGBA_8888;
        // Key input stays with the windows underneath, while touches on the icon still arrive
        // here.
        layoutParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are plain pixel offsets from the screen's top-left
        // corner, which the raw-coordinate math in onTouch relies on.
        layoutParams.gravity=Gravity.LEFT|Gravity.TOP;
        layoutParams.x= DeskTopActivity.screenSize.x;
        layoutParams.y=DeskTopActivity.screenSize.y;
        layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        floatView=(LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.layout_xuanfu,null);
        windowManager.addView(floatView,layoutParams);

        signImageView=floatView.findViewById(R.id.iv_sign);
        // Measuring with no constraints makes the icon's measured size available for centering in
        // onTouch.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        signImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            // Centers the window on the finger: a raw x of 500 with a 100 px icon gives x 450.
            // This runs for every action, but only MOVE and UP push it to the window.
            layoutParams.x=(int) event.getRawX()-signImageView.getMeasuredWidth()/2;
            layoutParams.y=(int)event.getRawY()-signImageView.getMeasuredHeight()/2;
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    if (layoutParams.y>DeskTopActivity.screenSize.y){
                        layoutParams.y= DeskTopActivity.screenSize.y;
                    }
                    windowManager.updateViewLayout(floatView,layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // 松手时贴靠到最近的左右边缘
                    if (layoutParams.x< DeskTopActivity.screenSize.x/2){
                        layoutParams.x=0;
                    }else {
                        layoutParams.x= DeskTopActivity.screenSize.x;
                    }
                    if (layoutParams.y> DeskTopActivity.screenSize.y){
                        layoutParams.y= DeskTopActivity.screenSize.y;
                    }
                    windowManager.updateViewLayout(floatView,layoutParams);
                    break;
            }
            // Leaving the event unconsumed lets the ImageView's own handling run, so the click
            // listener below still fires on a tap.
            return false;
            }
        });
        signImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.setAction("xuanfuclick");
                // Implicit broadcast; any receiver registered for this action string gets it.
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "oncreat");
        createFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // floatView stays null if createFloatView failed before inflating, and removing is skipped
        // then.
        if (floatView!=null){
            windowManager.removeView(floatView);
        }
    }
}
