package com.zenrilix.wordturds.gdprmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.zenrilix.wordturds.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The consent dialog: one PrivacyCard per permission, each accepted or declined. Done is enabled
 * once every card has a choice; it stores the choices, runs the tasks they allow and then the done
 * task. The dialog cannot be skipped with back. The cards and the privacy-policy URL are kept in the
 * fragment's arguments, so a dialog that the system restores shows them again.
 */
public class GdprDialog extends DialogFragment {
  private static final String CARD_COUNT_KEY = "card_count";
  private static final String CARD_KEY = "card_";
  private static final String PRIVACY_POLICY_URL_KEY = "privacy_policy_url";

  private final List<PrivacyCard> cards = new ArrayList<>();
  private Runnable onDoneTask;
  private Button doneButton;

  private Bundle arguments() {
    if (getArguments() == null) {
      setArguments(new Bundle());
    }
    return getArguments();
  }

  /**
   * @param card title, explanation, text shown when declined, permission key
   */
  public GdprDialog addCard(String[] card) {
    Bundle args = arguments();
    int count = args.getInt(CARD_COUNT_KEY);
    args.putStringArray(CARD_KEY + count, card);
    args.putInt(CARD_COUNT_KEY, count + 1);
    return this;
  }

  public GdprDialog setOnDoneTask(Runnable task) {
    this.onDoneTask = task;
    return this;
  }

  public void setPrivacyPolicyUrl(String url) {
    arguments().putString(PRIVACY_POLICY_URL_KEY, url);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(false);
    Bundle args = arguments();
    cards.clear();
    for (int i = 0; i < args.getInt(CARD_COUNT_KEY); i++) {
      String[] card = args.getStringArray(CARD_KEY + i);
      cards.add(new PrivacyCard(card[0], card[1], card[2], card[3], i == 0));
    }
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.gdpr_dialog, null);
    view.findViewById(R.id.textViewPrivacyPolicy).setOnClickListener(v ->
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString(PRIVACY_POLICY_URL_KEY)))));

    LinearLayout cardList = view.findViewById(R.id.cardList);
    for (PrivacyCard card : cards) {
      CardView cardView = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.privacy_card, cardList, false);
      cardList.addView(cardView);
      card.bindViews(cardView);
      card.titleView.setOnClickListener(v -> card.toggle());
      card.collapseButton.setOnClickListener(v -> card.toggle());
      card.acceptButton.setOnClickListener(v -> onChoice(card, true));
      card.declineButton.setOnClickListener(v -> onChoice(card, false));
    }

    doneButton = view.findViewById(R.id.buttonDone);
    doneButton.setOnClickListener(v -> onDone());
    updateDoneButton();

    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.gdpr_title)
        .setView(view)
        .create();
  }

  /**
   * Selects the chosen button, collapses the card and opens the next card without a choice.
   */
  private void onChoice(PrivacyCard card, boolean accepted) {
    if (accepted) {
      card.selectAccept();
    } else {
      card.selectDecline();
    }
    card.choiceMade = true;
    card.collapse();
    for (PrivacyCard next : cards) {
      if (!next.choiceMade) {
        next.expand(true);
        break;
      }
    }
    updateDoneButton();
  }

  private void updateDoneButton() {
    boolean allChosen = true;
    for (PrivacyCard card : cards) {
      allChosen &= card.choiceMade;
    }
    doneButton.setEnabled(allChosen);
  }

  private void onDone() {
    for (PrivacyCard card : cards) {
      GdprManager.setConsentGiven(card.key, card.acceptButton.isSelected());
    }
    GdprManager.runQueuedTasks();
    dismiss();
    if (onDoneTask != null) {
      onDoneTask.run();
    }
  }
}
