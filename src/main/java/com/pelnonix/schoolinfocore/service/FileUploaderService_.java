/*
 * Subclass of FileUploaderService that fills in its context and ApiClient. Each getInstance_ call
 * builds a new instance, and rebind swaps the context and wires both fields again.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

public final class FileUploaderService_
    extends FileUploaderService
{

    private Context context_;
    private Object rootFragment_;

    private FileUploaderService_(Context context) {
        context_ = context;
        init_();
    }

    private FileUploaderService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FileUploaderService_ getInstance_(Context context) {
        return new FileUploaderService_(context);
    }

    public static FileUploaderService_ getInstance_(Context context, Object rootFragment) {
        return new FileUploaderService_(context, rootFragment);
    }

    private void init_() {
        // ApiClient is looked up with the context passed in here, not with the application
        // context.
        apiClient = ApiClient_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
