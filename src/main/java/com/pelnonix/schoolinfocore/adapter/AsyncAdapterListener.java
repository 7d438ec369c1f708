/*
 * Callbacks AsyncAdapter makes when a load starts and finishes.
 */
package com.pelnonix.schoolinfocore.adapter;

import java.util.List;

public interface AsyncAdapterListener {
    void loadingStarted();
    void loadingFinished(boolean success, List<String> errors);
}
