/*
 * Lists a news item's attachments and downloads and opens an attachment's file when its cell is
 * tapped. The caller supplies the attachments through setAttachments before the views are built.
 */
package com.pelnonix.schoolinfocore.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsItemAttachmentAdapter;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsItemAttachment;
import com.pelnonix.schoolinfocore.service.UrlService;

import java.util.List;

public class NewsItemAttachmentsFragment extends SiaFragmentBase {

    protected NewsItemAttachmentAdapter adapter;

    protected FileService fileService;

    protected UrlService urlService;

    protected RecyclerView recyclerView;

    public List<NewsItemAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<NewsItemAttachment> attachments) {
        this.attachments = attachments;
    }

    private List<NewsItemAttachment> attachments;

    /**
     * The attachments must already be set when this runs. A tap passes only the attachment's
     * download URL to the file service.
     */
    protected void afterViewsNewsItemAttachmentsFragment() {
        setToolBarTitle(R.string.Attachment);
        adapter.setItems(attachments);

        adapter.setSiaCellClickListener((model, cell) -> {
            NewsItemAttachment attachment = (NewsItemAttachment) model;

            fileService.downloadAndOpenSiaFile(attachment.getDownloadUrl());
        });

        adapter.initAdapter(recyclerView);
        adapter.notifyDataSetChanged();
    }
}
