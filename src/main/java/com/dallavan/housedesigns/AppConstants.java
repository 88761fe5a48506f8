/*
 * Holds app-wide static values: database file name, store links, app name, and the encrypted image
 * base URL with its key, which MainActivity decrypts in place at startup.
 */
package com.dallavan.housedesigns;

public class AppConstants {
    public static String databaseName = "hds.mp3";
    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.dallavan.homedesigns";
    public static String appName = "House Design Ideas";
    public static String imageBaseUrl = "mr/61FEyTIUBhEDom4Pnd/BworLVzFdbYzLXNgvB6rGuwMy5fht+atxwyWiGUScG";
    public static String moreAppsUrl = "https://play.google.com/store/apps/details?id=com.dallavan.poems.love";
    public static String cipherKey = "CIPHER_KEY_PLACEHOLDER";
}
