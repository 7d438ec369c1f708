/*
 * Row of a badge list that shows the badge's name and loads its image from the badge's URL.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.StudentBadge;
import com.pelnonix.schoolinfocore.util.SiaGlide;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of the student ID card's badge list.
 */
@EViewGroup(R.layout.view_student_badge_list_item)
public class StudentBadgeListItemView extends LinearLayout {

    @ViewById(R.id.studentBadgeImage)
    protected ImageView image;

    @ViewById(R.id.studentBadgeName)
    protected TextView name;

    public StudentBadgeListItemView(Context context) {
        super(context);
    }

    /**
     * Both views are refilled on every call, so a recycled row shows only the new badge.
     */
    public void bind(StudentBadge badge) {
        name.setText(badge.getName());
        SiaGlide.load(getContext(), image, badge.getImageUrl());
    }
}
