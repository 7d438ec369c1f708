/*
 * Carries no data; the empty constructor sets no state.
 */
package com.pelnonix.schoolinfocore.event;

public class ShowVideoSurveyFormView {
    public ShowVideoSurveyFormView() {
    }
}
