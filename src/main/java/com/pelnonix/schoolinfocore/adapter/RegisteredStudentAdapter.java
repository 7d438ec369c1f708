/*
 * Holds the students entered during registration and shows each one as a row, with optional
 * columns toggled by three flags. Adds, removes and edits change the list and send the matching
 * RecyclerView notification. Adds and removes also post the new list size on the Bus so other
 * screens can react. The list-changing methods are marked to run on the main thread, where the
 * list and the RecyclerView are touched.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.RegisteredStudentListSizeChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisteredStudent;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.viewholder.RegisteredStudentViewHolder;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.List;

@EBean
public class RegisteredStudentAdapter extends RecyclerView.Adapter<RegisteredStudentViewHolder> {

    @Bean
    protected OrganizationManager organizationManager;
    /**
     * Changed only through the annotated methods. getStudents hands out this same list, so changes
     * made through that reference bypass both the notifications and the size event.
     */
    private final List<RegisteredStudent> students = new ArrayList<>();
    /**
     * The show flags are read only in onBindViewHolder, so changing one affects rows bound
     * afterwards, not rows already on screen.
     */
    private boolean showStudentId;
    private boolean showGrade;
    private boolean showRelationship;

    public void setShowStudentId(boolean showStudentId) {
        this.showStudentId = showStudentId;
    }

    public void setShowGrade(boolean showGrade) {
        this.showGrade = showGrade;
    }

    public void setShowRelationship(boolean showRelationship) {
        this.showRelationship = showRelationship;
    }

    public List<RegisteredStudent> getStudents() {
        return students;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void addStudent(RegisteredStudent registeredStudent) {
        // Null, and any student equal to one already listed, are ignored. The list therefore holds
        // no duplicates by equals, and no event is posted for an ignored add.
        if (registeredStudent == null || students.contains(registeredStudent)) {
            return;
        }

        students.add(registeredStudent);
        // The new row is always at the last index. For example, a size of 3 after the add means
        // position 2 is announced.
        notifyItemInserted(students.size() - 1);

        // The event carries the size after the change.
        Bus.post(new RegisteredStudentListSizeChangedEvent(students.size()));
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void removeStudent(RegisteredStudent registeredStudent) {
        if (registeredStudent == null) {
            return;
        }

        // Matching uses equals, so a different object that compares equal removes the listed
        // entry. A student not in the list returns without notifying or posting.
        int index = students.indexOf(registeredStudent);
        if (index < 0) {
            return;
        }

        students.remove(index);
        notifyItemRemoved(index);

        Bus.post(new RegisteredStudentListSizeChangedEvent(students.size()));
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void editStudent(RegisteredStudent registeredStudent, int position) {
        if (registeredStudent == null) {
            return;
        }

        // Replaces the entry in place, so the count stays the same and no size event is posted.
        // position must be an existing index.
        students.set(position, registeredStudent);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RegisteredStudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_registered_student, parent, false);
        // Each holder takes the theme's navbar text colour once, when it is created, so recycled
        // rows keep the colour that was current at that time.
        return new RegisteredStudentViewHolder(view,
                organizationManager.getAppTheme().getNavbarTextColor());
    }

    @Override
    public void onBindViewHolder(@NonNull RegisteredStudentViewHolder holder, int position) {
        holder.bind(students.get(position), showStudentId, showGrade, showRelationship, position);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }
}
