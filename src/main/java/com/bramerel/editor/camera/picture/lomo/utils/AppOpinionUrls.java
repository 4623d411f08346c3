/*
 * Builds the absolute URL of the save-opinion endpoint by appending a fixed path to a fixed HTTP
 * base.
 */
package com.bramerel.editor.camera.picture.lomo.utils;

public class AppOpinionUrls extends ApiUrls {

    private static final String SAVE_OPINION_PATH = "saveAppOpinion";

    public static String saveOpinionUrl() {
        return "http://app.photolab.example/rest/app/" + SAVE_OPINION_PATH;
    }

}
