/*
 * Draws a QR scanning viewfinder: it dims everything outside a centered square frame, draws
 * L-shaped corner marks, and paints a horizontal line that fades from the center outward and steps
 * down the frame on each draw. initPaints runs once from the constructor, builds the paints and
 * fixes the frame geometry from the display size rather than the view size. Each onDraw schedules
 * the next one, so the animation repeats while the view is drawn. addPossibleResultPoint fills a
 * set that onDraw empties under the same lock, and the two result-bitmap methods only store or
 * clear a bitmap and request a redraw.
 */
package com.dalmevio.mse.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.taizou.yfsaas.R;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;
import java.util.Random;

public final class ViewfinderView extends View {

	private static final int MAX_ALPHA = 255;
	private static final long FRAME_DELAY_MS = 50L;
	private static final int[] ALPHA_CYCLE = { 0, 64, 128, 192, MAX_ALPHA, 192,
			128, 64 };

	private final int resultColor;
	private final Paint defaultPaint = new Paint();

	/**
	 * 外部遮罩的颜色
	 */
	private String maskColorName = "#000000";
	private Paint maskPaint;

	/**
	 * 预览结果颜色
	 */
	private String resultColorName = "#ff0000";

	/**
	 * 屏幕尺寸
	 */
	private int screenWidth;
	/**
	 * Both come from display metrics, so they span the full screen in pixels, not this view's
	 * bounds.
	 */
	private int screenHeight;
	/**
	 * 扫描边框的宽
	 */
	public int frameWidth;
	/**
	 * 扫描边框的高
	 */
	public int frameHeight;
	/**
	 * 扫描边框的left
	 */
	public int frameLeft;
	/**
	 * 扫描边框的top
	 */
	public int frameTop;
	/**
	 * 扫描线相对边框顶部的偏移
	 */
	public int scanLineOffset;
	/**
	 * 外侧边框线的颜色
	 */
	private final int frameColor;
	private Paint framePaint;
	/**
	 * 外侧边框角的长度
	 */
	public int cornerLength = 50;

	/**
	 * 外侧边框线的画笔
	 */
	private Paint thickFramePaint;
	/**
	 * 扫描线的颜色
	 */
	private final int laserColor;
	private Paint laserPaint;
	private Shader laserShader;

	private int pointCount ;
	private final int possibleResultColor;
	/**
	 * addPossibleResultPoint and onDraw both synchronize on this set object, so it must stay the
	 * same instance; it is never reassigned here.
	 */
	private Collection<ResultPoint> resultPoints;
	private Collection<ResultPoint> lastResultPoints;
	private Bitmap resultBitmap;

	// This constructor is used when the class is built from an XML resource.
	/**
	 * 取景框背景
	 * 
	 * @param context
	 * @param attrs
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		// Called when the view is inflated from XML; the attribute set is only passed on to View.
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		possibleResultColor = resources
				.getColor(R.color.possible_result_points);
		pointCount = 0;
		resultPoints = new HashSet<ResultPoint>(5);
		// Paints and frame geometry are set only here, so a later change in display size does not
		// move the frame.
		initPaints();
	}

	/**
	 * 遮罩的颜色
	 */
	private final int maskColor;

