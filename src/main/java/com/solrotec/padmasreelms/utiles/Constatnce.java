package com.solrotec.padmasreelms.utiles;

public class Constatnce {
    /**
     * Root of the school's API, ending in "/". Points at this machine unless the system property
     * api.baseUrl says otherwise; tests may assign it.
     */
    public static String baseUrl = System.getProperty("api.baseUrl", "http://127.0.0.1:8080/");
}
