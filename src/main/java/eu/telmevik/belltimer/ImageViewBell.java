/*
 * Custom image view that draws one Bell's volume-over-time chart. Time runs down the vertical axis
 * from startTime to endTime, and volume runs across from 0% to 100%. A thick line joins the start
 * volume at the top to the end volume at the bottom, and a filled area shows the span below the
 * current time fraction. Layout values are written into shared static Base fields on every draw.
 * Warning markers show volumes differing by 5 or more; tapping one copies that volume into the
 * Bell, then Base recomputes the markers and all four bells redraw.
 */
package eu.telmevik.belltimer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewBell extends AppCompatImageView  {
    /**
     * Fraction of the time axis already passed: 0 at the top, 1 at the bottom, set through
     * Bell.setAktSec.
     */
    private float procTime = 0;
    private int volumeStartProc ;
    private int volumeEndProc;
    /**
     * Hit areas of the markers drawn in the last onDraw; null when a marker was not drawn.
     */
    private RectF rectBefore;
    private RectF rectAfter;
    /**
     * Comparison volumes for the markers; -1 from the constructor means none, since a marker needs
     * a value of 0 or more.
     */
    private int volumeBefore;
    private int volumeAfter;
    private Context context;
    private Bell bell;
    /**
     * Either flag makes onTouchEvent ignore taps.
     */
    private boolean isSet;
    private boolean isService;
    private String startTime;
    private String endTime;

    public ImageViewBell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.volumeBefore = -1;
        this.volumeAfter = -1;
        this.isSet = false;
        this.isService = false;
    }

    public void setSet(boolean isSet) {
        this.isSet = isSet;
    }

    public void setTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setProcTime(float proc) {
        this.procTime = proc;
    }

    public void setVolumeStartProc(int proc) {
        this.volumeStartProc = proc;
    }

    public void setVolumeEndProc(int proc) {
        this.volumeEndProc = proc;
    }

    public void setBell(Bell bell) {
        this.bell = bell;
    }

    public void setService(boolean service) {
        this.isService = service;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int colorText = ContextCompat.getColor(this.context, R.color.colorText);
        Base.paintBase.setColor(colorText);
        Base.paintBase.setStrokeWidth(1);

        // Splits the height into three text rows less 2 mm, capped at 2 mm. Example: height 300 px
        // at 10 px/mm gives 93.3, capped to 20.
        Base.textHeight = ((float) canvas.getHeight() - Base.pixPerMM * 2) / 3;
        if (Base.textHeight > Base.pixPerMM * 2) {
            Base.textHeight = Base.pixPerMM * 2;
        }
        Base.paintBase.setTextSize(Base.textHeight);

        float space = Base.okrajMM * Base.pixPerMM;
        float width = Base.paintBase.measureText("00:00");
        // Leaves room to the left of the axis for a time label as wide as "00:00".
        Base.xStart = space + width + Base.pixPerMM;
        Base.yTop = space;
        Base.yBottom = (float) canvas.getHeight() - space - Base.textHeight - Base.pixPerMM;
        Base.xEnd = (float) canvas.getWidth() - space - Base.pixPerMM / 2;
        Base.paintBase.setStrokeWidth(1);

        float diffX = Base.xEnd - Base.xStart;
        // Maps a percent to x between the axis ends. Example: xStart 100, xEnd 500 and 25% give
        // 200.
        float xStart = Base.xStart + diffX * (float) this.volumeStartProc / 100;
        float xEnd = Base.xStart + diffX * (float) this.volumeEndProc / 100;

        // When both volumes are exactly 0, only a short tick marks the current time. Negative
        // volumes draw no fill.
        if (this.volumeStartProc <= 0 && this.volumeEndProc <= 0) {
            if (this.volumeStartProc == 0 && this.volumeEndProc == 0) {
                int color = ContextCompat.getColor(this.context, R.color.colorFill);
                Base.paintBase.setColor(color);
                float y = Base.yTop + this.procTime * (Base.yBottom - Base.yTop);
                canvas.drawLine(Base.xStart, y, Base.xStart + Base.pixPerMM * 10, y, Base.paintBase);
                Base.paintBase.setColor(colorText);
            }
        } else {
            int color = ContextCompat.getColor(this.context, R.color.colorFill);
            Base.paintBase.setColor(color);
            Path myPath = new Path();
            myPath.setFillType(Path.FillType.EVEN_ODD);
            float y = Base.yTop + this.procTime * (Base.yBottom - Base.yTop);
            // Point on the volume line at the current time. Example: procTime 0.5 between x 200
            // and 400 gives 300.
            float x = xStart + this.procTime * (xEnd - xStart);
            myPath.lineTo(Base.xStart, y);
            myPath.lineTo(x, y);
            myPath.lineTo(xEnd, Base.yBottom);
            myPath.lineTo(Base.xStart, Base.yBottom);
            myPath.lineTo(Base.xStart, y);
            myPath.close();
            canvas.drawPath(myPath, Base.paintBase);
            Base.paintBase.setColor(colorText);
        }

        canvas.drawLine(Base.xStart, Base.yTop, Base.xStart, Base.yBottom, Base.paintBase);
        width = Base.paintBase.measureText(this.startTime);
        float x = Base.xStart - Base.pixPerMM - width;
        float y1 = Base.yTop + Base.textHeight - Base.textHeight / 4;
        canvas.drawText(this.startTime, x, y1, Base.paintBase);
        width = Base.paintBase.measureText(this.endTime);
        x = Base.xStart - Base.pixPerMM - width;
        canvas.drawText(this.endTime, x, Base.yBottom - Base.textHeight / 8, Base.paintBase);
        float y2 = Base.yBottom - Base.textHeight - Base.textHeight / 2;
        float y;

        // The "time" label is drawn only if a text row plus 2 mm fits between the two time labels.
        if (Base.textHeight <= (y2 - y1) - Base.pixPerMM * 2) {
            width = Base.paintBase.measureText("time");
            x = Base.xStart - Base.pixPerMM - width;
            y = (y1 + (y2 - y1) / 2) + Base.textHeight / 2;
            canvas.drawText("time", x, y, Base.paintBase);
        }
        canvas.drawLine(Base.xStart, Base.yBottom, Base.xEnd, Base.yBottom, Base.paintBase);
        canvas.drawText("0%", Base.xStart, Base.yBottom + Base.textHeight + Base.pixPerMM / 2, Base.paintBase);
        width = Base.paintBase.measureText("100%");
        canvas.drawText("100%", Base.xEnd - width, Base.yBottom + Base.textHeight + Base.pixPerMM / 2, Base.paintBase);
        width = Base.paintBase.measureText("volume");
        x = Base.xStart + Base.paintBase.measureText("0%");
        float x1 = Base.xEnd - Base.paintBase.measureText("100%");
        float diff = x1 - x;
        // The "volume" label is drawn only if it fits, with 2 mm to spare, between "0%" and
        // "100%".
        if (width <= diff - Base.pixPerMM * 2) {
            float x0 = x + diff / 2 - width / 2;
            y1 = Base.yBottom + Base.textHeight + Base.pixPerMM / 2;
            canvas.drawText("volume", x0, y1, Base.paintBase);
        }
        // A thin top edge runs from the axis to the start point when the start volume is above 0.
        if (xStart > Base.xStart) {
            canvas.drawLine(Base.xStart, Base.yTop, xStart, Base.yTop, Base.paintBase);
        }
        Base.paintBase.setStrokeWidth(Base.pixPerMM / 2);
        canvas.drawLine(xStart, Base.yTop, xEnd, Base.yBottom, Base.paintBase);
        canvas.drawCircle(xStart, Base.yTop, Base.pixPerMM / 2, Base.paintBase);
        canvas.drawCircle(xEnd, Base.yBottom, Base.pixPerMM / 2, Base.paintBase);

        // Reset on every draw so a tap can hit only markers that are visible now.
        this.rectBefore = null;
        this.rectAfter = null;
        float rad = Base.pixPerMM;
        String showWarning = Base.getValueFromIni("show_warning", "y");

        if (showWarning.equals("y")) {
            // Example: volumeBefore 60 against a start of 70 differs by 10, so a marker is drawn
            // at 60% and its 2 mm square becomes tappable.
            if (Math.abs(this.volumeBefore - this.volumeStartProc) >= 5 && this.volumeBefore >= 0) {
                colorText = ContextCompat.getColor(this.context, R.color.colorPrimaryDark);
                Base.paintBase.setColor(colorText);
                x = Base.xStart + diffX * (float) this.volumeBefore / 100;
                y = Base.yTop + Base.pixPerMM / 2;
                this.rectBefore = new RectF(x - rad, y - rad, x + rad, y + rad);
                canvas.drawCircle(x, y, Base.pixPerMM, Base.paintBase);
            }
            if (Math.abs(this.volumeAfter - this.volumeEndProc) >= 5 && this.volumeAfter >= 0) {
                colorText = ContextCompat.getColor(this.context, R.color.colorPrimaryDark);
                Base.paintBase.setColor(colorText);
                x = Base.xStart + diffX * (float) this.volumeAfter / 100;
                y = Base.yBottom;
                this.rectAfter = new RectF(x - rad, y - rad, x + rad, y + rad);
                canvas.drawCircle(x, y, Base.pixPerMM, Base.paintBase);
            }
        }
    }

    public void setVolumeBefore(int vol) {
        this.volumeBefore = vol;
    }

    public void setVolumeAfter(int vol) {
        this.volumeAfter = vol;
    }

    public int getVolumeBefore() {
        return this.volumeBefore;
    }

    public int getVolumeAfter() {
        return this.volumeAfter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, consuming every event, even when taps are ignored.
        if (this.isSet || this.isService) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            boolean stop = false;

            // The before marker is checked first; stop keeps one tap from applying both markers.
            if (this.rectBefore != null && this.rectBefore.contains(x, y)) {
                this.volumeStartProc = this.volumeBefore;
                this.bell.setVolumeStartProc(this.volumeStartProc);
                stop = true;
            }

            if (this.rectAfter != null && !stop && this.rectAfter.contains(x, y)) {
                this.volumeEndProc = this.volumeAfter;
                this.bell.setVolumeEndProc(this.volumeEndProc);
                stop = true;
            }
            // a warning marker was tapped: recompute markers and redraw all bells
            if (stop) {
                Base.setVolumeBeforeAfter();
                Base.bellStart.refresh();
                Base.bellFinish.refresh();
                Base.bellMain.refresh();
                Base.bellWaiting.refresh();
            }
        }
        return true;
    }
}
