/*
 * Checks GdprManager's consent flow. Under the default locale, which is outside the GDPR, both
 * consents are given with no dialog. With a German locale, a dialog shows one card per consent and
 * keeps Done disabled until every card is answered. The answers are stored in the GDPR_Manager
 * preferences, and they drive the AppLovin consent and the Google Analytics opt-out. Further tests
 * cover the queue that holds tasks until they are run, the live permissions map, and the Privacy
 * Center that shows and changes the choices.
 */
package com.zenrilix.wordturds.gdprmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.zenrilix.wordturds.AnalyticsManager;
import com.zenrilix.wordturds.GameTestSupport;
import com.zenrilix.wordturds.R;
import com.zenrilix.wordturds.WordTurdsActivity;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: consent on first start, the consent dialog and the Privacy Center. */
public class GdprTest extends GameTestSupport {
    /**
     * These keys name the consents in GdprManager and in the stored preferences alike.
     */
    private static final String ADS = "personalized_advertising";
    private static final String ANALYTICS = "app_analytics";

    @Test
    public void outsideTheGdprBothConsentsAreGivenAndTheTasksRun() {
        WordTurdsActivity activity = startGame().get();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(GdprManager.hasGivenConsentFor(ADS));
        assertTrue(GdprManager.hasGivenConsentFor(ANALYTICS));
        // Analytics is not opted out and AppLovin has consent, because both consents are given by
        // default.
        assertFalse(GoogleAnalytics.getInstance(activity).getAppOptOut());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void insideTheGdprTheDialogAsksForEachConsent() throws Exception {
        // The locale is set before start so the check during create sees the GDPR region.
        Locale.setDefault(Locale.GERMANY);
        WordTurdsActivity activity = startGame().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup cards = dialog.findViewById(R.id.cardList);
        assertEquals(2, cards.getChildCount());
        assertEquals("Personalized advertising", ((TextView) cards.getChildAt(0).findViewById(R.id.textViewCardTitle)).getText());
        // Done stays disabled until every card has an answer.
        assertFalse(dialog.findViewById(R.id.buttonDone).isEnabled());
        dialog.onBackPressed();
        // Back does not dismiss the dialog, so an answer is required.
        assertTrue(dialog.isShowing());

        choose(cards, 0, R.id.buttonAcceptCard);
        assertFalse(dialog.findViewById(R.id.buttonDone).isEnabled());
        choose(cards, 1, R.id.buttonDeclineCard);
        // Answering the second card leaves the first card's selection in place.
        assertTrue(cards.getChildAt(0).findViewById(R.id.buttonAcceptCard).isSelected());
        assertTrue(dialog.findViewById(R.id.buttonDone).performClick());
        idle();

        assertFalse(dialog.isShowing());
        SharedPreferences stored = activity.getSharedPreferences("GDPR_Manager", Context.MODE_PRIVATE);
        assertTrue(stored.getBoolean(ADS, false));
        // The default passed here is true, so false can only come from a stored answer.
        assertFalse(stored.getBoolean(ANALYTICS, true));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(GoogleAnalytics.getInstance(activity).getAppOptOut());
        AnalyticsManager.sendEvent("game_event", "tap", "button");
        // With analytics declined, sendEvent logs nothing under GoogleAnalytics.
        assertTrue(log("GoogleAnalytics").isEmpty());

        startAsNewProcess();
        Locale.setDefault(Locale.GERMANY);
        startGame();
        // With answers stored, no new dialog is created, so the latest dialog is still the one
        // shown before the restart.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDialogKeepsItsCardsAndLinkWhenTheScreenIsRecreated() {
        Locale.setDefault(Locale.GERMANY);
        ActivityController<WordTurdsActivity> game = startGame();
        // The activity is destroyed and rebuilt. The dialog shown afterwards still has both cards,
        // Done is still disabled, and the privacy link still works.
        game.recreate();
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup cards = dialog.findViewById(R.id.cardList);
        assertEquals(2, cards.getChildCount());
        assertFalse(dialog.findViewById(R.id.buttonDone).isEnabled());
        // The privacy policy link opens its URL with ACTION_VIEW from the recreated activity.
        dialog.findViewById(R.id.textViewPrivacyPolicy).performClick();
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.gamestudio.example/privacy", opened.getDataString());

        choose(cards, 0, R.id.buttonAcceptCard);
        choose(cards, 1, R.id.buttonDeclineCard);
        assertTrue(dialog.findViewById(R.id.buttonDone).performClick());
        idle();
        SharedPreferences stored = game.get().getSharedPreferences("GDPR_Manager", Context.MODE_PRIVATE);
        assertTrue(stored.getBoolean(ADS, false));
        assertFalse(stored.getBoolean(ANALYTICS, true));
    }

    @Test
    public void theQueueWaitsForConsentThenRunsOnlyConsentedTasks() {
        List<String> ran = new ArrayList<>();
        GdprManager.addTaskToQueue(ADS, () -> ran.add("ads"));
        GdprManager.addTaskToQueue(ANALYTICS, () -> ran.add("analytics"));
        GdprManager.addTaskToQueue(ADS, () -> ran.add("ads again"));
        // Setting consent alone runs nothing, because queued tasks wait for runQueuedTasks.
        GdprManager.setConsentGiven(ADS, true);
        GdprManager.setConsentGiven(ANALYTICS, false);
        assertTrue(ran.isEmpty());

        GdprManager.runQueuedTasks();
        // Only the tasks for the consented key run, in the order they were queued. The analytics
        // task is dropped and does not run on the later call either.
        assertEquals(List.of("ads", "ads again"), ran);

        GdprManager.addTaskToQueue(ANALYTICS, () -> ran.add("analytics later"));
        GdprManager.addTaskToQueue(ADS, () -> ran.add("ads later"));
        GdprManager.runQueuedTasks();
        assertEquals(List.of("ads", "ads again", "ads later"), ran);
    }

    @Test
    public void theSetPermissionsAreTheLiveMap() {
        // The returned map is the live one, so a later setConsentGiven shows through without
        // fetching it again.
        HashMap<String, Boolean> permissions = GdprManager.getSetPermissions();
        GdprManager.setConsentGiven(ADS, false);
        assertEquals(Boolean.FALSE, permissions.get(ADS));
    }

    @Test
    public void thePrivacyCenterShowsAndChangesTheChoices() {
        WordTurdsActivity game = startGame().get();
        // The Privacy Center is built after the game has started, so consent answers already exist
        // for it to show.
        PrivacyCenterActivity center = Robolectric.buildActivity(PrivacyCenterActivity.class).setup().get();
        idle();

        ViewGroup rows = center.findViewById(R.id.itemList);
        assertEquals(2, rows.getChildCount());
        TextView analyticsState = row(rows, "App analytics").findViewById(R.id.textViewState);
        assertEquals("Accepted", analyticsState.getText());
        // Each state has its own text colour, accepted here and declined further down.
        assertEquals(center.getColor(R.color.text_accepted), analyticsState.getCurrentTextColor());
        String identifiers = ((TextView) row(rows, "App analytics").findViewById(R.id.textViewData)).getText().toString();
        // The analytics row begins with the tracker's client id, read from the &cid field.
        assertTrue(identifiers.startsWith("Analytics " + ((com.zenrilix.wordturds.WordTurdsApplication) center.getApplication()).getTracker().get("&cid")));
        assertTrue(((TextView) row(rows, "Personalized advertising").findViewById(R.id.textViewData)).getText().toString().startsWith("Advertising ID:"));
        assertFalse(((TextView) center.findViewById(R.id.textViewLastModified)).getText().toString().isEmpty());

        // Change consent opens the consent dialog again, and idle lets it appear.
        center.findViewById(R.id.buttonChangeConsent).performClick();
        idle();
        ViewGroup cards = ShadowDialog.getLatestDialog().findViewById(R.id.cardList);
        // Every card is declined so that both consents switch off.
        for (int i = 0; i < cards.getChildCount(); i++) {
            choose(cards, i, R.id.buttonDeclineCard);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDone).performClick();
        idle();

        // The rows are looked up again after the change to read the updated states.
        rows = center.findViewById(R.id.itemList);
        TextView adState = row(rows, "Personalized advertising").findViewById(R.id.textViewState);
        assertEquals("Declined", adState.getText());
        assertEquals(center.getColor(R.color.text_declined), adState.getCurrentTextColor());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(center));
        assertTrue(GoogleAnalytics.getInstance(center).getAppOptOut());
        // Once the choices change, an alert recommending a restart is shown.
        assertEquals("Restart recommended", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        center.findViewById(R.id.buttonPrivacyPolicy).performClick();
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.gamestudio.example/privacy", opened.getDataString());
    }

    private static void choose(ViewGroup cards, int card, int button) {
        // performClick returns true only when a click listener ran, and idle then runs any work
        // the click posted.
        assertTrue(cards.getChildAt(card).findViewById(button).performClick());
        idle();
    }

    private static ViewGroup row(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // contentEquals compares against the TextView's CharSequence text without converting
            // it to a String first.
            if (name.contentEquals(((TextView) row.findViewById(R.id.textViewPermissionName)).getText())) {
                return row;
            }
        }
        // The test fails when no row shows that permission name.
        throw new AssertionError("no row for " + name);
    }
}
