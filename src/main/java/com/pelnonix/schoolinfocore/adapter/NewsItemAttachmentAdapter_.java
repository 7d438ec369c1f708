/*
 * Supplies NewsItemAttachmentAdapter with its context. The private constructors store the given
 * Context in context_, and init_ copies it into the parent's context field. getInstance_ is the
 * only way to create an instance, and rebind swaps in a new Context through the same init_ step.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class NewsItemAttachmentAdapter_ extends NewsItemAttachmentAdapter
{
	private Context context_;
	private Object rootFragment_;

	private NewsItemAttachmentAdapter_(Context context) {
		context_ = context;
		init_();
	}

	private NewsItemAttachmentAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static NewsItemAttachmentAdapter_ getInstance_(Context context) {
		return new NewsItemAttachmentAdapter_(context);
	}

	public static NewsItemAttachmentAdapter_ getInstance_(Context context, Object rootFragment) 	{
		return new NewsItemAttachmentAdapter_(context, rootFragment);
	}

	private void init_() {
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
