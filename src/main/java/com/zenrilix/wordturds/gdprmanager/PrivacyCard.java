/*
 * A single consent card. It fills a CardView's title, explanation, optional note, accept and
 * decline buttons and divider, and switches the card between a collapsed summary and an expanded
 * state. bindViews must run first, since every view field stays null until then; it sets the final
 * state at once with no animation. toggle, expand and collapse animate through ViewAnimations by
 * chaining completion callbacks: the explanation first, then the buttons, then focus or the
 * optional note. The decline button's selected state decides whether the optional note stays
 * visible once the card is collapsed.
 */
package com.zenrilix.wordturds.gdprmanager;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zenrilix.wordturds.R;

class PrivacyCard {
  private final String title;
  private final String explanation;
  /**
   * Note that is shown when the user declines; an empty string means it is never shown.
   */
  private final String optional;
  final String key;
  CardView cardView;
  TextView titleView;
  private TextView explanationView;
  private TextView optionalView;
  Button acceptButton;
  Button declineButton;
  ImageView collapseButton;
  private View divider;
  /**
   * Set before any animation starts, so it holds the state the card is heading to, and toggle
   * reads it.
   */
  boolean collapsed;
  /**
   * Cleared after the first bind, so binding the card again does not take focus a second time.
   */
  private boolean focusFirst;
  /**
   * When true, collapsing and showSummary leave the buttons and divider visible.
   */
  boolean choiceMade;

  PrivacyCard(String title, String explanation, String optional, String key, boolean focusFirst) {
    this.collapsed = true;
    this.title = title;
    this.explanation = explanation;
    this.optional = optional;
    this.key = key;
    this.focusFirst = focusFirst;
    this.choiceMade = false;
  }

  private void hideDivider() {
    ViewAnimations.hide(this.divider);
  }

  /**
   * After a collapse, the optional note stays only if decline is selected and the note has text.
   */
  private void updateOptionalVisibility() {
    if (declineButton.isSelected() && !optional.isEmpty()) {
      ViewAnimations.expandView(optionalView, null);
    } else {
      ViewAnimations.collapseView(optionalView, null);
    }
  }

  /**
   * onDone runs when the decline button finishes collapsing, or at once if it is already GONE;
   * when a choice has been made, the buttons stay and onDone runs immediately.
   */
  private void collapseButtons(Runnable onDone, Runnable hideDivider) {
    if (!this.choiceMade) {
      acceptButton.clearFocus();
      declineButton.clearFocus();
      ViewAnimations.collapseView(acceptButton, null);
      ViewAnimations.collapseView(declineButton, onDone);
      // The 200 ms delay matches the animator duration in ViewAnimations, so the divider goes as
      // the buttons finish shrinking.
      new Handler().postDelayed(hideDivider, 200);
    } else {
      onDone.run();
    }
  }

  /**
   * toggle passes false, so a user tap expands the card without moving focus; the optional note is
   * expanded whenever it has text, whatever the selection.
   */
  private void focusAccept(boolean focused) {
    if (focused) {
      acceptButton.getParent().requestChildFocus(acceptButton, acceptButton);
      acceptButton.requestFocus();
    }
    if (!this.optional.isEmpty()) {
      ViewAnimations.expandView(optionalView, null);
    }
  }

  /**
   * Both buttons grow at the same time, but only the decline animation's completion triggers
   * focusAccept.
   */
  private void showButtonsThenFocus(boolean focused) {
    ViewAnimations.expandView(acceptButton, null);
    ViewAnimations.expandView(declineButton, () -> {
      focusAccept(focused);
    });
  }

