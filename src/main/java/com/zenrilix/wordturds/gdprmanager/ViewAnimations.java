/*
 * Static helpers that animate a view's height between zero or one and its measured content height
 * over 200 ms. When the animation ends they fix the view's visibility or layout height, then run
 * an optional callback. Both animations return early when the view is already in the target state,
 * running the callback at once, so callers can chain steps without checking. Plain TextViews are
 * measured by laying out their text at the parent's width; other views are measured by the
 * framework at that width.
 */
package com.zenrilix.wordturds.gdprmanager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

abstract class ViewAnimations {
  static void collapseView(View v, Runnable onDone) {
    // Only GONE counts as collapsed; an INVISIBLE view still animates down.
    if (v.getVisibility() == View.GONE) {
      if (onDone != null) {
        onDone.run();
      }
      return;
    }
    final int initialHeight = measureHeight(v);
    // Shrinks from the measured content height to 0, then sets the view to GONE.
    ValueAnimator collapseAnimator = createHeightAnimator(v, initialHeight, 0, () -> setGoneThenRun(v, onDone));
    collapseAnimator.start();
  }

  static void expandView(View v, Runnable onDone) {
    // Only VISIBLE counts as expanded, so an INVISIBLE view animates up from 1.
    if (v.getVisibility() == View.VISIBLE) {
      if (onDone != null) {
        onDone.run();
      }
      return;
    }
    final int measuredHeight = measureHeight(v);
    // The height is measured first, then pinned to 1 before the view becomes VISIBLE, so it grows
    // from almost nothing rather than appearing at full size.
    v.getLayoutParams().height = 1;
    v.setVisibility(View.VISIBLE);
    ValueAnimator valueAnimator = createHeightAnimator(v, 1, measuredHeight, () -> restoreHeightThenRun(v, onDone));
    valueAnimator.start();
  }

  static int dpToPx(int dp) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    return (int) (dp * displayMetrics.density);
  }

  /**
   * Every caller passes a non-null onDone, which runs when the animation ends.
   */
  private static ValueAnimator createHeightAnimator(View v, int fromHeight, int toHeight, Runnable onDone) {
    ValueAnimator heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
    heightAnimator.addUpdateListener(valueAnimator -> applyAnimatedHeight(v, valueAnimator));
    heightAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        onDone.run();
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    heightAnimator.setDuration(200);
    heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    return heightAnimator;
  }

  /**
   * Needs a parent that has already been measured, because that width wraps the text. The left
   * padding is used as the extra spacing added to each line, and font padding is included only
   * when that padding is nonzero.
   */
  private static int measureTextHeight(TextView tv) {
    View parent = (View) tv.getParent();
    int lineWidth = parent.getMeasuredWidth();
    Typeface typeface = tv.getTypeface();
    float size = tv.getTextSize();
    int padding = tv.getPaddingLeft();
    CharSequence text = tv.getText();
    TextPaint textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setTypeface(typeface);
    textPaint.setTextSize(size);
    StaticLayout staticLayout = new StaticLayout(text, textPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, padding, padding != 0);
    return staticLayout.getHeight();
  }

  private static void setGoneThenRun(View view, Runnable onDone) {
    view.setVisibility(View.GONE);
    if (onDone != null) {
      onDone.run();
    }
  }

  private static void restoreHeightThenRun(View view, Runnable onDone) {
    // let the view size itself to its content again
    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    if (onDone != null) {
      onDone.run();
    }
  }

  /**
   * Each frame writes the animated height into the layout params and asks for a new layout so the
   * change shows.
   */
  private static void applyAnimatedHeight(View v, ValueAnimator valueAnimator) {
    int value = (Integer) valueAnimator.getAnimatedValue();
    v.getLayoutParams().height = value;
    v.requestLayout();
  }

  static void hide(View v) {
    v.setVisibility(View.GONE);
  }

  static void show(View v) {
    v.setVisibility(View.VISIBLE);
  }

  private static int measureHeight(View v) {
    int measureHeight = 0;
    // Buttons are TextViews but are measured as ordinary views, not through the text layout.
    if (v instanceof TextView && !(v instanceof Button)) {
      measureHeight = measureTextHeight((TextView) v);
    } else {
      // As MATCH_PARENT wide and WRAP_CONTENT high: the parent's width, and any height.
      v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getMeasuredWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      measureHeight = v.getMeasuredHeight();
    }
    return measureHeight;
  }
}
