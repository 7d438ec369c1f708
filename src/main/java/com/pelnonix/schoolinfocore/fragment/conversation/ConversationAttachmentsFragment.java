/*
 * Lists a conversation's attachments and opens one when tapped. After views are ready it shows
 * progress, sets up the adapter with its empty view, fills the list from the cached attachments
 * and then from getAttachments on the UI thread, where progress is hidden. setConversationId has
 * to be called before the views are created, because both loads use that id. A tapped attachment
 * is ignored while an earlier download-and-open of the same id is still pending.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ConversationAttachmentAdapter;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.util.CollectionUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.Set;
import java.util.UUID;

@EFragment(R.layout.fragment_conversation_attachments)
public class ConversationAttachmentsFragment extends ConversationFragmentBase {

    private UUID conversationId;
    /**
     * Holds the ids of attachments whose download-and-open has started and not yet reported back
     * through either callback.
     */
    private final Set<String> attachmentOpenRequests;

    @Bean
    protected ConversationService conversationService;

    @ViewById
    protected RecyclerView attachmentListView;

    @ViewById
    protected TextView emptyView;

    @Bean
    protected ConversationAttachmentAdapter attachmentAdapter;

    @Bean
    protected FileService fileService;

    public ConversationAttachmentsFragment() {
        this.attachmentOpenRequests = CollectionUtils.newConcurrentHashSet();

    }

    public void setConversationId(final UUID conversationId) {
        this.conversationId = conversationId;
    }

    @AfterViews
    protected void afterViewsConversationAttachmentsFragment() {
        mainActivity.showProgress();
        attachmentAdapter.initAdapter(attachmentListView, emptyView);

        attachmentAdapter.setClickListener(model -> {
            // Entries without an attachment are ignored, because there is no id to download.
            if (model.getAttachment() == null) {
                return;
            }

            final String id = model.getAttachment().getId();


            //prevent opening the same attachment again while its request is pending
            if (attachmentOpenRequests.contains(id)) {
                return;
            }

            attachmentOpenRequests.add(id);

            // The same runnable is passed for both callback arguments, so the id is released
            // whichever callback fileService runs, and the attachment can be opened again.
            final Runnable removeFromRequests = () -> attachmentOpenRequests.remove(id);
            fileService.downloadAndOpenSiaFile(id, removeFromRequests, removeFromRequests);
        });

        attachmentListView.setAdapter(attachmentAdapter);
        // The cached list is shown at once. refreshAttachments then replaces it with the result of
        // getAttachments.
        attachmentAdapter.refreshItems(conversationService.getAttachmentsCache(conversationId));
        refreshAttachments();
    }

    @UiThread
    protected void refreshAttachments() {
        attachmentAdapter.refreshItems(conversationService.getAttachments(conversationId));
        mainActivity.hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setTitle(getString(R.string.attachments));
    }
}
