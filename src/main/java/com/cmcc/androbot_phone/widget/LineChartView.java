/*
 * Draws a line chart of integer values given as strings: each value becomes a point spaced evenly
 * across the view, joined by yellow segments, marked with a filled dot and labelled with its value
 * over a bitmap badge. init parses the data, builds five y labels topped by the largest value and
 * allocates the coordinate array. onMeasure then sizes the grid and configures the paints. Each
 * onDraw recomputes point coordinates in drawDataLines before the dots and labels read them. After
 * setData or setxLabel, fresh reruns init, layout and drawing in that order.
 */
package com.cmcc.androbot_phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cmcc.androbot_phone.R;

import java.util.Arrays;

/**
 * 成长(折线图)
 */

public class LineChartView extends View {
    /**
     * Horizontal spacing between neighbouring points, derived from the padded width in initParams.
     */
    private float xScale;
    /**
     * One fifth of the padded height; the plot spans 3.5 of these and starts one below the top.
     */
    private float yScale;
    private String[] xLabel;
    private String[] yLabel;
    private float startPointX;//边距 xScale / 2.0
    private float startPointY;//边距 yScale
    private float xLength;//图的x轴长度 (dataCount - 1) * xScale;
    private float yLength;//图的y轴长度 3.5f * yScale;

    /**
     * Reused to measure each value label's text.
     */
    Rect bounds = new Rect();
    private float chartLineStrokeWidth;
    private float coordTextSize;
    private float dataLineStrodeWidth;
    private Paint mScaleLinePaint;
    private Paint mScaleValuePaint;
    private Paint mDataTextPaint;
    private String[] data;
    private Paint mDataLinePaint;
    private int dataCount;
    /**
     * For each point, [0] is x and [1] is y in view pixels, filled by getDataRoords; its length is
     * dataCount from the last init.
     */
    private float[][] mDataCoords;
    private String[] mDataLineColors;
    private Bitmap mPointBgBitmap;
    private Rect mSrcRect;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private float mTextsize;
    private Context mContext;

