/*
 * Stateless partner of ShowVideoSurveyFormView; only the type differs.
 */
package com.pelnonix.schoolinfocore.event;

public class ShowVideoSurveyVideoView {
    public ShowVideoSurveyVideoView() {
    }
}
