/*
 * Subclass that only fills the inherited context field: getInstance_ creates a new adapter from
 * the given Context, and rebind replaces that Context so views built afterwards use the new one.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class StudentBadgeAdapter_ extends StudentBadgeAdapter {
  private Context context_;
  private Object rootFragment_;

  private StudentBadgeAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private StudentBadgeAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static StudentBadgeAdapter_ getInstance_(Context context) {
    return new StudentBadgeAdapter_(context);
  }

  public static StudentBadgeAdapter_ getInstance_(Context context, Object rootFragment) {
    return new StudentBadgeAdapter_(context, rootFragment);
  }

  private void init_() {
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