    /**
     * Falls back to 13sp when the styled dimension is absent, then runs init so data, labels and
     * paints exist before the first measure.
     */
    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GrowTabLayout);
        mTextsize = a.getDimension(24, sp2px(13));
        a.recycle();
        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rerun on every measure because the scales follow the measured size and dataCount.
        initParams();
    }

    private void initParams() {
        final int measuredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int measuredHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        yScale = (measuredHeight) / 5.0f;
        // Both operands are int, so the result is truncated: a width of 703 with 7 points gives
        // 100, not 100.43.
        xScale = measuredWidth / (dataCount );

        // With a padded size of 700x500 and 7 points, the first point sits at x 50, the plot top
        // at y 100, xLength is 600 and yLength is 350, so values lie between y 100 and 450.
        startPointX = xScale / 2.0f;
        startPointY = yScale;
        xLength = (dataCount - 1) * xScale;
        yLength = 3.5f * yScale;

        coordTextSize = xScale / 3;
        chartLineStrokeWidth = 2;
        dataLineStrodeWidth = 5;

        mScaleLinePaint.setStrokeWidth(chartLineStrokeWidth);
        mScaleLinePaint.setColor(0xFFE8E8E8);
        mScaleValuePaint.setColor(0xFFE8E8E8);

        mDataTextPaint.setColor(0xFFE8E8E8);
        mDataTextPaint.setTextSize(coordTextSize);

        mDataLinePaint.setStrokeWidth(dataLineStrodeWidth);
        mDataLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // The text size set on mDataTextPaint above is replaced by 14sp in drawDataPointsText.
        mDataLinePaint.setTextSize(coordTextSize *1.5f);
    }

    private void init() {
        mPointBgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.grow_char_line_point);
        //设置bitmap显示位置   参数：(0 ,0)为左上角为原点    第一个为 左    第二个为 上     第三个为  右 第四个为 下
        mSrcRect = new Rect(0, 0, mPointBgBitmap.getWidth(), mPointBgBitmap.getHeight());

        // Defaults apply only when nothing was set, so a later init through fresh keeps supplied
        // arrays.
        if (xLabel == null) {
            xLabel = new String[]{"0", "10", "20", "30", "40", "50", "60"};
        }

        if (data == null) {
            data = new String[]{"1","2","3","4","5","6","7",};
        }
        // Must come after the data default, because createYLabel parses data.
        yLabel = createYLabel();
        dataCount = data.length;
        mDataCoords = new float[dataCount][2];

        // Paints are recreated on every init and lose their widths and colours until initParams
        // runs again, which is why fresh requests a layout.
        mDataLinePaint = new Paint();
        mScaleLinePaint = new Paint();
        mScaleValuePaint = new Paint();
        mDataTextPaint = new Paint();

        mDataLinePaint.setAntiAlias(true);
        mScaleLinePaint.setAntiAlias(true);
        mScaleValuePaint.setAntiAlias(true);
        mDataTextPaint.setAntiAlias(true);

        mDataLineColors = new String[]{"#ffdb14","#ffdb14","#ffdb14","#ffdb14","#ffdb14","#ffdb14","#ffdb14",};
    }

    /**
     * Each value must parse as an int or NumberFormatException is thrown, and empty data fails
     * when reading the last sorted entry. Example: data 1 to 7 gives max 7, step 1.75 and labels
     * "0.0", "1.75", "3.5", "5.25", "7.0".
     */
    private String[] createYLabel() {
        String[] ylabel = new String[5];
        int[] num = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            num[i] = Integer.parseInt(data[i]);
        }
        Arrays.sort(num);

        float max = 0 + num[num.length - 1];

        float averageValue = (max / Float.valueOf((ylabel.length-1)));
        for (int i = 0; i < ylabel.length; i++) {
            ylabel[i] = i * averageValue + "";
        }
        return ylabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDataLines(canvas);
        drawDataPoints(canvas);
        drawDataPointsText(canvas);
    }

    /**
     * The badge rect is centred on the point's x, 5/3 of the bitmap in size, and ends half a
     * bitmap height above the point. For a 60x60 bitmap and point (50,100) it spans x 0..100 and y
     * -30..70. The text is centred on x with its baseline 4/3 of its height above the point.
     * Integer division applies to the bitmap and bounds sizes.
     */
    private void drawDataPointsText(Canvas canvas) {
        mDataTextPaint.setColor(0xff999999);
        mDataTextPaint.setTextSize(sp2px(14));
        for (int i = 0; i < dataCount; i++) {
            mDataTextPaint.getTextBounds(data[i],0,data[i].length(),bounds);
            RectF rectF=new RectF(mDataCoords[i][0]-5*mPointBgBitmap.getWidth()/6,
                    mDataCoords[i][1]- 13 * mPointBgBitmap.getHeight()/6,
                    mDataCoords[i][0]+5*mPointBgBitmap.getWidth()/6,
                    mDataCoords[i][1]- mPointBgBitmap.getHeight()/2);
            canvas.drawBitmap(mPointBgBitmap,mSrcRect,rectF,mDataTextPaint);

            canvas.drawText(data[i],mDataCoords[i][0]-bounds.width()/2,mDataCoords[i][1]-bounds.height()*4/3,mDataTextPaint);
        }
    }

    private void drawDataPoints(Canvas canvas) {
        // Only the first colour entry is used. The radius is xScale/10, which is 10 px when xScale
        // is 100.
        mDataLinePaint.setColor(Color.parseColor(mDataLineColors[0]));
        mDataLinePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < dataCount; i++) {
            canvas.drawCircle(mDataCoords[i][0],mDataCoords[i][1],xScale/10,mDataLinePaint);
        }
    }

    /**
     * Draws a vertical line at each point's x, four finer lines at fifths between neighbours, and
     * margin lines xScale/5 outside the first and last points, each running yScale/5 past the
     * plot's top and bottom.
     */
    private void drawYAxisAndXScaleValue(Canvas canvas) {

        for (int i = 0; i < dataCount; i++) {
            //绘制 Y 轴以及 X 轴刻度值
            canvas.drawLine(startPointX + xScale * i, startPointY - yScale/5, startPointX + xScale * i, startPointY + yLength + yScale/5, mScaleLinePaint);

            //绘制小分割
            if (i < dataCount - 1) {
                for (int j = 1; j < 5; j++) {
                    canvas.drawLine(startPointX + xScale * (i+(float)j/5), startPointY - yScale/5, startPointX + xScale * (i+(float)j/5), startPointY + yLength + yScale/5, mScaleLinePaint);
                }
            }

            //绘制第一个点左边距离
            if (i == 0) {
                canvas.drawLine(startPointX + xScale * i - xScale/5,  startPointY - yScale/5, startPointX + xScale * i - xScale/5,  startPointY + yLength + yScale/5, mScaleLinePaint);
            }
            //绘制最后一个点右边距离
            if (i == dataCount - 1) {
                canvas.drawLine(startPointX + xScale * i + xScale/5,  startPointY - yScale/5, startPointX + xScale * i + xScale/5,  startPointY + yLength + yScale/5, mScaleLinePaint);
            }
        }
    }

    /**
     * Draws five horizontal lines yScale apart from the plot bottom upward, four finer lines in
     * each gap, and margin lines yScale/5 below the lowest and above the highest, each reaching
     * xScale/5 beyond the end points.
     */
    private void drawXAxisAndYScaleValue(Canvas canvas) {
        float bottomLineY = startPointY + yLength;
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(startPointX - xScale/5, bottomLineY - yScale * i, startPointX + xLength + xScale/5, bottomLineY - yScale * i, mScaleLinePaint);

            //绘制小的分割
            if (i < 4) {
                for (int j = 1; j < 5; j++) {
                    canvas.drawLine(startPointX - xScale/5, bottomLineY - yScale * (i+(float)j/5), startPointX + xLength + xScale/5, bottomLineY - yScale * (i+(float)j/5), mScaleLinePaint);
                }
            }
            //绘制最下面一条线下方的边距线
            if (i == 0) {
                canvas.drawLine(startPointX - xScale/5, bottomLineY - yScale * i + yScale/5, startPointX + xLength + xScale/5, bottomLineY - yScale * i + yScale/5, mScaleLinePaint);
            }
            //绘制最上面一条线上方的边距线
            if (i == 4) {
                canvas.drawLine(startPointX - xScale/5, bottomLineY - yScale * i - yScale/5, startPointX + xLength + xScale/5, bottomLineY - yScale * i - yScale/5, mScaleLinePaint);
            }
        }
    }

    private void drawDataLines(Canvas canvas) {
        // Coordinates are computed here, so this must run before drawDataPoints and
        // drawDataPointsText, which read them.
        getDataRoords();
        for (int i = 0; i < data.length - 1; i++) {
            mDataLinePaint.setColor(0xffffdb14);
            canvas.drawLine(mDataCoords[i][0], mDataCoords[i][1], mDataCoords[i + 1][0], mDataCoords[i + 1][1], mDataLinePaint);
        }
    }

    //所有数据点的y坐标都相同时，整体下移y轴长度的一半
    private void getDataRoords() {
        float lowerLeftX = startPointX;
        float lowerLeftY = startPointY;

        boolean isAllBaseY = true;
        // topLabel is the largest value, so that value lands at startPointY and zero at
        // startPointY + yLength.
        float topLabel = Float.parseFloat(yLabel[yLabel.length-1]);
        for (int i = 0; i < dataCount; i++) {
            mDataCoords[i][0] = xScale * i + lowerLeftX;
            // With top 7, yLength 350 and startPointY 100, value 1 gives (1 - 1/7) * 350 + 100 =
            // 400. When topLabel is 0 the ratio is taken as 1, which puts every point at the top.
            mDataCoords[i][1] = ((1.0f - (topLabel == 0 ? 1.0f : Float.parseFloat(data[i]) / topLabel)) * yLength + lowerLeftY);
            if (isAllBaseY && mDataCoords[0][1] != mDataCoords[i][1]) {
                isAllBaseY = false;
            }
        }

        // If every point shares one y, for example all values 5 at y 100, they move down by
        // yLength/2 to 275, centring the flat line.
        if (isAllBaseY) {
            for (int i = 0; i < dataCount; i++) {
                mDataCoords[i][1] = mDataCoords[i][1] + yLength/2;
            }
        }
    }

    /**
     * Takes effect only after fresh; until then yLabel, dataCount and mDataCoords still match the
     * previous data.
     */
    public void setData(String[] data) {
        this.data = data;
    }

    public void setxLabel(String[] xLabel) {
        this.xLabel = xLabel;
    }

    /**
     * init rebuilds the state derived from data, requestLayout makes onMeasure rerun initParams
     * for the new count, and postInvalidate redraws.
     */
    public void fresh(){
        init();
        requestLayout();
        postInvalidate();
    }

    protected int sp2px(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncating so the result rounds: 13sp at scaledDensity 2.75 gives 36.25,
        // stored as 36.
        return (int) (sp * scale + 0.5f);
    }
}
