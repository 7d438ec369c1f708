/*
 * Creates LanguagesAdapter with a context, then calls afterInject, so the language list is loaded
 * when the adapter is built and loaded again on every rebind.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class LanguagesAdapter_
  extends LanguagesAdapter
{

  private Context context_;
  private Object rootFragment_;

  private LanguagesAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private LanguagesAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static LanguagesAdapter_ getInstance_(Context context) {
    return new LanguagesAdapter_(context);
  }

  public static LanguagesAdapter_ getInstance_(Context context, Object rootFragment) {
    return new LanguagesAdapter_(context, rootFragment);
  }

  /**
   * The context must be assigned before afterInject runs, because afterInject reads it to fetch
   * the languages.
   */
  private void init_() {
    context = context_;
    afterInject();
  }

  /**
   * Besides storing the new context, this reloads the items through init_.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
