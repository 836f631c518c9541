/*
 * Draws a row of dots, one per page of the attached ViewFlow, and a filled dot that slides along
 * them in step with the horizontal scroll. The ViewFlow is handed over through setViewFlow and
 * then reports scrolls through onScrolled, which store the scroll offset and the flow's width and
 * ask for a redraw. onDraw turns those two values into the sliding dot's position. When fadeOut is
 * above 0, each scroll starts or restarts a FlowTask; onAnimationEnd hides the view and the next
 * scroll shows it again. Measuring sizes the view to fit the dots unless the parent fixes the
 * size.
 */
package com.norronix.asima.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.evderia.zhoushan.yibao.R;

/**
 * 自定义封闭流指示器.
 * 
 */
public class CircleFlowIndicator extends View implements Animation.AnimationListener, FlowIndicator {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float dotRadius = 4.0f;
	private float dotSpacing = 4.0f;

	/**
	 * Only a value above 0 makes startFlowTask create or restart a FlowTask; 0 turns that off.
	 */
	int fadeOut = 0;

	/**
	 * strokePaint draws every page dot, and fillPaint draws the one moving dot on top of them.
	 */
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Horizontal scroll offset in pixels as reported by onScrolled, not a page index.
	 */
	private int currentPosition = 0;

	/**
	 * Width of the ViewFlow, used as the divisor in onDraw; while it is 0 the filled dot stays
	 * over the first page.
	 */
	private int totalWidth = 0;

	/**
	 * Defaults to this view, whose onAnimationEnd hides the indicator.
	 */
	public Animation.AnimationListener animationListener = this;

	private boolean centered = false;

	/**
	 * Restarted while its running flag is set; otherwise a new task replaces it.
	 */
	private FlowTask flowTask;
	Animation animation;

	/**
	 * Set the view flow
	 * 
	 * @param viewFlow
	 *            set the view flow.
	 */
	@Override
	public void setViewFlow(ViewFlow viewFlow) {
		startFlowTask();
		this.viewFlow = viewFlow;
		// If the ViewFlow has not been laid out yet this is 0, and the filled dot stays on the
		// first slot until onScrolled reads the width again.
		totalWidth = this.viewFlow.getWidth();
		invalidate();
	}

	private ViewFlow viewFlow;

	/** {@inheritDoc} */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {

		// Needed because onAnimationEnd sets the view to GONE; any scroll brings it back.
		setVisibility(View.VISIBLE);
		startFlowTask();
		// h is the horizontal scroll offset, which onDraw scales into dot slots.
		currentPosition = h;
		totalWidth = this.viewFlow.getWidth();
		invalidate();
	}

	/** {@inheritDoc} */
	@Override
	public void onViewSwitched(View view, int position) {
	}

	/** {@inheritDoc} */
	@Override
	public void onAnimationEnd(Animation animation) {

		// Hides the indicator once an animation ends; it stays hidden until the next onScrolled.
		setVisibility(View.GONE);
	}

	/** {@inheritDoc} */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/** {@inheritDoc} */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Create a CircleFlowIndicator.
	 * 
	 * @param context
	 *            the {@link Context}
	 */
	public CircleFlowIndicator(Context context) {

		super(context);

		// Built in code, the indicator uses a white filled dot for the current page and white
		// outlines for the rest.
		configurePaints(Color.WHITE, Color.WHITE, STYLE_FILL, STYLE_STROKE);
	}

