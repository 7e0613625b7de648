/*
 * Draggable floating icon drawn on a full-size transparent view. The icon's center lives in posX
 * and posY, and onMeasure parks it at the bottom-right corner until the first drag. Touch events
 * move it, keep it on screen, report a tap to the listener and then snap it to the nearer left or
 * right edge. onDraw recomputes the square bounds around the center on each frame.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;

/**悬浮视图*/
public class FloatView extends View {
	/**浮动视图的中心坐标*/
    private int posX = 50;
    private int posY = 50;
    private int downX,downY;
    /**
     * Set on the first move so that later measure passes keep the position the user chose.
     */
    private boolean dragged;
    private int screenWidth;
    private int screenHeight;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Rect bounds;
	/**
	 * Starts as 50 dp and is converted to pixels in init. It serves as both the icon's side and
	 * the clamping margin.
	 */
	private int size = 50;//视图宽高
    private Paint paint;
    private FloatClickListener listener;
    
    public interface FloatClickListener{
        void onFloatClick();
    }

    public void setListener(FloatClickListener listener) {
        this.listener = listener;
    }

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
    	size=DimensionKt.dpToPx(context, size);
    	
        // 获取屏幕宽高（px）
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        
        paint = new Paint();
        paint.setAntiAlias(true);

        bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.home_sign)).getBitmap();
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // These initial bounds are used only for touch hit tests until the first onDraw replaces
        // them.
        bounds = new Rect(posX, posY, posX + size, posY + size);

    }
    
    /**判断位置是否超出了屏幕*/
    private void judgePos(){
    	//判断view中心的位置是否在屏幕内
        if (posX <= size) posX = size;
        else if (posX >= screenWidth - size) posX = screenWidth - size;
        // Clamping keeps the center at least a full size, not half, away from each edge. For
        // example, size 150 px on a 1080 px width limits posX to 150..930.
        if (posY <= size) posY = size;
        else if (posY >= screenHeight - size) posY = screenHeight - size;
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#00000000"));
        // Bounds form a size-by-size square centered on posX, posY; a center of 100 with size 150
        // gives left 25 and right 175.
        bounds.left = posX - size/2;
        bounds.top = posY - size/2;
        bounds.right = bounds.left + size;
        bounds.bottom = bounds.top + size;
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    public void onMeasure ( int widthMeasureSpec, int heightMeasureSpec ){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Screen size becomes the view's measured size, and until the user drags the icon every
        // measure pass moves it back to the bottom-right corner.
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
        if (!dragged) {
            posX = screenWidth - size/2;
            posY = screenHeight - size/2;
        }
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = (int)event.getX();
                downY = (int)event.getY();
                
                // A press outside the icon returns false, so this view gets none of the rest of
                // the gesture and the touch can reach views underneath.
                if ((downX >= bounds.left && downX <= bounds.right) && (downY >= bounds.top && downY <= bounds.bottom)) {
				} else {
					return false;
				}
                break;

            case MotionEvent.ACTION_MOVE:
                dragged = true;
                // The center follows the finger directly, with no offset for where inside the icon
                // it was grabbed.
                posX = (int)event.getX();
                posY = (int)event.getY();
                judgePos();
                postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
            	posX = (int)event.getX();
                posY = (int)event.getY();
                
                // The gesture counts as a tap when the finger moved less than 10 px on both axes
                // between down and up.
                if (Math.abs(posX - downX) < 10 && Math.abs(posY - downY) < 10){
                    if (null != listener) 
                    	listener.onFloatClick();
                }
                judgePos();
                // After clamping, the icon snaps to the nearer side with its center half a size
                // from the edge. On a 1080 px width, x 400 goes to size/2 and x 600 goes to 1080 -
                // size/2.
                if (posX < screenWidth/2){
                    posX = size/2;
                    postInvalidate();
                }else {
                    if (posX >= screenWidth/2){
                        posX = screenWidth - size/2;
                        postInvalidate();
                    }
                }
                break;
        }
        // Returning true keeps move and up events arriving for gestures that started on the icon.
        return true;
    }
}
