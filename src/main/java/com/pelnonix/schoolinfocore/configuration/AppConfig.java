/*
 * Holds app-wide constants: a base path with an images path built under it, a user-agent string
 * and a maximum image size.
 */
package com.pelnonix.schoolinfocore.configuration;

public class AppConfig {

    public static final String BASE_PATH = "/SIA";
    public static final String IMAGES_PATH = BASE_PATH + "/Images";

    public static final String USER_AGENT = "SIAANDROID/glide/4.10.0";

    public static final int MAX_IMAGE_SIZE = 1920;
}
