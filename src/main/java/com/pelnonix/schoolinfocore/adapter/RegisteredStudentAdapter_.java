/*
 * A concrete subclass of RegisteredStudentAdapter that supplies its OrganizationManager from the
 * given Context and enforces the main-thread rule of the three list-changing methods. Each of
 * those methods checks whether the caller is on the main looper's thread. If so, it runs the
 * parent method at once; otherwise it queues the call on the UI thread and returns immediately.
 * Instances come from getInstance_, which builds a new object on each call.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.RegisteredStudent;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.UiThreadExecutor;

public final class RegisteredStudentAdapter_
    extends RegisteredStudentAdapter
{

    private Context context_;
    private Object rootFragment_;

    private RegisteredStudentAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private RegisteredStudentAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RegisteredStudentAdapter_ getInstance_(Context context) {
        return new RegisteredStudentAdapter_(context);
    }

    public static RegisteredStudentAdapter_ getInstance_(Context context, Object rootFragment) {
        return new RegisteredStudentAdapter_(context, rootFragment);
    }

    /**
     * Fetches the OrganizationManager for the current context. rebind runs this again so the bean
     * follows a new context.
     */
    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void addStudent(final RegisteredStudent registeredStudent) {
        // Comparing against the main looper's thread decides between a direct call and a queued
        // one. With a direct call, the list and notifications have changed before this method
        // returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addStudent(registeredStudent);
        } else {
            // From any other thread the change happens later on the UI thread. A caller reading
            // getStudents right after this call may not yet see the new student.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    RegisteredStudentAdapter_.super.addStudent(registeredStudent);
                }

            }
            , 0L);
        }
    }

    @Override
    public void removeStudent(final RegisteredStudent registeredStudent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeStudent(registeredStudent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    RegisteredStudentAdapter_.super.removeStudent(registeredStudent);
                }

            }
            , 0L);
        }
    }

    /**
     * position is captured as final, so the queued task applies the edit to the index given at
     * call time even if the list changed in between.
     */
    @Override
    public void editStudent(final RegisteredStudent registeredStudent, final int position) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.editStudent(registeredStudent, position);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    RegisteredStudentAdapter_.super.editStudent(registeredStudent, position);
                }

            }
            , 0L);
        }
    }

}
