/*
 * Extends NewsfeedCategorySubscriptionAdapter so that setMyAlerts, which calls
 * notifyDataSetChanged, runs on the Android main thread. It also supplies the context the parent
 * needs for rows and the general-news label. Instances come only from getInstance_, and rebind
 * swaps in the context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.MyAlerts;

import org.androidannotations.api.UiThreadExecutor;

public final class NewsfeedCategorySubscriptionAdapter_ extends NewsfeedCategorySubscriptionAdapter
{
	private Context context_;
	private Object rootFragment_;

	private NewsfeedCategorySubscriptionAdapter_(Context context) {
		context_ = context;
		init_();
	}

	private NewsfeedCategorySubscriptionAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static NewsfeedCategorySubscriptionAdapter_ getInstance_(Context context) {
		return new NewsfeedCategorySubscriptionAdapter_(context);
	}

	public static NewsfeedCategorySubscriptionAdapter_ getInstance_(Context context, Object rootFragment) 	{
		return new NewsfeedCategorySubscriptionAdapter_(context, rootFragment);
	}

	private void init_() {
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * From a background thread the call is queued and returns at once, so getMyAlerts can still
	 * return the old value right after it.
	 */
	public void setMyAlerts(MyAlerts myAlerts)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.setMyAlerts(myAlerts);
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsfeedCategorySubscriptionAdapter_.super.setMyAlerts(myAlerts);
				}
			}, 0L);
		}
	}
}
