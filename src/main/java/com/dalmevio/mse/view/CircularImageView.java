/*
 * An ImageView that shows its image cropped to a circle, optionally with a ring border. Every
 * image setter turns the drawable into a Bitmap and calls setup, which builds a clamped
 * BitmapShader, derives the image and border radii from the current size and fits the shader with
 * a centre-crop matrix. onSizeChanged and setBorderWidth rerun setup, and onDraw then only paints
 * two circles. Setup calls that arrive before init are recorded in pendingSetup and replayed by
 * init. The scale type is fixed to centre crop.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.taizou.yfsaas.R;


public class CircularImageView extends ImageView {

	private static final int SHAPE_SQUARE = 0;
	private static final int SHAPE_CIRCLE = 1;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	private final RectF imageBounds = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();
	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	private Bitmap image;
	private BitmapShader shader;
	private int borderColor = DEFAULT_BORDER_COLOR;
	private int borderWidth = 0;
	private int bitmapWidth;
	private int bitmapHeight;
	private float radius;
	private float borderRadius;
	private boolean ready;
	private boolean pendingSetup;

	/**
	 * Returns a BitmapDrawable's own bitmap as is. ColorDrawable and drawables without an intrinsic
	 * size are rendered into 1x1 and other drawables at their intrinsic size. Returns null for null
	 * input or on OutOfMemoryError.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
					|| drawable.getIntrinsicHeight() <= 0) {
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * super.setScaleType bypasses this class's override, which rejects changes. ready must become
	 * true before the deferred setup is replayed, or setup would defer again.
	 */
	private void init() {
		super.setScaleType(DEFAULT_SCALE_TYPE);
		ready = true;

		if (pendingSetup) {
			setup();
			pendingSetup = false;
		}
	}

	/**
	 * 呈现
	 */
	private void setup() {
		// Image setters reached before init only record the request here instead of building
		// paints.
		if (!ready) {
			pendingSetup = true;
			return;
		}

		// With no bitmap (a null drawable or a failed conversion), the previous shader and radii
		// stay as they were.
		if (image == null) {
			return;
		}

		shader = new BitmapShader(image, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		imagePaint.setAntiAlias(true);
		// 设置渲染方式
		imagePaint.setShader(shader);

		// 设置边框的样式
		borderPaint.setStyle(Paint.Style.STROKE);
		// 抗锯齿
		borderPaint.setAntiAlias(true);
		// 设置边框颜色
		borderPaint.setColor(borderColor);
		// 设置边框宽度
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = image.getHeight();
		bitmapWidth = image.getWidth();

		viewRect.set(0f, 0f, getWidth(), getHeight());
		// Subtracting the stroke width once lets the stroke, which is centred on this circle,
		// reach the view's edge. Example: a 100 by 100 view with border 4 gives borderRadius 48,
		// and the stroke spans 46 to 50.
		borderRadius = Math.min((viewRect.height() - borderWidth) / 2,
				(viewRect.width() - borderWidth) / 2);

		// The image area is inset by the border on every side. Example: 100 px with border 4 gives
		// a 92 px square and radius 46.
		imageBounds.set(borderWidth, borderWidth, viewRect.width()
				- borderWidth, viewRect.height() - borderWidth);

		radius = Math.min(imageBounds.height() / 2, imageBounds.width() / 2);

		updateShaderMatrix();
		invalidate();
	}

	/**
	 * 更新着色器矩阵
	 */
	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		// Aspect ratios are compared by cross-multiplying. A wider bitmap is scaled to the bounds'
		// height and shifted left by half the overflow; a taller one is scaled to the width and
		// shifted up. Example: 200 by 100 into 92 by 92 gives scale 0.92 and dx (92 - 184)/2 =
		// -46.
		if (bitmapWidth * imageBounds.height() > imageBounds.width()
				* bitmapHeight) {
			scale = imageBounds.height() / bitmapHeight;
			dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = imageBounds.width() / bitmapWidth;
			dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// The offsets are rounded to whole pixels and moved by the border width so the image
		// starts inside the inset area.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f)
				+ borderWidth);
		shader.setLocalMatrix(shaderMatrix);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Public Methods
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * 取得边框的颜色
	 * @return 一个颜色值由 {@link Color}表示
	 */
	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * 取得边框的宽度(像素)
	 * @return 边框的宽度(像素)
	 */
	public int getBorderWidth() {
		return borderWidth;
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Without a drawable nothing is drawn, not even the border.
		if (getDrawable() == null) {
			return;
		}

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, imagePaint);

		if (borderWidth != 0) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
					borderPaint);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	/**
	 * 设置圆形图像的边框颜色，这样边框的宽度一定要大于设置为0，默认情况下，是没有设置边框的
	 * @param borderColor 一个颜色值由 {@link Color}表示
	 */
	public void setBorderColor(int borderColor) {
		// A new colour only updates the paint and redraws, since none of the geometry depends on
		// it.
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	/**
	 * 设置圆形图像的宽度
	 * @param borderWidth 边框宽度（像素）
	 */
	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;
		// A new width changes both radii and the image bounds, so the whole setup is rerun.
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		image = bm;
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		image = drawableToBitmap(drawable);
		setup();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		image = drawableToBitmap(getDrawable());
		setup();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		image = drawableToBitmap(getDrawable());
		setup();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any scale type other than centre crop throws. Centre crop itself is accepted but changes
		// nothing.
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
		}
	}

	public CircularImageView(Context context) {
		super(context);
		init();
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircularImageView, defStyle, 0);

		// The border width is read as a pixel size with default 0, which means no border, and the
		// colour defaults to black.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircularImageView_civBorderWidth, 0);
		borderColor = a.getColor(R.styleable.CircularImageView_civBorderColor, DEFAULT_BORDER_COLOR);

		a.recycle();

		init();
	}
}
