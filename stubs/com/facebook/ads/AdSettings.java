package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad settings: it keeps the data processing options. */
public class AdSettings {
    private static String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
    }
}
