/*
 * Binds one registered student row: the name, plus optional student ID, grade and relationship
 * lines, all drawn in the edit color set in the constructor. The remove button posts a remove
 * event and a tap on the row posts an edit event with the row position. Both events go through
 * Bus, and both taps are first checked with ClickGuard.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.RegisteredStudentEditEvent;
import com.pelnonix.schoolinfocore.event.RegisteredStudentRemoveEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisteredStudent;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class RegisteredStudentViewHolder extends RecyclerView.ViewHolder {
	private TextView nameText;
	private TextView studentIdText;
	private TextView gradeText;
	private TextView relationshipText;
	private ImageButton removeButton;

	public RegisteredStudentViewHolder(View view, int editColor) {
		super(view);

		nameText = view.findViewById(R.id.registeredStudentName);
		studentIdText = view.findViewById(R.id.registeredStudentStudentId);
		gradeText = view.findViewById(R.id.registeredStudentGrade);
		relationshipText = view.findViewById(R.id.registeredStudentRelationship);
		removeButton = view.findViewById(R.id.registeredStudentRemove);

		nameText.setTextColor(editColor);
		studentIdText.setTextColor(editColor);
		gradeText.setTextColor(editColor);
		relationshipText.setTextColor(editColor);
		removeButton.setColorFilter(editColor);
	}

	/**
	 * Each optional line reads as a label, a colon and the value, with a dash for a null or blank
	 * value. A blank grade, for example, shows as the Grade label followed by ": -". A line that
	 * is switched off is GONE.
	 */
	public void bind(RegisteredStudent student, boolean showStudentId, boolean showGrade, boolean showRelationship, int position) {
		Context context = itemView.getContext();

		nameText.setText(student.getName());

		if (showStudentId) {
			String prefix = context.getString(R.string.Student_ID);
			String value = StringUtils.isNullOrWhiteSpace(student.getStudentId()) ? "-" : student.getStudentId();
			studentIdText.setText(String.format("%s: %s", prefix, value));
			studentIdText.setVisibility(View.VISIBLE);
		} else {
			studentIdText.setVisibility(View.GONE);
		}

		if (showGrade) {
			String prefix = context.getString(R.string.Grade);
			String value = StringUtils.isNullOrWhiteSpace(student.getGrade()) ? "-" : student.getGrade();
			gradeText.setText(String.format("%s: %s", prefix, value));
			gradeText.setVisibility(View.VISIBLE);
		} else {
			gradeText.setVisibility(View.GONE);
		}

		if (showRelationship) {
			String prefix = context.getString(R.string.relationship);
			// A null relationship, or one whose id is Integer.MIN_VALUE, counts as none and shows
			// a dash.
			String value = student.getRelationship() == null || student.getRelationship().getId() == Integer.MIN_VALUE ? "-" : student.getRelationship().getName();
			relationshipText.setText(String.format("%s: %s", prefix, value));
			relationshipText.setVisibility(View.VISIBLE);
		} else {
			relationshipText.setVisibility(View.GONE);
		}

		removeButton.setOnClickListener(view -> {
			if (!ClickGuard.canClick(view)) {
				return;
			}

			Bus.post(new RegisteredStudentRemoveEvent(student));
		});

		// The position is the one passed to bind and is sent unchanged with the edit event.
		itemView.setOnClickListener(view -> {
			if (!ClickGuard.canClick(view)) {
				return;
			}

			Bus.post(new RegisteredStudentEditEvent(student, position));
		});
	}
}
