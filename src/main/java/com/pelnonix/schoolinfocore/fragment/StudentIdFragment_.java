/*
 * Subclass of StudentIdFragment that does the wiring the base class expects. It fetches every
 * service instance, binds the views and click handlers, and runs the base hooks in a set order.
 * During onCreate it installs its own view-change notifier so that onViewCreated can later call
 * onViewChanged to look up views. It also moves work between threads: getStudentIdCard and
 * associateDevice run on a background executor, and getStudentIdCardDone is sent back to the main
 * thread. Instances are created through FragmentBuilder_, which stores the optional title
 * argument.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.StudentBadgeAdapter_;
import com.pelnonix.schoolinfocore.model.dto.StudentIdAssociation;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StudentIdCardService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
        "all",
        "deprecation",
        "unused",
        "cast"
})
public final class StudentIdFragment_
        extends StudentIdFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    // Argument key under which the builder stores the title and injectFragmentArguments_ reads it
    // back.
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Holds one bean per class; a second putBean for the same class replaces the first.
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    // The inflated root, kept so view lookups can run; it is null before onCreateView and after
    // onDestroyView.
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so its listener registration lands on this
        // instance's notifier; the previous one is restored afterwards so other components are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            // Lookups before the view exists or after it is destroyed return null rather than
            // throwing.
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the fragment's own layout is inflated only
        // when none is given.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is not attached to the container here, because the fragment system adds
            // the returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_student_id, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the base class's null check on studentIdContainer drop
        // card results that arrive after the view is gone.
        contentView_ = null;
        studentIdFormContainer = null;
        lastName = null;
        studentIdStudentId = null;
        getIdButton = null;
        studentIdContainer = null;
        name = null;
        gradeLabel = null;
        grade = null;
        studentId = null;
        cardImage = null;
        barcode = null;
        disassociateButton = null;
        badgeListView = null;
        logo = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must happen while this instance's notifier is installed; see onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Every dependency is assigned before afterInjectStudentIdFragment runs, because that hook
        // starts the card load at once and uses several of them.
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        studentBadgeAdapter = StudentBadgeAdapter_.getInstance_(getActivity(), this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        studentIdCardService = StudentIdCardService_.getInstance_(getActivity(), this);
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
        afterInjectStudentIdFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged, which binds the views only once the content view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        studentIdFormContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.studentIdFormContainer));
        lastName = ((EditText) hasViews.internalFindViewById(R.id.studentIdLastName));
        studentIdStudentId = ((EditText) hasViews.internalFindViewById(R.id.studentIdStudentId));
        getIdButton = ((Button) hasViews.internalFindViewById(R.id.studentIdGetIdButton));
        studentIdContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.studentIdContainer));
        name = ((TextView) hasViews.internalFindViewById(R.id.studentIdCardName));
        gradeLabel = ((TextView) hasViews.internalFindViewById(R.id.studentIdCardGradeLabel));
        grade = ((TextView) hasViews.internalFindViewById(R.id.studentIdCardGrade));
        studentId = ((TextView) hasViews.internalFindViewById(R.id.studentIdCardStudentId));
        cardImage = ((ImageView) hasViews.internalFindViewById(R.id.studentIdCardImage));
        barcode = ((ImageView) hasViews.internalFindViewById(R.id.studentIdCardBarcode));
        disassociateButton = ((Button) hasViews.internalFindViewById(R.id.studentIdCardDisassociate));
        badgeListView = ((SiaListView) hasViews.internalFindViewById(R.id.studentIdCardBadgesListView));
        logo = ((ImageView) hasViews.internalFindViewById(R.id.studentIdCardLogo));
        // Listeners are attached only when the button exists in the inflated layout.
        if (getIdButton != null) {
            getIdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentIdFragment_.this.studentIdGetIdButtonClick();
                }
            });
        }
        if (disassociateButton != null) {
            disassociateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentIdFragment_.this.setStudentIdCardDisassociateClick();
                }
            });
        }
        // The base class hook runs before this fragment's theming hook.
        afterViewsContentFragmentBase();
        afterViewsStudentIdFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments or a missing title key leave the title unchanged.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void getStudentIdCardDone(final StudentIdCard studentIdCard) {
        // Called on the main thread, it runs at once; from any other thread it is posted to the
        // main thread with no delay, because it touches views.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.getStudentIdCardDone(studentIdCard);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    StudentIdFragment_.super.getStudentIdCardDone(studentIdCard);
                }
            }, 0L);
        }
    }

    @Override
    protected void getStudentIdCard() {
        // The card load is moved off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentIdFragment_.super.getStudentIdCard();
                } catch (Throwable e) {
                    // Errors thrown on the background thread are passed to the default
                    // uncaught-exception handler rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void associateDevice(final StudentIdAssociation studentIdAssociation) {
        // The API request is started from a background task; its callbacks still come through
        // SimpleCallback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentIdFragment_.super.associateDevice(studentIdAssociation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, StudentIdFragment> {

        @Override
        public StudentIdFragment build() {
            // The builder always creates this subclass, so the wiring above is in place, and it
            // passes along the arguments collected so far.
            StudentIdFragment_ fragment_ = new StudentIdFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            // The value is read back by injectFragmentArguments_ when the fragment is created.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
