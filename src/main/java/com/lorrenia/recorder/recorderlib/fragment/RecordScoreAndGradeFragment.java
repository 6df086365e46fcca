/*
 * Shows a score and grade over a bitmap, then calls the finish listener once, either after 2.5
 * seconds or on a tap. The setters only store values that onCreateView reads, so they must be
 * called before the view is built.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.general.dialog.GradeUtils;
import com.lorrenia.recorder.recorderlib.R;

/**
 * Shown when a take ends: its score and grade over a picture of the recording screen. After a
 * moment, or on a tap, the listener is told to go on (to the preview).
 */
public class RecordScoreAndGradeFragment extends Fragment {

    public interface OnFinishListener {
        void onFinish();
    }

    private static final long SHOW_MS = 2500L;

    /**
     * Runs on the main thread, so the timed finish reaches the listener there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFinishListener onFinishListener;
    private int score;
    /**
     * Minus one by default, which hides the grade line.
     */
    private int grade = -1;
    private Bitmap background;
    private boolean finished;

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** The grade level, 1 (D) to 6, as GradeUtils gives it. */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorderlib_fragment_record_score_grade, container, false);
        if (background != null) {
            view.setBackground(new BitmapDrawable(getResources(), background));
        }
        ((TextView) view.findViewById(R.id.tv_record_score)).setText(String.valueOf(score));
        TextView gradeText = (TextView) view.findViewById(R.id.tv_record_grade);
        if (grade > 0) {
            gradeText.setText(GradeUtils.gradeToLabel(grade));
        } else {
            gradeText.setVisibility(View.GONE);
        }
        view.setOnClickListener(v -> finish());
        handler.postDelayed(this::finish, SHOW_MS);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the pending timer so the listener is not called after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void finish() {
        // The finished flag lets the tap and the timer together call the listener at most once.
        // While no listener is set, nothing is marked, so a later call can still go through.
        if (!finished && onFinishListener != null) {
            finished = true;
            onFinishListener.onFinish();
        }
    }
}
