/*
 * Privacy screen that lists each stored permission with its state and related identifiers, and
 * lets the user give consent again. onCreate reads GdprManager's permission map and builds the
 * list with update false, so opening the screen changes no SDK settings. The change button opens a
 * GdprDialog with one card per recognised key. When the dialog is done, the list is rebuilt with
 * update true, which applies the analytics choice to Google Analytics, Firebase, Crashlytics and
 * the Facebook SDK. setAdConsent then forwards the advertising consent to the ad networks, and a
 * restart dialog follows.
 */
package com.zenrilix.wordturds.gdprmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.zenrilix.wordturds.R;
import com.zenrilix.wordturds.WordTurdsApplication;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.ads.metadata.MetaData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class PrivacyCenterActivity extends AppCompatActivity {
  public static final String USER_ID_KEY = "user_id_key";

  /**
   * With update false the row is display-only; with true the choice is also pushed to the
   * analytics SDKs. The data line shows the tracker's "&cid" client id and the Android id.
   */
  private void bindAnalyticsPermission(ConstraintLayout view, boolean optIn, boolean update) {
    TextView name = view.findViewById(R.id.textViewPermissionName);
    name.setText(R.string.app_analytics);
    TextView state = view.findViewById(R.id.textViewState);
    setStateText(state, optIn);

    // The cast requires the app's Application to be a WordTurdsApplication.
    String clientId = ((WordTurdsApplication) getApplication()).getTracker().get("&cid");
    String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    String s = String.format("Analytics %s\nCrashlytics %s", clientId, androidId);
    TextView data = view.findViewById(R.id.textViewData);
    data.setText(s);

    if (update) {
      GoogleAnalytics.getInstance(this).setAppOptOut(!optIn);
      FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(this);
      firebase.setAnalyticsCollectionEnabled(optIn);
      if (optIn) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
      } else {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        firebase.resetAnalyticsData();
        FacebookSdk.setAutoLogAppEventsEnabled(false);
      }
    }
  }

  /**
   * The row starts with only the ad-identifier label; loadAdvertisingId appends the id to the same
   * builder off the main thread and rewrites the row on the UI thread.
   */
  private void bindAdPermission(ConstraintLayout item, boolean optedIn, boolean set) {
    TextView name = item.findViewById(R.id.textViewPermissionName);
    name.setText(R.string.personalized_advertising);
    TextView state = item.findViewById(R.id.textViewState);
    setStateText(state, optedIn);
    TextView data = item.findViewById(R.id.textViewData);
    StringBuilder sb = new StringBuilder();
    sb.append(getString(R.string.ad_identifier)).append(" ");
    // The advertising id is fetched off the main thread and filled in later
    AsyncTask.execute(() -> {
      loadAdvertisingId(sb, this, item);
    });
    data.setText(sb.toString());
  }

  private void setStateText(TextView state, boolean accepted) {
    if (accepted) {
      state.setText(getString(R.string.accepted));
      state.setTextColor(getResources().getColor(R.color.text_accepted));
    } else {
      state.setText(getString(R.string.declined));
      state.setTextColor(getResources().getColor(R.color.text_declined));
    }
  }

  /**
   * inflate with a root attaches the layout inside item, so findViewById on the returned layout
   * reaches the row's views.
   */
  private ConstraintLayout inflateItem(LayoutInflater li) {
    ConstraintLayout item = new ConstraintLayout(this);
    li.inflate(R.layout.privacy_center_item, item);
    return item;
  }

  /**
   * Values must map String keys to non-null Booleans, or the cast or the unboxing fails. Rows
   * follow HashMap iteration order. A key other than the two handled still adds an unbound row.
   */
  private void populateItems(HashMap values, boolean update) {
    LinearLayout container = findViewById(R.id.itemList);
    // Clearing first keeps a rebuild after consent from duplicating rows.
    container.removeAllViews();
    LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    for (Object object : values.entrySet()) {
      Map.Entry<String, Boolean> pair = (Map.Entry) object;
      ConstraintLayout itemView = inflateItem(li);
      String key = pair.getKey();
      switch (key) {
        case "personalized_advertising":
          bindAdPermission(itemView, pair.getValue(), update);
          break;
        case "app_analytics":
          bindAnalyticsPermission(itemView, pair.getValue(), update);
          break;
      }
      container.addView(itemView);
    }
    showLastModified();
  }

  private static void setDataText(ConstraintLayout item, StringBuilder sb) {
    TextView data = item.findViewById(R.id.textViewData);
    data.setText(sb.toString());
  }

  /**
   * Runs on a background thread, because the advertising-id lookup must not run on the main
   * thread. If it throws, the label alone is shown; the UI update still happens.
   */
  private void loadAdvertisingId(StringBuilder sb, Activity activity, ConstraintLayout item) {
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
      String aid = adInfo.getId();
      sb.append(aid);
    } catch (Exception e) {
      e.printStackTrace();
    }
    activity.runOnUiThread(() -> {
      setDataText(item, sb);
    });
  }

  /**
   * Refresh the page data with the new permissions we just set.
   * @param setPermissions The permissions to show again
   */
  private void onConsentDone(HashMap setPermissions) {
    // Update our UI.
    populateItems(setPermissions, true);
    // Apply the 3rd party choices
    setAdConsent(GdprManager.hasGivenConsentFor(getString(R.string.permission_personalized_advertising)), this);
    // Ask the user to restart the app
    showRestartDialog();
  }

  /**
   * Launch the consent dialog
   * @param setPermissions The permissions to ask for again
   * @param view The clicked button - never actually used
   */
  private void showConsentDialog(HashMap setPermissions, View view) {
    // Cards are added in the map's key order, and keys with no case get no card.
    GdprDialog dialog = new GdprDialog();
    for (Object key : setPermissions.keySet()) {
      switch ((String) key) {
        case "personalized_advertising":
          dialog.addCard(getResources().getStringArray(R.array.personalized_advertising));
          break;
        case "app_analytics":
          dialog.addCard(getResources().getStringArray(R.array.app_analytics));
          break;
      }
    }
    // The dialog links to the same privacy policy page that openPrivacyPolicy opens.
    dialog.setPrivacyPolicyUrl("https://www.gamestudio.example/privacy");
    dialog.setOnDoneTask(() -> {
      onConsentDone(setPermissions);
    }).show(getFragmentManager(), "gdprDialog");
  }

  private void openPrivacyPolicy(View view) {
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamestudio.example/privacy"));
    startActivity(i);
  }

  private static void onDialogOk(DialogInterface dialog, int which) {
    // do nothing, just dismiss
  }

  /**
   * Recommend restarting the app so the new permissions take full effect.
   */
  private void showRestartDialog() {
    new AlertDialog.Builder(this)
        .setTitle(getString(R.string.restart_recommended))
        .setMessage(getString(R.string.restart_recommended_msg))
        .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
          onDialogOk(dialog, which);
        })
        .show();
  }

  /**
   * Formats with the default locale as abbreviated month, day, year, the word at, then hour,
   * minutes and AM/PM.
   */
  private void showLastModified() {
    DateFormat df = new SimpleDateFormat("MMM d, y 'at' h:mma");
    String s = df.format(GdprManager.lastModified);
    TextView tv = findViewById(R.id.textViewLastModified);
    tv.setText(s);
  }

  /**
   * Pass the user's personalized advertising consent on to the ad networks.
   */
  public static void setAdConsent(boolean consent, Context context) {
    // Unity Ads: the same value goes under a GDPR key and a privacy key, each in its own MetaData
    // committed separately.
    MetaData metaData = new MetaData(context);
    // set the user consent value for the GDPR flag
    metaData.set("gdpr.consent", consent);
    metaData.commit();

    MetaData metaDataPrivacy = new MetaData(context);
    // set the user consent value for the Privacy Consent
    metaDataPrivacy.set("privacy.consent", consent);
    metaDataPrivacy.commit();

    AppLovinPrivacySettings.setHasUserConsent(consent, context);

    // AdColony options come from the mediation adapter; GDPR is always marked as required, with
    // consent given as "1" or "0".
    AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
    appOptions.setPrivacyFrameworkRequired("GDPR", true);
    appOptions.setPrivacyConsentString("GDPR", consent ? "1" : "0");

    // Facebook Audience Network: an empty array turns off Limited Data Use; on decline, "LDU" is
    // set with country and state passed as 0.
    if (consent) {
      AdSettings.setDataProcessingOptions(new String[0]);
    } else {
      // Limited Data Use
      AdSettings.setDataProcessingOptions(new String[] { "LDU" }, 0, 0);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The theme is set before setContentView so the layout inflates with it.
    super.onCreate(savedInstanceState);
    setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
    setContentView(R.layout.privacy_center);
    HashMap setPermissions = GdprManager.getSetPermissions();
    populateItems(setPermissions, false);
    // The listener captures the map read here, so the dialog asks again for exactly the
    // permissions on display.
    findViewById(R.id.buttonChangeConsent).setOnClickListener(view -> {
      showConsentDialog(setPermissions, view);
    });
    findViewById(R.id.buttonPrivacyPolicy).setOnClickListener(view -> {
      openPrivacyPolicy(view);
    });
  }
}
