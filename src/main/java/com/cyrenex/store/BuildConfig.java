package com.cyrenex.store;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
        public final static boolean DEBUG = false;
        public final static String APPLICATION_ID = "com.cyrenex.store";
        public final static String BUILD_TYPE = "release";
        public final static String FLAVOR = "MyBluestacksProd";
        public final static int VERSION_CODE = 40;
        public final static String VERSION_NAME = "40";
        public final static String SERVER_URL = "https://cloud-server.example/";
}
