/*
 * BaseAdapter that lists StudentBadge items, drawing each one with a StudentBadgeListItemView that
 * is either recycled or built new and then bound to its badge.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.model.dto.StudentBadge;
import com.pelnonix.schoolinfocore.view.StudentBadgeListItemView;
import com.pelnonix.schoolinfocore.view.StudentBadgeListItemView_;

import java.util.List;

public class StudentBadgeAdapter extends BaseAdapter {
  protected Context context;

  private List<StudentBadge> badges;

  public StudentBadgeAdapter() {
  }

  public List<StudentBadge> getBadges() {
    return badges;
  }

  public void setBadges(List<StudentBadge> badges) {
    // Keeps the caller's list by reference and sends no change notification; the caller must call
    // notifyDataSetChanged to redraw.
    this.badges = badges;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the adapter can be attached before setBadges is called.
    return badges == null ? 0 : badges.size();
  }

  @Override
  public StudentBadge getItem(int position) {
    return badges.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    StudentBadgeListItemView badgeListItemView;

    if (convertView != null) {
      // convertView is expected to be a badge view from this adapter. context must be set, as the
      // injected subclass does, before the first view is built.
      badgeListItemView = (StudentBadgeListItemView) convertView;
    } else {
      badgeListItemView = StudentBadgeListItemView_.build(context);
    }

    badgeListItemView.bind(getItem(position));

    return badgeListItemView;
  }
}
