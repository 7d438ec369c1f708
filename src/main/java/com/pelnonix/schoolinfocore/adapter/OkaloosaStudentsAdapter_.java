/*
 * Supplies OkaloosaStudentsAdapter with its context. The private constructors store the given
 * Context in context_, and init_ copies it into the parent's context field. getInstance_ is the
 * only way to create an instance, and rebind swaps in a new Context through the same init_ step.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class OkaloosaStudentsAdapter_ extends OkaloosaStudentsAdapter
{
	private Context context_;
	private Object rootFragment_;

	private OkaloosaStudentsAdapter_(Context context) {
		context_ = context;
		init_();
	}

	private OkaloosaStudentsAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static OkaloosaStudentsAdapter_ getInstance_(Context context) {
		return new OkaloosaStudentsAdapter_(context);
	}

	public static OkaloosaStudentsAdapter_ getInstance_(Context context, Object rootFragment) 	{
		return new OkaloosaStudentsAdapter_(context, rootFragment);
	}

	private void init_() {
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
