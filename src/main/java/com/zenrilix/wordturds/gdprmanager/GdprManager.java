package com.zenrilix.wordturds.gdprmanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the player's consent choices, one Boolean per permission key, in the given preferences.
 * Tasks that need a consent are queued until runQueuedTasks; after that, a task runs at once when
 * its consent is given and is dropped otherwise. The state is static, so every caller shares it.
 */
public class GdprManager {
  private static final String LAST_MODIFIED_KEY = "last_modified";
  /** The EEA countries and the UK, by their ISO 3166 codes. */
  private static final HashSet<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
      "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
      "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));

  public static Date lastModified = new Date();

  private static SharedPreferences preferences;
  private static final HashMap<String, Boolean> setPermissions = new HashMap<>();
  private static final List<Map.Entry<String, Runnable>> taskQueue = new ArrayList<>();
  private static boolean initialized = false;
  private static boolean queueRun = false;

  /**
   * Loads the stored choices and the time of the last change, then runs onReady.
   */
  public GdprManager(SharedPreferences sharedPreferences, Context context, Runnable onReady) {
    preferences = sharedPreferences;
    setPermissions.clear();
    for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
      if (entry.getValue() instanceof Boolean) {
        setPermissions.put(entry.getKey(), (Boolean) entry.getValue());
      }
    }
    if (sharedPreferences.contains(LAST_MODIFIED_KEY)) {
      lastModified = new Date(sharedPreferences.getLong(LAST_MODIFIED_KEY, 0));
    }
    initialized = true;
    onReady.run();
  }

  public static boolean isInitialized() {
    return initialized;
  }

  /**
   * The live map of every choice made so far; later choices show in it.
   */
  public static HashMap<String, Boolean> getSetPermissions() {
    return setPermissions;
  }

  public static void setConsentGiven(String key, boolean given) {
    setPermissions.put(key, given);
    lastModified = new Date();
    if (preferences != null) {
      preferences.edit().putBoolean(key, given).putLong(LAST_MODIFIED_KEY, lastModified.getTime()).apply();
    }
  }

  public static boolean hasGivenConsentFor(String key) {
    return Boolean.TRUE.equals(setPermissions.get(key));
  }

  public static boolean isCoveredUnderGdpr() {
    return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry());
  }

  public static boolean needsToSeeGdpr() {
    return isCoveredUnderGdpr() && setPermissions.isEmpty();
  }

  public static void addTaskToQueue(String key, Runnable task) {
    if (!queueRun) {
      taskQueue.add(new AbstractMap.SimpleEntry<>(key, task));
    } else if (hasGivenConsentFor(key)) {
      task.run();
    }
  }

  /**
   * Runs, in the order queued, the tasks whose consent is given, and empties the queue.
   */
  public static void runQueuedTasks() {
    queueRun = true;
    List<Map.Entry<String, Runnable>> tasks = new ArrayList<>(taskQueue);
    taskQueue.clear();
    for (Map.Entry<String, Runnable> task : tasks) {
      if (hasGivenConsentFor(task.getKey())) {
        task.getValue().run();
      }
    }
  }
}
