/*
 * Adapter whose items are the languages returned by LanguageModel.getAvailableLanguages, loaded
 * once injection has finished.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.LanguageModel;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

import java.util.List;

@EBean
public class LanguagesAdapter extends GenericAdapter<LanguageModel> {

    public LanguagesAdapter() {
    }

    public List<LanguageModel> availableLanguages(Context context) {
        return LanguageModel.getAvailableLanguages(context);
    }

    /**
     * Runs after the context is injected; it relies on that context to fetch the language list.
     */
    @AfterInject
    protected void afterInject() {
        setItems(availableLanguages(context));
    }
}