  /**
   * The title is bold italic while focused and plain bold otherwise.
   */
  private void onTitleFocusChanged(View view, boolean gainFocus) {
    if (gainFocus) {
      titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD_ITALIC);
    } else {
      titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
    }
  }

  private void setCollapseIcon(int iconId) {
    collapseButton.setImageResource(iconId);
  }

  /**
   * Only sets visibility; a non-empty note is shown here, and the state methods that follow may
   * hide it again.
   */
  private void bindText() {
    titleView.setText(title);
    explanationView.setText(explanation);
    optionalView.setText(optional);
    if (optional.isEmpty()) {
      ViewAnimations.hide(optionalView);
    } else {
      ViewAnimations.show(optionalView);
    }
  }

  void selectAccept() {
    acceptButton.setSelected(true);
    declineButton.setSelected(false);
    acceptButton.clearFocus();
  }

  /**
   * Chain: the explanation shrinks, then the buttons (unless a choice was made), then the optional
   * note is updated, and the divider hides shortly after.
   */
  void collapse() {
    this.collapsed = true;
    Runnable hideDivider = () -> {
      hideDivider();
    };
    Runnable updateOptionalVisibility = () -> {
      updateOptionalVisibility();
    };
    ViewAnimations.collapseView(explanationView, () -> {
      collapseButtons(updateOptionalVisibility, hideDivider);
    });
    setCollapseIcon(R.drawable.baseline_arrow_drop_down_white_24);
  }

  /**
   * The divider appears at once; the explanation then grows, and the buttons follow it.
   */
  void expand(boolean focused) {
    this.collapsed = false;
    ViewAnimations.show(this.divider);
    ViewAnimations.expandView(
        explanationView,
        () -> {
          showButtonsThenFocus(focused);
        });
    setCollapseIcon(R.drawable.baseline_arrow_drop_up_white_24);
  }

  /**
   * Instant form of collapse: the explanation goes, the buttons and divider go unless a choice was
   * made, and the note shows only when decline is selected and the note is non-empty.
   */
  void showSummary() {
    this.collapsed = true;
    ViewAnimations.hide(explanationView);
    if (!choiceMade) {
      ViewAnimations.hide(acceptButton);
      ViewAnimations.hide(declineButton);
      ViewAnimations.hide(this.divider);
    }
    if (declineButton.isSelected() && !optional.isEmpty()) {
      ViewAnimations.show(optionalView);
    } else {
      ViewAnimations.hide(optionalView);
    }
    setCollapseIcon(R.drawable.baseline_arrow_drop_down_white_24);
  }

  void selectDecline() {
    declineButton.setSelected(true);
    acceptButton.setSelected(false);
    declineButton.clearFocus();
  }

  /**
   * Instant form of expand; the optional note is shown whenever it has text, as focusAccept does.
   */
  void showExpanded() {
    this.collapsed = false;
    ViewAnimations.show(explanationView);
    if (!optional.isEmpty()) {
      ViewAnimations.show(optionalView);
    }
    ViewAnimations.show(acceptButton);
    ViewAnimations.show(declineButton);
    ViewAnimations.show(this.divider);
    setCollapseIcon(R.drawable.baseline_arrow_drop_up_white_24);
  }

  /**
   * Setting showExpanded before showSummary makes every view's visibility explicit; for example,
   * with choiceMade true the buttons and divider stay shown, and only the explanation and the note
   * are hidden.
   */
  void bindViews(CardView cv) {
    this.cardView = cv;
    titleView = cv.findViewById(R.id.textViewCardTitle);
    explanationView = cv.findViewById(R.id.textViewCardExplanation);
    optionalView = cv.findViewById(R.id.textViewCardOptional);
    acceptButton = cv.findViewById(R.id.buttonAcceptCard);
    declineButton = cv.findViewById(R.id.buttonDeclineCard);
    collapseButton = cv.findViewById(R.id.imageButtonCollapseCardView);
    divider = cv.findViewById(R.id.divider);
    titleView.setOnFocusChangeListener((view, hasFocus) -> {
      onTitleFocusChanged(view, hasFocus);
    });
    bindText();
    if (focusFirst) {
      ViewParent parent = acceptButton.getParent();
      parent.requestChildFocus(acceptButton, acceptButton);
      acceptButton.requestFocus();
      this.focusFirst = false;
      showExpanded();
    } else {
      showExpanded();
      showSummary();
    }
  }

  /**
   * Hide or show extra text and options for the card, shrinking or growing it vertically.
   */
  void toggle() {
    // collapsed starts true, so the first toggle expands the card.
    if (collapsed) {
      expand(false);
    } else {
      collapse();
    }
  }
}
