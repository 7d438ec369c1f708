/*
 * Extends NewsItemAdapter so that its view-updating methods run on the Android main thread and its
 * content checks run off it. Each UI method compares the current thread with the main looper's
 * thread. On the main thread it calls the parent method at once. From any other thread it posts
 * the call with no delay and returns before the call runs. checkForNewContent and
 * downloadLatestAlertSettings hand the parent call to BackgroundExecutor and pass any Throwable to
 * the default uncaught exception handler. init_ fills the service fields and the context, both at
 * construction and again on rebind.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class NewsItemAdapter_ extends NewsItemAdapter
{
	/**
	 * Holds the Context that init_ copies into the parent's context field; rebind replaces it.
	 */
	private Context context_;
	private Object rootFragment_;

	private NewsItemAdapter_(Context context) {
		context_ = context;
		init_();
	}

	private NewsItemAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	/**
	 * The constructors are private, so these factories are the only way to get an instance, and
	 * each call returns a new one.
	 */
	public static NewsItemAdapter_ getInstance_(Context context) {
		return new NewsItemAdapter_(context);
	}

	public static NewsItemAdapter_ getInstance_(Context context, Object rootFragment) 	{
		return new NewsItemAdapter_(context, rootFragment);
	}

	/**
	 * Re-fetches every service through its getInstance_ factory using the current context_, so a
	 * rebind also refreshes these dependencies, not only the context.
	 */
	private void init_() {
		contentManager = ContentManager_.getInstance_(context_);
		organizationManager = OrganizationManager_.getInstance_(context_);
		preferencesManager = PreferencesManager_.getInstance_(context_);
		apiClient = ApiClient_.getInstance_(context_);
		networkCheckerService = NetworkCheckerService_.getInstance_(context_);
		context = context_;
	}

	/**
	 * Must run before the adapter is used with a new Context, because the services and context
	 * obtained in init_ are not refreshed anywhere else.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	public void refreshItems(List<NewsDataNode> newItems, boolean canShowEmptyMessage, boolean filterWithParentNode, boolean scrollToTop)
	{
		// A main-thread caller gets a synchronous update. From another thread the call is only
		// queued, so the caller must not assume the list has changed when refreshItems returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
				}
			}, 0L);
		}
	}

	protected void itemsAddedToEmptyList(List<NewsDataNode> items)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.itemsAddedToEmptyList(items);
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.itemsAddedToEmptyList(items);
				}
			}, 0L);
		}
	}

	/**
	 * Uses the same thread check as refreshItems, so this callback reaches the parent on the main
	 * thread even when a background load triggers it.
	 */
	protected void onAdapterReady()
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.onAdapterReady();
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.onAdapterReady();
				}
			}, 0L);
		}
	}

	protected void showList()
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.showList();
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.showList();
				}
			}, 0L);
		}
	}

	protected void showEmptyView()
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.showEmptyView();
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.showEmptyView();
				}
			}, 0L);
		}
	}

	protected void removeLoadingIndicator()
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.removeLoadingIndicator();
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.removeLoadingIndicator();
				}
			}, 0L);
		}
	}

	/**
	 * Paged results arriving from a background thread are applied on the main thread, after this
	 * method has already returned.
	 */
	public void loadMoreCompleted(List<NewsDataNode> items)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.loadMoreCompleted(items);
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.loadMoreCompleted(items);
				}
			}, 0L);
		}
	}

	public void refreshFirstPage(List<NewsDataNode> items)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.refreshFirstPage(items);
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.refreshFirstPage(items);
				}
			}, 0L);
		}
	}

	public void refreshAndScrollTop(List<NewsDataNode> items)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.refreshAndScrollTop(items);
		}
		 else
		{
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NewsItemAdapter_.super.refreshAndScrollTop(items);
				}
			}, 0L);
		}
	}

	/**
	 * The outer background task only submits a second background task, and that inner task calls
	 * the parent check. The parent work therefore starts two executor hops after the caller
	 * returns.
	 */
	public void checkForNewContent() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
						@Override
						public void execute() {
							try {
								NewsItemAdapter_.super.checkForNewContent();
							} catch (Throwable e) {
								// Any failure in the parent check goes to the default uncaught
								// exception handler rather than disappearing inside the executor.
								Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
							}
						}
					});
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Runs the parent download in a single background hop and returns immediately.
	 */
	protected void downloadLatestAlertSettings() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					NewsItemAdapter_.super.downloadLatestAlertSettings();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
