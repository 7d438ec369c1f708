/*
 * Subclass of HallPassFragment that fills in its services, title and view fields, attaches click
 * handlers, and moves methods between the main thread and background threads. onCreate installs
 * this fragment's notifier while init_ registers the fragment, reads the title and resolves the
 * service singletons; onViewCreated then fires onViewChanged, which binds each view by id,
 * attaches five click listeners and runs the after-views hooks. Eleven overridden methods run the
 * superclass body directly on the main looper's thread or post it there, and five others always
 * run the superclass body as a BackgroundExecutor task. onDestroyView clears the root and every
 * bound view.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.HallPassAdapter_;
import com.pelnonix.schoolinfocore.infrastructure.FilteredItemSelectorDialogFactory_;
import com.pelnonix.schoolinfocore.model.dto.HallPassCheckInQuery;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StudentIdCardService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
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

public final class HallPassFragment_
  extends HallPassFragment
  implements HasViews, OnViewChangedListener, BeanHolder
{

  /**
   * Listeners registered during onCreate collect here; onViewCreated fires it once the view
   * hierarchy exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing store for BeanHolder, keyed by class; a second put for the same class replaces the
   * first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();
  private View contentView_;
  public final static String TITLE_ARG = "title";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier installs this fragment's notifier and returns the previous one, so
    // registerOnViewChangedListener inside init_ attaches this fragment to its own notifier; the
    // previous one is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the superclass's onCreate already sees the services and
    // title.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no root yet, or after onDestroyView, every lookup returns null.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // fragment_hall_pass is inflated only when the superclass returns no view; attachToRoot is
    // false because the fragment framework attaches the returned view.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_hall_pass, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Runs after super.onDestroyView; every view bound in onViewChanged is cleared here, so a view
    // field added there must also be cleared here to avoid holding the old hierarchy.
    contentView_ = null;
    headerStudentName = null;
    studentImage = null;
    selectTeacherButton = null;
    selectTeacherContainer = null;
    reasonButton = null;
    reasonContainer = null;
    otherReasonLayout = null;
    otherReason = null;
    hallPassDuration = null;
    hallPassDurationCtr = null;
    issueButton = null;
    checkInButton = null;
    countdown = null;
    hallPassNoPin = null;
    issueContainer = null;
    issueInnerContainer = null;
    activeContainer = null;
    pendingHallPassesContainer = null;
    pendingHallPassesListView = null;
    pendingHallPassesTitle = null;
    hallPassPendingHallPassesButton = null;
    hallPassImage = null;
    studentName = null;
    reasonForHallPass = null;
    issuedAt = null;
    hallPassIssuedByImage = null;
    issuedByName = null;
    remainingHallPassesContainer = null;
    remainingHallPassesText = null;
    separatorLine = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
    // The dialog factory, the adapter and the ID card service also receive this fragment as their
    // second argument.
    dialogFactory = FilteredItemSelectorDialogFactory_.getInstance_(getActivity(), this);
    appThemeService = AppThemeService_.getInstance_(getActivity());
    organizationManager = OrganizationManager_.getInstance_(getActivity());
    firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
    apiClient = ApiClient_.getInstance_(getActivity());
    preferencesManager = PreferencesManager_.getInstance_(getActivity());
    hallPassAdapter = HallPassAdapter_.getInstance_(getActivity(), this);
    studentIdCardService = StudentIdCardService_.getInstance_(getActivity(), this);
    confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
    // No after-inject hook follows; the first hook into HallPassFragment runs from onViewChanged.
    toaster = Toaster_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static HallPassFragment_.FragmentBuilder_ builder() {
    return new HallPassFragment_.FragmentBuilder_();
  }

  @SuppressWarnings({
    "uncheck"
  })
  public<T >T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Lookups go through contentView_; an id absent from the layout leaves that field null.
    headerStudentName = ((TextView) hasViews.internalFindViewById(R.id.hallPassHeaderStudentName));
    studentImage = ((ImageView) hasViews.internalFindViewById(R.id.hallPassStudentImage));
    selectTeacherButton = ((Button) hasViews.internalFindViewById(R.id.hallPassSelectTeacher));
    selectTeacherContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.hallPassSelectTeacherCtr));
    reasonButton = ((Button) hasViews.internalFindViewById(R.id.hallPassReason));
    reasonContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.hallPassReasonCtr));
    otherReasonLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.hallPassOtherReasonLayout));
    otherReason = ((TextInputEditText) hasViews.internalFindViewById(R.id.hallPassOtherReason));
    hallPassDuration = ((EditText) hasViews.internalFindViewById(R.id.hallPassDuration));
    hallPassDurationCtr = ((RelativeLayout) hasViews.internalFindViewById(R.id.hallPassDurationCtr));
    issueButton = ((Button) hasViews.internalFindViewById(R.id.hallPassIssue));
    checkInButton = ((Button) hasViews.internalFindViewById(R.id.hallPassCheckIn));
    countdown = ((TextView) hasViews.internalFindViewById(R.id.hallPassCountdown));
    hallPassNoPin = ((TextView) hasViews.internalFindViewById(R.id.hallPassNoPin));
    issueContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.hallPassIssueContainer));
    issueInnerContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.hallPassIssueInnerContainer));
    activeContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.hallPassActiveContainer));
    pendingHallPassesContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.pendingHallPassesContainer));
    pendingHallPassesListView = ((RecyclerView) hasViews.internalFindViewById(R.id.pendingHallPassesListView));
    pendingHallPassesTitle = ((TextView) hasViews.internalFindViewById(R.id.pendingHallPassesTitle));
    hallPassPendingHallPassesButton = ((Button) hasViews.internalFindViewById(R.id.hallPassPendingHallPassesButton));
    hallPassImage = ((ImageView) hasViews.internalFindViewById(R.id.hallPassImage));
    studentName = ((TextView) hasViews.internalFindViewById(R.id.hallPassStudentName));
    reasonForHallPass = ((TextView) hasViews.internalFindViewById(R.id.hallPassReasonForHallPass));
    issuedAt = ((TextView) hasViews.internalFindViewById(R.id.hallPassIssuedAt));
    hallPassIssuedByImage = ((ImageView) hasViews.internalFindViewById(R.id.hallPassIssuedByImage));
    issuedByName = ((TextView) hasViews.internalFindViewById(R.id.hallPassIssuedByName));
    remainingHallPassesContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.hallPassRemainingContainer));
    remainingHallPassesText = ((TextView) hasViews.internalFindViewById(R.id.hallPassRemainingText));
    // Bound as a plain View, so no cast is applied.
    separatorLine = hasViews.internalFindViewById(R.id.hallPassSeparatorLine);
    // Each listener is attached only when its button was found, so a layout without a button
    // silently skips its handler.
    if (selectTeacherButton!= null) {
      selectTeacherButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          // The click calls the inherited handler on the fragment instance; the clicked view is
          // not passed on.
          HallPassFragment_.this.hallPassSelectTeacherClick();
        }

      }
      );
    }
    if (reasonButton!= null) {
      reasonButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          HallPassFragment_.this.hallPassReasonClick();
        }

      }
      );
    }
    if (issueButton!= null) {
      issueButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          HallPassFragment_.this.hallPassIssueClick();
        }

      }
      );
    }
    if (checkInButton!= null) {
      checkInButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          HallPassFragment_.this.hallPassCheckInClick();
        }

      }
      );
    }
    if (hallPassPendingHallPassesButton!= null) {
      hallPassPendingHallPassesButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          HallPassFragment_.this.pendingHallPassesClick();
        }

      }
      );
    }
    // Hooks run after all fields and listeners are set: the content base first, then the hall-pass
    // setup.
    afterViewsContentFragmentBase();
    afterViewsHallPassFragment();
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    // Missing arguments or key leave title unchanged; a key stored with a null value sets title to
    // null.
    if (args!= null) {
      if (args.containsKey(TITLE_ARG)) {
        title = args.getString(TITLE_ARG);
      }
    }
  }

  @Override
  protected void tryGetActiveHallPassDone() {
    // On the main thread the superclass runs synchronously; otherwise it is posted with id "" and
    // delay 0, so a call made inside one of the background tasks below returns at once and the UI
    // work runs later on the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.tryGetActiveHallPassDone();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.tryGetActiveHallPassDone();
        }

      }
      , 0);
    }
  }

  @Override
  protected void setupForActiveHallPass() {
    // Same main-thread check as above; when posted, the caller cannot rely on the active-pass
    // layout being set when this returns.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setupForActiveHallPass();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.setupForActiveHallPass();
        }

      }
      , 0);
    }
  }

  @Override
  protected void setupForIssue() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      // Same main-thread check; a background caller continues before the issue screen is set up.
      super.setupForIssue();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.setupForIssue();
        }

      }
      , 0);
    }
  }

  @Override
  protected void studentIdCardDone() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.studentIdCardDone();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.studentIdCardDone();
        }

      }
      , 0);
    }
  }

  @Override
  protected void resetIssueScreen() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      // Same main-thread check; when posted, the reset runs after the calling task has moved on.
      super.resetIssueScreen();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.resetIssueScreen();
        }

      }
      , 0);
    }
  }

  @Override
  protected void getTeachersDone() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.getTeachersDone();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.getTeachersDone();
        }

      }
      , 0);
    }
  }

  @Override
  protected void getReasonsDone() {
    // Same main-thread check; the superclass body always ends up on the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.getReasonsDone();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.getReasonsDone();
        }

      }
      , 0);
    }
  }

  @Override
  protected void showSelectStudentDialog() {
    // Same main-thread check, so the dialog is always shown from the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showSelectStudentDialog();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.showSelectStudentDialog();
        }

      }
      , 0);
    }
  }

  @Override
  protected void startDownloadingStudentsFromUIThread() {
    // Despite the name, this method can be called from any thread; off the main thread the
    // superclass body is posted there.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startDownloadingStudentsFromUIThread();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.startDownloadingStudentsFromUIThread();
        }

      }
      , 0);
    }
  }

  /**
   * The callback is final so the posted Runnable can capture it; the superclass receives the same
   * Runnable whether it runs now or later.
   */
  @Override
  protected void showTeacherPinDialog(final Runnable onSuccess) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showTeacherPinDialog(onSuccess);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.showTeacherPinDialog(onSuccess);
        }

      }
      , 0);
    }
  }

  @Override
  protected void checkInWithPin(final HallPassCheckInQuery query) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.checkInWithPin(query);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          HallPassFragment_.super.checkInWithPin(query);
        }

      }
      , 0);
    }
  }

  @Override
  protected void tryGetActiveHallPass() {
    // Always queued, even from a background thread: Task takes id "", delay 0 and serial "", so
    // this returns immediately and the superclass body runs on a worker thread. Any Throwable is
    // handed to the default uncaught exception handler on that worker thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HallPassFragment_.super.tryGetActiveHallPass();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void getStudentIdCard() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HallPassFragment_.super.getStudentIdCard();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void getTeachers() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HallPassFragment_.super.getTeachers();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void getReasons() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HallPassFragment_.super.getReasons();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void downloadStudents() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          HallPassFragment_.super.downloadStudents();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Builds HallPassFragment_ instances with an arguments Bundle that the new fragment reads in
   * onCreate.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<HallPassFragment_.FragmentBuilder_, HallPassFragment>
  {


    @Override
    public HallPassFragment build() {
      HallPassFragment_ fragment_ = new HallPassFragment_();
      // The builder's own args Bundle becomes the fragment's arguments, so one builder reused for
      // two fragments gives both the same Bundle.
      fragment_.setArguments(args);
      return fragment_;
    }

    public HallPassFragment_.FragmentBuilder_ title(String title) {
      // Uses the same TITLE_ARG key that injectFragmentArguments_ reads; a null title is stored
      // and later read back as null.
      args.putString(TITLE_ARG, title);
      return this;
    }

  }

}
