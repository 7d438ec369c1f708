/*
 * Builds a SeparatedListAdapter through static factories. Each constructor saves the context, then
 * init_ copies it into the inherited context field and calls afterInject, so the header adapter
 * exists before any section is added.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class SeparatedListAdapter_
    extends SeparatedListAdapter
{

  private Context context_;
  private Object rootFragment_;

  private SeparatedListAdapter_(Context context) {
    super();
    context_ = context;
    init_();
  }

  private SeparatedListAdapter_(Context context, Object rootFragment) {
    super();
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static SeparatedListAdapter_ getInstance_(Context context) {
    return new SeparatedListAdapter_(context);
  }

  public static SeparatedListAdapter_ getInstance_(Context context, Object rootFragment) {
    return new SeparatedListAdapter_(context, rootFragment);
  }

  private void init_() {
    context = context_;
    afterInject();
  }

  /**
   * Swaps the context and builds a new header adapter against it.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
