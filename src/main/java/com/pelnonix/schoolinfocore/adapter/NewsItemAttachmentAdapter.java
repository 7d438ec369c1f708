/*
 * Lists NewsItemAttachment models using GenericAdapter's behavior, adding nothing.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsItemAttachment;

public class NewsItemAttachmentAdapter extends GenericAdapter<NewsItemAttachment>
{
}
