/*
 * Extends OrganizationAdapter so that beginLoad runs the parent load on a BackgroundExecutor
 * thread while loadFinished runs on the Android main thread. As a result, callers can start a load
 * from the UI without blocking it. init_ wires in the API client, the organization manager and the
 * context, both at construction and on rebind.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.Organization;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class OrganizationAdapter_ extends OrganizationAdapter
{
	private Context context_;
	private Object rootFragment_;

	private OrganizationAdapter_(Context context) {
		context_ = context;
		init_();
	}

	private OrganizationAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static OrganizationAdapter_ getInstance_(Context context) {
		return new OrganizationAdapter_(context);
	}

	public static OrganizationAdapter_ getInstance_(Context context, Object rootFragment) 	{
		return new OrganizationAdapter_(context, rootFragment);
	}

	/**
	 * apiClient has to be set here, because beginLoadInternal calls apiClient.instance() without
	 * checking it.
	 */
	private void init_() {
		apiClient = ApiClient_.getInstance_(context_);
		organizationManager = OrganizationManager_.getInstance_(context_);
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * When results are delivered from the background thread, they are posted to the main thread
	 * and applied after this method returns.
	 */
	public void loadFinished(List<Organization> items)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.loadFinished(items);
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					OrganizationAdapter_.super.loadFinished(items);
				}
			}, 0L);
		}
	}

	/**
	 * Returns immediately. Any Throwable from the parent load is passed to the default uncaught
	 * exception handler.
	 */
	public void beginLoad() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					OrganizationAdapter_.super.beginLoad();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