	private void drawViewfinder(Canvas canvas) {
		
		//可以扫描区域的外侧渲染色彩
		canvas.drawRect(0, 0, frameLeft, screenHeight, maskPaint);
		// The four mask strips tile the area around the frame without overlapping, which matters
		// because the mask paint is translucent and any overlap would show darker.
		canvas.drawRect(frameLeft, 0, screenWidth, frameTop, maskPaint);
		canvas.drawRect(frameLeft + frameWidth, frameTop, screenWidth,
				screenHeight, maskPaint);
		// The right edge screenWidth - frameLeft equals frameLeft + frameWidth because the frame
		// is centered; with 1080 px, frameLeft 90 and frameWidth 900, both give 990.
		canvas.drawRect(frameLeft, frameTop + frameHeight, screenWidth
				- frameLeft, screenHeight, maskPaint);

		//四个角的线
		// 左上角
		canvas.drawLine(frameLeft, frameTop, frameLeft + cornerLength, frameTop, framePaint);
		// With a 10 px stroke, each butt-capped line covers 5 px either side of its path; starting
		// this arm 5 px above frameTop fills the outer corner square that the horizontal arm
		// leaves open. The bottom corners get the same 5 px from their horizontal arms instead.
		canvas.drawLine(frameLeft, frameTop - 5, frameLeft,
				frameTop + cornerLength + 5, framePaint);
		// 右上角
		canvas.drawLine(frameLeft + frameWidth, frameTop,
				frameLeft + frameWidth - cornerLength, frameTop, framePaint);
		canvas.drawLine(frameLeft + frameWidth, frameTop - 5, frameLeft
				+ frameWidth, frameTop + cornerLength + 5, framePaint);
		// 左下
		canvas.drawLine(frameLeft - 5, frameTop + frameHeight, frameLeft
				+ cornerLength, frameTop + frameHeight, framePaint);
		canvas.drawLine(frameLeft, frameTop + frameHeight, frameLeft, frameTop
				+ frameHeight - cornerLength, framePaint);
		// 右下
		canvas.drawLine(frameLeft + frameWidth + 5, frameTop + frameHeight,
				frameLeft + frameWidth - cornerLength, frameTop + frameHeight,
				framePaint);
		canvas.drawLine(frameLeft + frameWidth, frameTop + frameHeight,
				frameLeft + frameWidth, frameTop + frameHeight - cornerLength,
				framePaint);

		// 绘制中间的线,每次刷新界面，中间的线往下移动5个单位
		Random r = new Random();
		// 画线
		laserShader = new LinearGradient(frameLeft + frameWidth / 2,
				frameTop+scanLineOffset, frameLeft +frameWidth ,
				frameTop+scanLineOffset, getResources().getColor(
						R.color.main_color), Color.parseColor("#00ffffff"),
						Shader.TileMode.MIRROR);
		// The shader supplies the laser's color, since laserPaint gets none in initPaints; this
		// gradient runs from main_color at the frame's center to transparent at its right edge.
		laserPaint.setShader(laserShader);
		canvas.drawLine(frameLeft + frameWidth / 2,
				frameTop+ scanLineOffset, frameLeft + frameWidth,
				frameTop+ scanLineOffset, laserPaint);
		// A second gradient toward the left edge makes the line fade evenly from the middle; it
		// replaces the shader on the shared paint, so each half must be drawn right after its own
		// setShader.
		laserShader = new LinearGradient(frameLeft + frameWidth / 2,
				frameTop+scanLineOffset, frameLeft ,
				frameTop+scanLineOffset, getResources().getColor(
						R.color.main_color), Color.parseColor("#00ffffff"),
						Shader.TileMode.MIRROR);
		laserPaint.setShader(laserShader);
		canvas.drawLine(frameLeft + frameWidth / 2,
				frameTop + scanLineOffset, frameLeft, frameTop+ scanLineOffset,
				laserPaint);
		scanLineOffset += 5;
		// Wraps back to the frame top: with frameHeight 900, an offset of 895 becomes 900 and then
		// 0. frameHeight must be nonzero here or the remainder throws.
		scanLineOffset %= frameHeight;
		// Requests the next draw 5 ms later; this self-scheduling keeps the line moving, and
		// without it the animation stops after one frame.
		postInvalidateDelayed(5L);
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// Locks the same set that onDraw clears, so a call from any thread cannot interleave with
		// the clear.
		synchronized (resultPoints) {
			resultPoints.add(point);
		}
	}

	/**
	 * 设置结果图片并刷新
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		// invalidate, unlike postInvalidate, must be called on the UI thread.
		invalidate();
	}

	/**
	 * 清除结果图片并刷新
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * 实例化画笔
	 */
	private void initPaints() {
		/*像素区域*/
		maskPaint = new Paint();// 画笔的工具
		maskPaint.setColor(Color.parseColor(maskColorName));// 设置颜色
		// Set after setColor because setColor also sets alpha; 100 of 255 leaves the preview dimly
		// visible through the mask.
		maskPaint.setAlpha(100);
		
		/*外侧边框角的颜色*/
		framePaint = new Paint();// 画笔的工具
		framePaint.setColor(getResources().getColor(R.color.main_color));
		// The 5 px corner overhangs in drawViewfinder are sized to half of this 10 px width.
		framePaint.setStrokeWidth(10);
		
		/*外侧边框线的颜色*/
		thickFramePaint = new Paint();// 画笔的工具
		thickFramePaint.setColor(getResources().getColor(R.color.main_color));
		thickFramePaint.setStrokeWidth(15);
		
		/*中间的扫描线*/
		laserPaint = new Paint();// 画笔的工具
		laserPaint.setStrokeWidth(10);
		
		//将屏幕的宽度和高度赋值
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		//外侧边框的长宽
		frameWidth = screenWidth/6*5;
		// The frame is square; its width was divided before multiplying, so 1080 px gives 180 * 5
		// = 900 and 1079 gives 179 * 5 = 895.
		frameHeight = frameWidth;
		//画边框的以左上点 为标准开始位置（减100）
		frameLeft = (screenWidth-frameWidth)/2;
		// Centered vertically, then raised 100 px: a 1080 x 1920 screen gives frameLeft (1080 -
		// 900) / 2 = 90 and frameTop (1920 - 900) / 2 - 100 = 410. If the screen is less than 200
		// px taller than the frame, frameTop is negative.
		frameTop = (screenHeight-frameHeight)/2-100;
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawViewfinder(canvas);
		synchronized (resultPoints) {
			// Clearing after each draw means points added between frames are dropped on every
			// redraw.
			resultPoints.clear();
		}
	}

}