	/**
	 * Create a CircleFlowIndicator from XML.
	 * 
	 * @param context
	 *            the {@link Context}
	 * @param attrs
	 *            the XML attributes.
	 * @see Context#obtainStyledAttributes(AttributeSet, int[])
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {

		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// Style
		int fillStyle = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int fillColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE);
		int strokeStyle = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		// The inactive dots default to a translucent white.
		int strokeColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		// Dimension
		dotRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4f);
		dotSpacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, 4f);
		// A default of 0 means no FlowTask is ever started.
		fadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);

		// Initialize Paints.
		configurePaints(fillColor, strokeColor, fillStyle, strokeStyle);
	}

	/**
	 * With no attached ViewFlow, room is made for 3 dots.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int result = 0;
		int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int specSize = View.MeasureSpec.getSize(widthMeasureSpec);

		if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int pageCount = 3;
			if (viewFlow != null) {
				pageCount = viewFlow.getViewsCount();
			}
			// For 3 pages with radius 4, spacing 4 and no padding this gives 3*8 + 2*4 + 1 = 33
			// pixels.
			result = (int) (getPaddingLeft() + getPaddingRight() + (pageCount * 2 * dotRadius) + (pageCount - 1)
					* dotSpacing + 1);
			if (specMode == View.MeasureSpec.AT_MOST) {
				// Under AT_MOST the computed width is clamped to the space the parent offers.
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private void startFlowTask() {// 点点动态效果
		if (fadeOut > 0) {
			if (flowTask != null && flowTask.running) {
				flowTask.restart();
			} else {
				flowTask = new FlowTask(this);
				flowTask.execute();
			}
		}
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);

		if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		} else {

			// With radius 4 and no padding this gives 9 pixels: one dot's diameter plus one.
			result = (int) (2 * dotRadius + getPaddingTop() + getPaddingBottom() + 1);
			if (specMode == View.MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private void configurePaints(int fillColor, int strokeColor, int fillStyle, int strokeStyle) {
		// Any style value other than STYLE_FILL leaves the inactive paint as an outline.
		switch (strokeStyle) {
		case STYLE_FILL:
			strokePaint.setStyle(Paint.Style.FILL);
			break;
		case STYLE_STROKE:
		default:
			strokePaint.setStyle(Paint.Style.STROKE);
			break;
		}
		strokePaint.setColor(strokeColor);

		// Any style value other than STYLE_STROKE leaves the active paint filled.
		switch (fillStyle) {
		case STYLE_STROKE:
			fillPaint.setStyle(Paint.Style.STROKE);
			break;
		case STYLE_FILL:
		default:
			fillPaint.setStyle(Paint.Style.FILL);
			break;
		}
		fillPaint.setColor(fillColor);
	}

	/** {@inheritDoc} */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pageCount = 3;
		if (viewFlow != null) {
			pageCount = viewFlow.getViewsCount();
		}

		final float dotDiameter = dotRadius * 2;

		// Distance between neighbouring dot centres; with radius 4 and spacing 4 this is 12.
		final float shiftX = dotDiameter + dotSpacing;
		final float shiftY = 0;

		// Offsetting by the radius puts the first circle's left edge at the padding.
		float leftPaddingX = getPaddingLeft() + dotRadius;
		float leftPaddingY = getPaddingTop() + dotRadius;

		for (int iLoop = 0; iLoop < pageCount; iLoop++) {
			float drawLong = leftPaddingX + (iLoop * shiftX) + shiftY;
			canvas.drawCircle(drawLong, leftPaddingY, dotRadius, strokePaint);// 绘制周边画笔描绘的圆圈
		}
		float drawLong = 0;// 流动偏移量
		if (totalWidth != 0) {
			// One full width of scroll moves the dot one slot: with totalWidth 480 and
			// currentPosition 960, the offset is 960*12/480 = 24, two slots right.
			drawLong = currentPosition * shiftX / totalWidth;
		}
		// Drawn after the outline loop so the filled dot covers the outline beneath it.
		canvas.drawCircle(leftPaddingX + drawLong + shiftY, leftPaddingY, dotRadius, fillPaint);

	}

	/** {@inheritDoc} */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height are measured separately from their own specs.
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * Sets the fill color for the circle that represents the current viewFlow.
	 * 
	 * @param color
	 *            the color used to fill the circle.
	 */
	public void setFillColor(int color) {
		// invalidate is needed because changing a Paint does not redraw the view.
		fillPaint.setColor(color);
		invalidate();
	}

	/**
	 * Sets the stroke color for rest of the circles that represent the inactive
	 * view.
	 * 
	 * @param color
	 *            the stroke color used to draw the circles.
	 */
	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

}
