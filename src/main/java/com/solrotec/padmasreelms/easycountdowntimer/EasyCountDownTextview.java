package com.solrotec.padmasreelms.easycountdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A text view that shows the time left until an end time as HH:MM:SS, ticking each second and
 * stopping at 00:00:00, where it runs its finish action. It stops when it leaves the window.
 */
public class EasyCountDownTextview extends TextView {
    private CountDownTimer countDownTimer;
    private Runnable onFinish;

    public EasyCountDownTextview(Context context) {
        super(context);
    }

    public EasyCountDownTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting down to end, replacing any countdown already running. "Now" is read from
     * Calendar, the same clock that the caller's end was built from.
     */
    public void startTimer(Calendar end) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long millisLeft = end.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        if (millisLeft <= 0) {
            finish();
            return;
        }
        showTime(millisLeft);
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        countDownTimer.start();
    }

    /** Sets what runs when the time is up. */
    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    private void finish() {
        showTime(0);
        if (onFinish != null) {
            onFinish.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Whole seconds are rounded up, so a 30 minute countdown begins at 00:30:00 and 00:00:00 shows
     * only at the end.
     */
    private void showTime(long millis) {
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60));
    }
}
