/*
 * Draws one bitmap clipped to a circle or a rounded rectangle. The constructor reads the border
 * width, the image resource and the shape from attributes. onMeasure stores the view size in width
 * and height, and onDraw uses them to build a newly masked bitmap on every draw. It paints the
 * shape first and then the image with SRC_IN, so only the pixels inside the shape remain.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taizou.yfsaas.R;

/**自定义图片View（主要实现圆形和圆角矩形）*/
public class CustomImageView extends View{
	
	/**默认形状--圆形*/
	private static final int SHAPE_CIRCLE = 0;
	/**圆角矩形*/
	private static final int SHAPE_ROUND_RECT = 1;
	private int borderWidth;
	/**形状*/
	private int shape;
	/**资源文件*/
	private Bitmap bitmap;
	
	/**存储绘制宽*/
	private int width;
	/**存储绘制高*/
	private int height;
	
	public CustomImageView(Context context) {
		this(context, null);
	}
	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The switch compares indexes within the CustomImageView styleable against the literals 0,
		// 1 and 2, so the cases depend on the order of the attributes declared there. Attributes
		// not set in XML are skipped, which leaves shape at 0 (circle) and bitmap null.
		TypedArray localTypedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomImageView, defStyleAttr, 0);
		int n = localTypedArray.getIndexCount();
		for (int i = 0; i < n; i++) {
			int index = localTypedArray.getIndex(i);
			switch (index) {
			case 0:
				// The 10 dp default applies only when the attribute is present but has no usable
				// dimension.
				borderWidth = localTypedArray.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
				break;
			case 1:
				bitmap = BitmapFactory.decodeResource(getResources(), localTypedArray.getResourceId(index, 0));
				break;
			case 2:
				shape = localTypedArray.getInt(index, 0);
				break;
			default:
				break;
			}
		}
		// The TypedArray is recycled only after every value has been copied into fields.
		localTypedArray.recycle();		
	}
	
	/**绘制圆形
	 * @param source 资源bitmap
	 * @param min 边长
	 * @return target 绘制好的bitmap
	 * */
	private Bitmap makeCircleBitmap (Bitmap source, int min){
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(target);
		// Integer division happens before the float conversion, so min 101 gives r = 50.0.
		float r = min/2;
		localCanvas.drawCircle(r, r, r, localPaint);
        
		// SRC_IN keeps the image only where the circle was already painted, so the corners stay
		// transparent. The image is drawn unscaled at the origin, which is why onDraw scales it to
		// min×min first.
		localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		localCanvas.drawBitmap(source, 0, 0, localPaint);
		return target;
	}
	
	/***
	 * 
	 * @param source 资源bitmap
	 * @return target 绘制好的bitmap
	 */
	private Bitmap makeRoundRectBitmap(Bitmap source){
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		// The target and the rounded rect have the measured view size, with a fixed 50 px
		// corner radius.
		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(target);
		RectF rect = new RectF(0f, 0f, width, height);
		localCanvas.drawRoundRect(rect, 50f, 50f,localPaint);
		
		localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect stretches the whole image into the view-sized rect, so unlike the
		// circle path no prior scaling is needed.
		localCanvas.drawBitmap(source, null, rect, localPaint);
		return target;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Bitmap localTmpBitmap;
		switch (shape) {
		case SHAPE_CIRCLE:
			// The square side is the smaller dimension, so a 200×120 view gives a 120×120 circle
			// drawn at the top-left.
			int min = Math.min(width, height);
			// A scaled copy of the field is made on each draw. width and height must already
			// be set by onMeasure.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, min, min, false);
			localTmpBitmap =makeCircleBitmap(scaledBitmap, min); 
			canvas.drawBitmap(localTmpBitmap,  0, 0, null);
			break;

		case SHAPE_ROUND_RECT:
			localTmpBitmap =makeRoundRectBitmap(bitmap); 
			canvas.drawBitmap(localTmpBitmap,  0, 0, null);
		default:
			break;
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// EXACTLY uses the given size. Otherwise the size is the bitmap plus padding, capped by
		// the AT_MOST size: a 300 px bitmap with 10+10 padding under AT_MOST 250 gives 250. These
		// branches need bitmap to be set from attributes.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		}else{
			// In UNSPECIFIED mode width takes the desired length.
			int desireLen = getPaddingLeft() + getPaddingRight()
					+ bitmap.getWidth();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(desireLen, widthSize);
			} else {
				width = desireLen;
			}
		}
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			int desireLen = getPaddingTop() + getPaddingBottom()
					+ bitmap.getHeight();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(desireLen, heightSize);
			} else {
				height = desireLen;
			}
		}
		setMeasuredDimension(width, height);
	}
	
}
