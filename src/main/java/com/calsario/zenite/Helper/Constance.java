package com.calsario.zenite.Helper;

/**
 * Keys of the values kept through Utility's shared preferences.
 */
public class Constance {

    /**
     * Key of the cached cloud version ("verlog") of the signed-in user's saved measures.
     */
    public static final String versionSes = "versionSes";
}
