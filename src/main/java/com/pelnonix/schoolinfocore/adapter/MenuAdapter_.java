/*
 * Creates MenuAdapter by injecting a MenuProvider built with the same context and root fragment,
 * then setting the context, then calling afterInject.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

import com.pelnonix.schoolinfocore.util.MenuProvider_;

public final class MenuAdapter_
  extends MenuAdapter
{

  private Context context_;
  private Object rootFragment_;

  private MenuAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private MenuAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static MenuAdapter_ getInstance_(Context context) {
    return new MenuAdapter_(context);
  }

  public static MenuAdapter_ getInstance_(Context context, Object rootFragment) {
    return new MenuAdapter_(context, rootFragment);
  }

  /**
   * menuProvider and context are set before afterInject, so it can rely on both; rebind runs the
   * whole sequence again.
   */
  private void init_() {
    menuProvider = MenuProvider_.getInstance_(context_, rootFragment_);
    context = context_;
    afterInject();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
