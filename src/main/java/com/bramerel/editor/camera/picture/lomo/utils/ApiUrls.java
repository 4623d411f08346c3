package com.bramerel.editor.camera.picture.lomo.utils;

/**
 * Base of the classes that name the app's server addresses.
 */
public class ApiUrls {
}
