/*
 * Makes a new ConversationRepository on each getInstance_ call. It fills the repository's
 * organization manager and context from the held context, at construction and again whenever
 * rebind supplies another context.
 */
package com.pelnonix.schoolinfocore.db;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;

public final class ConversationRepository_
    extends ConversationRepository
{

    private Context context_;
    private Object rootFragment_;

    private ConversationRepository_(Context context) {
        context_ = context;
        init_();
    }

    private ConversationRepository_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ConversationRepository_ getInstance_(Context context) {
        return new ConversationRepository_(context);
    }

    public static ConversationRepository_ getInstance_(Context context, Object rootFragment) {
        return new ConversationRepository_(context, rootFragment);
    }

    /**
     * rebind depends on this to point both fields at the new context.
     */
    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
