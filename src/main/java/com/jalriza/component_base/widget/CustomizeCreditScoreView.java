/*
 * Draws a score gauge: a 240-degree track arc starting at 150 degrees, eleven scale labels along
 * it, the score number with a status word in the middle, and a gradient progress arc whose sweep
 * follows currentAngle. setSesameValues turns a score into a target angle at 2.4 degrees per point
 * and picks the status word. startAnimations then moves currentAngle and currentScore from their
 * present values to the targets over three seconds, invalidating on each frame so onDraw repaints.
 * Center and arcRect are only set in onSizeChanged, so drawing relies on a layout pass having run
 * first.
 */
package com.jalriza.component_base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomizeCreditScoreView extends View {

    private int arcColor = 0xFFF4F5F6;
    /**
     * The third color, 0, is fully transparent and applyGradient pins it at position 1, so the
     * orange-to-red blend ends exactly at the progress end.
     */
    private final int[] gradientColors = new int[]{0xFFFF8700, 0xFFFF2D00, 0};
    /**
     * drawScaleLabels draws these in order, one every 24 degrees; the words between the numbers
     * are the same words setSesameValues picks for each 20-point band.
     */
    String[] scaleLabels = new String[]{"0", "冻结", "20", "考试", "40", "降级", "60", "优秀", "80", "极好", "100"};

    private Paint arcPaint; // 弧线绘制画笔
    private Paint backgroundPaint;
    private TextPaint valuePaint; // 文本绘制画笔
    private TextPaint labelPaint;// 文本绘制画笔
    private Paint outerRingPaint; // 外圈绘制画笔
    private Paint innerRingPaint; // 内圈绘制画笔
    private TextPaint scalePaint; // 刻度绘制画笔
    private Paint gradientPaint;

    private Context context;

    private int viewWidth;  // 控件宽度
    private int viewHeight; // 控件高度
    /**
     * initPaints overwrites this with 10 dp converted to pixels.
     */
    private int strokeWidth = 30;
    /**
     * Holds viewWidth / 2 and is used for both x and y, because every rect is a square of side
     * viewWidth, so the gauge hangs from the top of the view whatever its height.
     */
    private int center; // 仪表盘中心坐标
    /**
     * 控件实际占用的宽,高
     */
    private int preferredWidth;
    private int preferredHeight;
    /**
     * Inset of arcRect inside the square bounds so the stroke, drawn centered on the arc line,
     * does not spill past the view edge.
     */
    private int padding;

    private int currentScore = 0;// 当前分数
    private int targetScore = 100;// 目标分数

    private float currentAngle = 0f;// 当前角度
    /**
     * 240 is the full sweep, i.e. a score of 100 at 2.4 degrees per point.
     */
    private float targetAngle = 240;// 要显示的角度

    // 整个圆弧/圆圈的范围
    private RectF arcRect, outerRect, backgroundRect;
    private String statusText = "";
    private String subtitle = "";

    private float[] tempPointA;
    private float[] tempPointB;
    private Matrix matrix;
    private ValueAnimator angleAnim;
    private ValueAnimator scoreAnim;

    /**
     * Shared stop array that applyGradient rewrites on every draw.
     */
    private float[] gradientPositions = new float[3];

    /**
     * In dp; drawCenterText converts it on each draw.
     */
    private int valueTextSize = 45;
    private int labelTextSize = 15;

    public CustomizeCreditScoreView(Context context) {
        this(context, null);
    }

    public CustomizeCreditScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizeCreditScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
        setBackgroundColor(ContextCompat.getColor(context,R.color.base_white));
    }

    private void initPaints() {
        // Each dp value is rounded through dpToPx; at density 3 the 10 dp stroke becomes 30 px.
        strokeWidth = dpToPx(10);
        preferredWidth = dpToPx(213);
        preferredHeight = dpToPx(164);
        padding = dpToPx(6);//控制仪表的内圈大小
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 设置抗锯齿
        arcPaint.setStrokeWidth(strokeWidth);// dp 设置画笔宽度
        arcPaint.setColor(arcColor);// 设置画笔颜色
        arcPaint.setStyle(Paint.Style.STROKE);// 设置为空心
        arcPaint.setStrokeCap(Paint.Cap.ROUND);// 设置画笔样式，Cap.ROUND为圆形
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A raw 30 px, not converted from dp; drawScaleLabels also reads this width to place the
        // label baseline.
        backgroundPaint.setStrokeWidth(30);// 设置画笔宽度
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAlpha(80);// 设置画笔透明度
        backgroundPaint.setStyle(Paint.Style.STROKE);

        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(ContextCompat.getColor(context,R.color.main_text_color));
        valuePaint.setTextAlign(Paint.Align.CENTER);// 设置文本样式
        // Requires BaseApplication to be initialised before any instance of this view is created.
        valuePaint.setTypeface(BaseApplication.getInstance().getTypeface());
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(ContextCompat.getColor(context,R.color.title_333));
        labelPaint.setTextAlign(Paint.Align.CENTER);// 设置文本样式

        // 初始化外圈和内圈画笔
        outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerRingPaint.setStrokeWidth(4);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setColor(Color.WHITE);
        outerRingPaint.setAlpha(120);

        innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerRingPaint.setStrokeWidth(1);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setColor(Color.WHITE);
        innerRingPaint.setAlpha(130);
        scalePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setTextSize(30);
        scalePaint.setColor(ContextCompat.getColor(context,R.color.title_333));

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStrokeWidth(strokeWidth);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);

        tempPointA = new float[2];
        tempPointB = new float[2];

        matrix = new Matrix();
    }

    /**
     * Stops run 0, the progress fraction, 1; for currentAngle 120 the fraction is 0.333, so red is
     * reached 120 degrees past the gradient start.
     */
    private void applyGradient(float progressStartPosition, float angle) {
        gradientPositions[0] = progressStartPosition;
        gradientPositions[1] = angle;
        gradientPositions[2] = 1;
        SweepGradient sweep = new SweepGradient(viewWidth / 2,
                center, gradientColors, gradientPositions);
        Matrix m = new Matrix();
        // A SweepGradient starts at 3 o'clock; rotating it 140 degrees puts its start 10 degrees
        // before the arc's 150-degree start, so the round cap at the start is still orange.
        m.setRotate(140, viewWidth / 2, center);
        sweep.setLocalMatrix(m);
        gradientPaint.setShader(sweep);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = resolveMeasuredSize(widthMeasureSpec, preferredWidth);
        int heightSize = resolveMeasuredSize(heightMeasureSpec, preferredHeight);
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        center = viewWidth / 2;
        // The rects use width only. With the preferred 213 dp width the radius is about 100 dp,
        // and the arc ends at 150 and 30 degrees sit half a radius below the center, near 157 dp,
        // inside the 164 dp preferred height.
        outerRect = new RectF(0, 0, viewWidth - 0, viewWidth - 0);
        arcRect = new RectF(padding + 0, padding + 0, viewWidth - 0 - padding, viewWidth - 0 - padding);
        backgroundRect = new RectF(0, 0, viewWidth - 0, viewWidth - 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These calls paint in order, so each one covers the ones before it and the progress arc
        // ends up on top.
        drawBackgroundArc(canvas);//绘制背景弧线
        drawTrackArc(canvas);// 绘制底色弧线
        drawScaleLabels(canvas);// 绘制刻度（标签）
        drawCenterText(canvas);
        drawProgressArc(canvas);
    }

    private void drawProgressArc(Canvas canvas) {
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        gradientPaint.setColor(gradientColors[0]);
        Path path = new Path();
        // Angles grow clockwise from 3 o'clock, so 150 is lower left and the path sweeps
        // currentAngle clockwise over the top, along the track.
        path.addArc(arcRect, 150, currentAngle);
        // The shader is rebuilt on every frame because its red stop moves with currentAngle.
        applyGradient(0, currentAngle / 360f);
        canvas.drawPath(path, gradientPaint);
    }

    private void drawCenterText(Canvas canvas) {
        valuePaint.setTextSize(dpToPx(valueTextSize));
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setColor(ContextCompat.getColor(context,R.color.main_text_color));
        valuePaint.setFakeBoldText(true);
        // The baseline is at the center point, so the number sits just above it and statusText 30
        // dp below it.
        canvas.drawText(String.valueOf(currentScore), center, center, valuePaint);
        labelPaint.setTextSize(dpToPx(labelTextSize));
        labelPaint.setColor(ContextCompat.getColor(context,R.color.title_333));
        labelPaint.setFakeBoldText(false);
        canvas.drawText(statusText, center, center + dpToPx(30), labelPaint);
    }

    private void drawScaleLabels(Canvas canvas) {
        canvas.save();
        // Rotating by -120 moves the 12 o'clock point, which is 270 degrees, to 150 degrees, the
        // arc start, so the first label lands at the start of the arc.
        canvas.rotate(-120, center, center);
        // The expression is truncated and then has the stroke added back. With a padding of 18 px
        // and a stroke of 30 it gives (int)(18 - 15 - 1) = 2, plus 30 = 32, and the draw call adds
        // 40 more, so labels sit inside the ring.
        int textTop = (int) ((int) (0 + padding - backgroundPaint.getStrokeWidth() / 2f - 1) + backgroundPaint.getStrokeWidth());// 刻度文字的纵向基准位置
        // 11 个标签，每个旋转 24 度，共覆盖 240 度
        for (int i = 1; i < 12; i++) {
            String label = scaleLabels[i - 1];
            float textWidth = scalePaint.measureText(label);
            // scalePaint is left-aligned, so subtracting half the measured width centers each
            // label on the vertical line through the center.
            canvas.drawText(label, center - textWidth / 2, textTop + 40, scalePaint);// 画文字
            canvas.rotate(24, center, center);
        }
        // Undoes the total rotation of -120 plus 11 × 24 degrees so later drawing uses an
        // unrotated canvas.
        canvas.restore();
    }


    private void drawBackgroundArc(Canvas canvas) {
        // A semi-transparent white band 30 px wide, drawn first so the track arc lies over it.
        canvas.drawArc(arcRect, 150, 240, false, backgroundPaint);
    }

    private void drawTrackArc(Canvas canvas) {

        canvas.drawArc(arcRect, 150, 240, false, arcPaint);
    }

    /**
     * Returns the preferred size unless the parent sets a limit. Under AT_MOST 150 with 639
     * preferred it gives 150; EXACTLY takes the spec size even when it is larger than preferred.
     */
    public int resolveMeasuredSize(int measureSpec, int preferred) {// 确定宽高的方法
        int result = preferred;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, preferred);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = preferred;
                break;
        }
        return result;
    }

    /**
     * 注入分数，范围限制在[0,100]
     */
    public void setSesameValues(int sesameValues) {
        // Negative scores are ignored completely, keeping the previous target and text and
        // starting no animation.
        if (sesameValues < 0) return;
        // For example, a score of 50 becomes 120 degrees.
        targetAngle = 2.4f * sesameValues;
        targetScore = sesameValues;
        // Each boundary value falls into the lower band, so 20 gets the first word and 21 the
        // second.
        if (sesameValues <= 20) {
            statusText = "冻结";

        } else if (sesameValues <= 40) {
            statusText = "考试";

        } else if (sesameValues <= 60) {
            statusText = "降级";

        } else if (sesameValues <= 80) {
            statusText = "优秀";

        } else {
            statusText = "极好";
            // Only scores above 80 reach this clamp, so anything over 100 stops at the full
            // 240-degree sweep and counts up to 100.
            targetAngle = Math.min(targetAngle, 240);
            targetScore = Math.min(targetScore, 100);
        }
        startAnimations();
    }

    /**
     * 开始执行动画的方法
     */
    public void startAnimations() {
        // Cancelling first stops two animators from writing the same fields. The new ones start
        // from the current values, so a call made mid-animation carries on from where the gauge
        // is.
        if (angleAnim != null) angleAnim.cancel();
        if (scoreAnim != null) scoreAnim.cancel();
        angleAnim = ValueAnimator.ofFloat(currentAngle, targetAngle);
        angleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        angleAnim.setDuration(3000);
        angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        angleAnim.start();
        // 分数动画
        scoreAnim = ValueAnimator.ofInt(currentScore, targetScore);
        scoreAnim.setDuration(3000);
        scoreAnim.setInterpolator(new LinearInterpolator());
        scoreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScore = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        scoreAnim.start();
    }

    public int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 10 dp at density 2.625 gives
        // 26.25 + 0.5, truncated to 26.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    public String getCurrentTime() {
        // 按 年:月:日 格式化当前日期
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy:MM:dd");
        return sdf.format(new Date());
    }

}
