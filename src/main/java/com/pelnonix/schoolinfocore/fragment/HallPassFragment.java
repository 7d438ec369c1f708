/*
 * Runs the hall pass screen, which shows either a form for issuing a pass or the active pass with
 * a live countdown. Each resume asks the server for the active pass, then renders one of the two
 * views. With a student ID card stored it uses the card's status call, which also returns pending
 * passes; without a card it looks the pass up by the device's Firebase token. Issuing checks the
 * teacher, reason and duration, may ask for a teacher PIN and a student, then posts the pass.
 * Check-in may confirm or ask for a teacher and PIN, then returns to the issue form. Background
 * methods do the network work and hand off to UI-thread methods, and each of those returns early
 * while the fragment is paused.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.HallPassAdapter;
import com.pelnonix.schoolinfocore.infrastructure.FilteredItemSelectorDialogFactory;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.GenericApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.HallPass;
import com.pelnonix.schoolinfocore.model.dto.HallPassCheckInQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassCreateQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassParamsQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassReason;
import com.pelnonix.schoolinfocore.model.dto.HallPassStatus;
import com.pelnonix.schoolinfocore.model.dto.HallPassStudent;
import com.pelnonix.schoolinfocore.model.dto.HallPassTeacher;
import com.pelnonix.schoolinfocore.model.dto.RemainingHallPasses;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StudentIdCardService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DateTimeUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * AndroidAnnotations builds a subclass named HallPassFragment_ that injects the beans, binds each
 * view field to the view id of the same name, and wires click handlers by method name.
 */
@EFragment
public class HallPassFragment extends SiaFragmentBase {

	@Bean
	protected HallPassAdapter hallPassAdapter;
	@ViewById
	protected LinearLayout issueContainer, reasonContainer, selectTeacherContainer;
	@ViewById
	protected RecyclerView pendingHallPassesListView;
	@ViewById
	protected ImageView studentImage, hallPassImage, hallPassIssuedByImage;
	@ViewById
	protected TextView studentName, remainingHallPassesText, reasonForHallPass, issuedAt, issuedByName, countdown, headerStudentName, hallPassNoPin;
	@ViewById
	protected Button selectTeacherButton, reasonButton, issueButton, checkInButton, hallPassPendingHallPassesButton;
	@ViewById
	protected EditText hallPassDuration;
	@ViewById
	protected TextInputEditText otherReason;
	@ViewById
	protected TextInputLayout otherReasonLayout;
	@ViewById
	protected LinearLayout remainingHallPassesContainer, pendingHallPassesContainer;
	@ViewById
	protected View separatorLine;
	@ViewById
	protected RelativeLayout hallPassDurationCtr;
	@ViewById
	protected TextView pendingHallPassesTitle;
	@ViewById
	protected SiaShadowLayout activeContainer, issueInnerContainer;
	@Bean
	protected ApiClient apiClient;
	@Bean
	protected Toaster toaster;
	@Bean
	protected FilteredItemSelectorDialogFactory dialogFactory;
	@Bean
	protected PreferencesManager preferencesManager;
	@Bean
	protected StudentIdCardService studentIdCardService;
	@Bean
	protected OrganizationManager organizationManager;
	@Bean
	protected FirebaseTokenService firebaseTokenService;
	@Bean
	protected ConfirmDialogService confirmDialogService;
	@Bean
	protected AppThemeService appThemeService;

	/**
	 * Only one timer is kept. setupForActiveHallPass cancels the old timer before making a new
	 * one, and setupForIssue cancels it and sets the field to null.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * A null card decides two things: tryGetActiveHallPass falls back to the token lookup, and the
	 * remaining-pass row is hidden.
	 */
	private StudentIdCard studentIdCard;
	/**
	 * Loaded in the background, with the preferences cache as a fallback. While a list is still
	 * null, its selector cannot be opened: the teacher button stays disabled and the reason click
	 * returns early.
	 */
	protected List<HallPassStudent> students;
	protected List<HallPassTeacher> teachers;
	protected List<HallPassReason> reasons;
	/**
	 * Null means the issue form is shown, and a value means the active-pass view is shown. Issue
	 * success sets it and check-in success clears it.
	 */
	private HallPass currentHallPass;
	/**
	 * Set only on the card path after a successful response. Its pending list drives the pending
	 * container and the pending button.
	 */
	private HallPassStatus currentHallPassStatus;
	/**
	 * The dialogs are kept in fields so the item-click lambdas can dismiss the dialog they belong
	 * to.
	 */
	private AlertDialog teacherSelectorDialog;
	private AlertDialog studentSelectorDialog;
	private AlertDialog reasonSelectorDialog;
	/**
	 * Set by the timer's onFinish. While it is true, check-in skips the confirmation dialog.
	 */
	private boolean hallPassExpired = false;
	/**
	 * Set while a check-in request is in flight, so repeated taps are ignored.
	 */
	private boolean checkInInProgress = false;
	private HallPassTeacher selectedTeacher;
	private HallPassReason selectedReason;
	/**
	 * The PIN typed most recently in showTeacherPinDialog. Issue, student download and check-in
	 * all read it after the dialog callback runs.
	 */
	private String currentPin;
	/**
	 * When this is non-null, issuing uses it directly and never downloads or asks for a student.
	 */
	private Integer selectedStudentId;

	@AfterViews
	protected void afterViewsHallPassFragment() {
		// Stays disabled until getTeachersDone finds a teacher list, either downloaded or cached.
		selectTeacherButton.setEnabled(false);
		// Limits the duration field to two characters, so at most 99 can be entered.
		hallPassDuration.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
		// Get last associated student
		selectedStudentId = preferencesManager.getAssociatedStudentId();

		// Theming here runs once per view creation. setupForIssue tints the input fields again
		// each time the form is shown.
		appThemeService.setTheme(issueInnerContainer);
		appThemeService.setTheme(activeContainer);
		appThemeService.setTextColor(pendingHallPassesTitle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the screen is rebuilt from server state each time the fragment
		// comes back to the foreground.
		tryGetActiveHallPass();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Loads the count asynchronously and does nothing without a card. Both a null body and an
	 * error hide the row and its separator.
	 */
	private void setupRemainingHallPasses() {
		if (studentIdCard == null)
			return;

		// This call uses the card's student id, whereas the status call in tryGetActiveHallPass
		// uses the card's own id.
		apiClient.instance().getRemainingHallPasses(organizationManager.getCurrentOrgId(), studentIdCard.getStudentId())
				.enqueue(new SimpleCallback<RemainingHallPasses>() {
					@Override
					public void success(Response<RemainingHallPasses> response) {
						RemainingHallPasses body = response.body();
						if (body != null)
							onSetupRemainingHallPassesDone(body.getRemainingHallPasses());
						else {
							remainingHallPassesContainer.setVisibility(View.GONE);
							separatorLine.setVisibility(View.GONE);
						}
					}

					@Override
					public void error(Response<?> response, String error, Throwable t) {
						remainingHallPassesContainer.setVisibility(View.GONE);
						separatorLine.setVisibility(View.GONE);
					}
				});
	}

	private void onSetupRemainingHallPassesDone(int remaining) {
		if (paused)
			return;

		// For example, 3 fills the plural format string with 3, and 1 uses the singular text. Zero
		// or any negative count shows the no-passes text.
		if (remaining > 1)
			remainingHallPassesText.setText(String.format(getString(R.string.more_remaining_hallpasses), remaining));
		else if (remaining == 1)
			remainingHallPassesText.setText(R.string.one_remaining_hallpass);
		else
			remainingHallPassesText.setText(R.string.no_hall_passes);

		remainingHallPassesContainer.setVisibility(View.VISIBLE);
		separatorLine.setVisibility(View.VISIBLE);
	}

	@Background
	protected void tryGetActiveHallPass() {
		// The progress indicator shown here is hidden by tryGetActiveHallPassDone. The finally
		// block schedules that method even when the lookup throws.
		ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

		try {
			// With a card, the status endpoint returns both the active pass and the pending
			// passes. Without one, only the active pass is fetched, keyed by the device token.
			studentIdCard = studentIdCardService.getStudentIdCard();
			if (studentIdCard != null) {
				int currentOrgId = organizationManager.getCurrentOrgId();
				Response<HallPassStatus> hallPassStatusResponse = apiClient.instance().getHallPassStatus(currentOrgId, studentIdCard.getId()).execute();
				if (hallPassStatusResponse.isSuccessful())
					currentHallPassStatus = hallPassStatusResponse.body();

				if (currentHallPassStatus != null)
					currentHallPass = currentHallPassStatus.getActiveHallPass();
			} else {
				Response<HallPass> response = apiClient.instance().getActiveHallPass(organizationManager.getCurrentOrgId(), firebaseTokenService.getToken()).execute();
				if (response.isSuccessful())
					currentHallPass = response.body();
			}
		} catch (Exception ex) {
			// Errors are only printed, so the screen then renders from whatever currentHallPass
			// already holds.
			ex.printStackTrace();
		} finally {
			tryGetActiveHallPassDone();
		}
	}

	@UiThread
	protected void tryGetActiveHallPassDone() {
		if (paused)
			return;

		// A missing active pass shows the issue form, and an existing one shows the active-pass
		// view.
		if (currentHallPass == null)
			setupForIssue();
		else
			setupForActiveHallPass();

		ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
	}

	@UiThread
	protected void setupForActiveHallPass() {
		if (paused)
			return;

		if (currentHallPass != null) {
			Utils.hideKeyboard(mainActivity);
			// The end time is the issue time plus the expiration in minutes. Example: issued
			// 10:00:00 with expiration 15 gives an end of 10:15:00; with a server time of
			// 10:05:30, mItemLeft is 570000 ms and the countdown starts at 00:09:30. Using the
			// server's time keeps the result independent of the device clock.
			long mItemEnd = currentHallPass.getIssuedAt().getMillis() + currentHallPass.getExpiration() * 60 * 1000;
			long mItemLeft = mItemEnd - currentHallPass.getSystemTime().getMillis();

			// The previous timer is cancelled so two timers never write to the same label.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

			// Cleared so a newly issued pass is not treated as expired by check-in.
			hallPassExpired = false;

			countDownTimer = new CountDownTimer(mItemLeft, 1000) {
				public void onTick(long millisUntilFinished) {
					// A tick can arrive when the view field is null, so the label update is
					// skipped then.
					if (countdown == null)
						return;

					String text = remainingTimeFromMillis(millisUntilFinished);
					countdown.setText(text);
				}

				// The flag is set before the view check, so check-in behaves correctly without a
				// view. A pass already past its end finishes at once and shows Expired.
				public void onFinish() {
					hallPassExpired = true;
					if (countdown == null)
						return;

					countdown.setText(R.string.Expired);
				}
			};

			// Refreshes the teacher list that the check-in teacher selector needs.
			getTeachers();

			countDownTimer.start();

			issuedAt.setText(Utils.commonDateFormat(DateTimeUtils.convertServerTimeToLocal(currentHallPass.getIssuedAt())));
			studentName.setText(currentHallPass.getIssuedToName());
			reasonForHallPass.setText(currentHallPass.getReasonString());
			// Lets long reason text scroll inside its fixed-size view.
			reasonForHallPass.setMovementMethod(new ScrollingMovementMethod());
			issuedByName.setText(currentHallPass.getIssuedByName());

			// INVISIBLE hides the button but keeps its layout space. Pending passes exist only on
			// the card path.
			if (currentHallPassStatus != null && currentHallPassStatus.getPendingHallPasses().size() > 0)
				hallPassPendingHallPassesButton.setVisibility(View.VISIBLE);
			else
				hallPassPendingHallPassesButton.setVisibility(View.INVISIBLE);

			issueContainer.setVisibility(View.GONE);
			activeContainer.setVisibility(View.VISIBLE);

			SiaGlide.load(mainActivity, hallPassImage, currentHallPass.getIssuedToImageUrl(), null, false, false, true, true, null, null,
					R.drawable.user);
			// An empty issuer image URL sets the default user drawable as the background instead
			// of loading an image.
			if (StringUtils.isNullOrEmpty(currentHallPass.getIssuedByImageUrl())) {
				hallPassIssuedByImage.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.user));
			} else {
				SiaGlide.load(mainActivity, hallPassIssuedByImage, currentHallPass.getIssuedByImageUrl(), null, false, false, true, true, null,
						null, R.drawable.user);
			}
		}
	}

	/**
	 * Example: 3725000 ms is 3725 s, giving seconds 5, minutes 62 % 60 = 2 and hours 1, so the
	 * text is "01:02:05". Hours wrap at 24, so 25 hours shows as 01.
	 */
	private String remainingTimeFromMillis(long millisUntilFinished) {
		String text = "";
		int seconds = (int) (millisUntilFinished / 1000) % 60;
		int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
		int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

		text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		return text;
	}

	@UiThread
	protected void setupForIssue() {
		if (paused) {
			return;
		}

		// The timer is stopped so it no longer writes into the hidden active-pass view.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		AppTheme theme = appThemeService.getCurrentAppTheme();

		if (separatorLine != null) {
			separatorLine.setBackgroundColor(theme.getNavbarColor());
		}

		// Tints the underlines of the duration and other-reason fields, and the hint color, with
		// the theme's text color.
		ColorStateList colorStateList = ColorStateList.valueOf(appThemeService.getCurrentAppTheme().getTextColor());
		ViewCompat.setBackgroundTintList(hallPassDuration, colorStateList);
		ViewCompat.setBackgroundTintList(otherReason, colorStateList);
		otherReasonLayout.setDefaultHintTextColor(colorStateList);

		// The form's controls become visible only after the card is read again in the background
		// and studentIdCardDone runs.
		getStudentIdCard();
	}

	@Background
	protected void getStudentIdCard() {
		// Reads the card again so this path, which is also reached after a check-in, has a current
		// value.
		studentIdCard = studentIdCardService.getStudentIdCard();

		studentIdCardDone();
	}

	@UiThread
	protected void studentIdCardDone() {
		if (paused)
			return;

		if (studentIdCard != null) {
			setupRemainingHallPasses();
		} else {
			// If either view is null, the method returns before any of the form is shown.
			if (remainingHallPassesContainer == null)
				return;

			if (separatorLine == null)
				return;

			separatorLine.setVisibility(View.GONE);
			remainingHallPassesContainer.setVisibility(View.GONE);
		}

		// Every control of the issue form is shown, and the active-pass view is hidden.
		issueButton.setEnabled(true);
		selectTeacherContainer.setVisibility(View.VISIBLE);
		reasonContainer.setVisibility(View.VISIBLE);
		otherReason.setVisibility(View.VISIBLE);
		hallPassDurationCtr.setVisibility(View.VISIBLE);
		issueButton.setVisibility(View.VISIBLE);

		activeContainer.setVisibility(View.GONE);
		issueContainer.setVisibility(View.VISIBLE);

		// Pending passes are listed in place here, while the active-pass view only offers a button
		// that opens them.
		if (currentHallPassStatus != null && currentHallPassStatus.getPendingHallPasses().size() > 0) {
			pendingHallPassesContainer.setVisibility(View.VISIBLE);
			hallPassAdapter.initAdapter(pendingHallPassesListView);
			hallPassAdapter.setItems(currentHallPassStatus.getPendingHallPasses());
		} else {
			pendingHallPassesContainer.setVisibility(View.GONE);
		}

		if (studentIdCard != null) {
			SiaGlide.load(mainActivity, studentImage, studentIdCard.getImageUrl());
			headerStudentName.setText(String.format("%s %s", studentIdCard.getFirstName(), studentIdCard.getLastName()));
		} else {
			studentImage.setVisibility(View.GONE);
		}

		// Both lists are reloaded each time the form is shown. Their done callbacks enable the
		// buttons.
		getTeachers();
		getReasons();
	}

	/**
	 * Used after a successful check-in to clear the teacher, reason and text fields, and to
	 * restore the associated student from preferences.
	 */
	@UiThread
	protected void resetIssueScreen() {
		if (paused)
			return;

		selectTeacherButton.setText(mainActivity.getString(R.string.Select_Teacher));
		selectedTeacher = null;

		reasonButton.setText(mainActivity.getString(R.string.Select_Reason));
		selectedReason = null;
		hallPassExpired = false;

		otherReason.setText("");
		hallPassDuration.setText("");

		selectedStudentId = preferencesManager.getAssociatedStudentId();
	}

	@Click
	protected void hallPassSelectTeacherClick() {
		// The teacher list is non-null here because the button is enabled only after
		// getTeachersDone. A pick stores the teacher and updates the label.
		teacherSelectorDialog = dialogFactory.<HallPassTeacher>getBuilder(getString(R.string.select_teacher), null, teachers,
				(parent, view, position, id) -> {
					HallPassTeacher teacher = (HallPassTeacher) parent.getAdapter().getItem(position);

					if (teacher != null) {
						selectedTeacher = teacher;
						teacherSelected();
					}

					teacherSelectorDialog.dismiss();
				}).show();
	}

	private void teacherSelected() {
		if (selectedTeacher == null)
			return;

		selectTeacherButton.setText(selectedTeacher.getFullName());

		// When the organization requires a PIN to issue, the no-PIN warning appears for teachers
		// without one. hallPassIssueClick also blocks that case.
		if (organizationManager.getAppSettings().getHallPassSettings().isIssueRequiresPin()) {
			if (selectedTeacher.isHasPin()) {
				hallPassNoPin.setVisibility(View.GONE);
			} else {
				hallPassNoPin.setVisibility(View.VISIBLE);
			}
		} else {
			hallPassNoPin.setVisibility(View.GONE);
		}
	}

	@Background
	protected void getTeachers() {
		try {
			// On success the existing list is cleared and refilled, skipping blank names. It is
			// sorted by full name and cached per organization.
			Response<List<HallPassTeacher>> response = apiClient.instance().getHallPassTeachers(organizationManager.getCurrentOrgId()).execute();
			if (response.isSuccessful()) {
				if (teachers != null)
					teachers.clear();
				else
					teachers = new ArrayList<>();

				for (HallPassTeacher teacher : response.body()) {
					if (StringUtils.isNullOrWhiteSpace(teacher.getFullName()))
						continue;
					teachers.add(teacher);
				}

				Collections.sort(teachers, (lhs, rhs) -> lhs.getFullName().compareTo(rhs.getFullName()));

				preferencesManager.setHallPassTeachers(organizationManager.getCurrentOrgId(), teachers);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The cache is used only when no list was ever loaded. After an earlier successful load, a
		// failure keeps the old list.
		if (teachers == null)
			teachers = preferencesManager.getHallPassTeachers(organizationManager.getCurrentOrgId());

		getTeachersDone();
	}

	@UiThread
	protected void getTeachersDone() {
		if (paused)
			return;

		if (teachers != null && selectTeacherButton != null)
			selectTeacherButton.setEnabled(true);
	}

	@Background
	protected void getReasons() {
		try {
			// The downloaded list replaces the old one, is sorted by reason text and is cached per
			// organization.
			Response<List<HallPassReason>> response = apiClient.instance().getHallPassReasons(organizationManager.getCurrentOrgId()).execute();
			if (response.isSuccessful()) {
				reasons = response.body();
				if (reasons != null) {
					Collections.sort(reasons, (lhs, rhs) -> lhs.getReason().compareTo(rhs.getReason()));
					preferencesManager.setHallPassReasons(organizationManager.getCurrentOrgId(), reasons);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Falls back to the cache when nothing was loaded or the body was null.
		if (reasons == null)
			reasons = preferencesManager.getHallPassReasons(organizationManager.getCurrentOrgId());

		getReasonsDone();
	}

	@UiThread
	protected void getReasonsDone() {
		if (paused)
			return;

		if (reasons != null && reasonButton != null)
			reasonButton.setEnabled(true);
	}

	/**
	 * Marked UiThread because downloadStudents calls it from a background thread.
	 */
	@UiThread
	protected void showSelectStudentDialog() {
		if (paused)
			return;

		if (students == null)
			return;

		studentSelectorDialog = dialogFactory.<HallPassStudent>getBuilder(getString(R.string.Select_Student), null, students,
				(parent, view, position, id) -> {

					HallPassStudent student = (HallPassStudent) parent.getAdapter().getItem(position);

					if (student != null) {
						selectedStudentId = student.getStudentId();
						studentSelected();
					}

					studentSelectorDialog.dismiss();
				}).show();
	}

	/**
	 * Builds the issue request from the current form state: the last PIN (null if no PIN dialog
	 * ran), the teacher contact, the device token, the duration, the free-text reason, the
	 * optional reason id and the student. hallPassIssueClick has already checked the teacher and
	 * the duration.
	 */
	private void studentSelected() {
		HallPassCreateQuery query = new HallPassCreateQuery();
		query.setPin(currentPin);
		query.setContactId(selectedTeacher.getContactId());
		query.setDeviceId(firebaseTokenService.getToken());
		query.setExpires(Integer.valueOf(hallPassDuration.getText().toString()));
		query.setOtherReason(otherReason.getText().toString());
		if (selectedReason != null)
			query.setReasonId(selectedReason.getReasonId());
		query.setStudentId(selectedStudentId);

		issueHallPass(query);
	}

	/**
	 * Hands the click and PIN callbacks off to the background download.
	 */
	@UiThread
	protected void startDownloadingStudentsFromUIThread() {
		downloadStudents();
	}

	/**
	 * Asks for the students that the selected teacher, with the entered PIN, can issue passes to.
	 */
	@Background
	protected void downloadStudents() {
		ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

		try {
			HallPassParamsQuery hallPassQueryParams = new HallPassParamsQuery();
			hallPassQueryParams.setPin(currentPin);
			hallPassQueryParams.setContactId(selectedTeacher.getContactId());
			Response<GenericApiOperationResult<List<HallPassStudent>>> studentsResponse = apiClient.instance()
					.getHallPassStudents(organizationManager.getCurrentOrgId(), hallPassQueryParams).execute();

			GenericApiOperationResult<List<HallPassStudent>> body = studentsResponse.body();
			// A null body throws here and is caught, which shows the generic error toast.
			if (body.isSuccess()) {
				students = body.getResult();
				if (students != null) {
					Collections.sort(students, (lhs, rhs) -> lhs.getFullName().compareTo(rhs.getFullName()));
					preferencesManager.setHallPassStudents(organizationManager.getCurrentOrgId(), students);
				}
			} else {
				// An unsuccessful result falls back to the cached students. The picker still opens
				// when the cache is not empty, and the server message appears only when there is
				// nothing to pick.
				students = preferencesManager.getHallPassStudents(organizationManager.getCurrentOrgId());
			}

			if (students != null && students.size() > 0) {
				showSelectStudentDialog();
			} else {
				if (!body.isSuccess())
					toaster.showToast(body.getMessage());
			}
		} catch (Exception ex) {
			toaster.showToast(R.string.something_went_wrong_try_again);
		} finally {
			ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
		}
	}

	@Click
	protected void hallPassReasonClick() {
		// Ignored until the reasons are loaded.
		if (reasons == null)
			return;

		reasonSelectorDialog = dialogFactory.<HallPassReason>getBuilder(getString(R.string.select_reason), null, reasons,
				(parent, view, position, id) -> {

					HallPassReason reason = (HallPassReason) parent.getAdapter().getItem(position);

					if (reason != null) {
						selectedReason = reason;
						reasonSelected();
					}

					reasonSelectorDialog.dismiss();
				}).show();
	}

	private void reasonSelected() {
		reasonButton.setText(selectedReason.getReason());
	}

	@Click
	protected void hallPassIssueClick() {
		// Checks run in order: teacher, teacher PIN availability, a reason from the list or free
		// text, then duration. The first failure shows its toast and stops.
		if (selectedTeacher == null) {
			toaster.showToast(R.string.select_teacher);
			return;
		}

		if (organizationManager.getAppSettings().getHallPassSettings().isIssueRequiresPin()
				&& !selectedTeacher.isHasPin()) {
			toaster.showToast(R.string.Hall_Pass_No_Pin);
			return;
		}

		if (selectedReason == null && StringUtils.isNullOrEmpty(otherReason.getText())) {
			toaster.showToast(R.string.select_reason);
			return;
		}

		if (StringUtils.isNullOrEmpty(hallPassDuration.getText())) {
			toaster.showToast(R.string.add_duration);
			return;
		}

		if (organizationManager.getAppSettings().getHallPassSettings().isIssueRequiresPin()) {
			// With a PIN required, the student step waits until a non-empty PIN is entered.
			showTeacherPinDialog(() -> {
				if (selectedStudentId != null) {
					studentSelected();
				} else {
					startDownloadingStudentsFromUIThread();
				}
			});
		} else {
			if (selectedStudentId != null) {
				studentSelected();
			} else {
				startDownloadingStudentsFromUIThread();
			}
		}
	}

	/**
	 * Shared by issue and check-in. The positive button stores the trimmed input in currentPin
	 * before running the callback. An empty PIN shows a toast, and the dialog closes without
	 * running the callback.
	 */
	protected void showTeacherPinDialog(final Runnable callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle(R.string.Teacher_Pin);
		builder.setCancelable(false);

		final EditText input = new EditText(mainActivity);
		// Numeric password input, limited to 16 characters and masked on screen.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());

		FrameLayout container = new FrameLayout(mainActivity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Converts a 10 dp margin to pixels for the top, left and right of the input.
		params.topMargin = params.leftMargin = params.rightMargin = DisplayUtils.dpToPx(10, mainActivity);
		input.setLayoutParams(params);
		container.addView(input);
		builder.setView(container);

		builder.setPositiveButton(R.string.Ok, (dialog, id) -> {
			currentPin = input.getText().toString().trim();
			if (StringUtils.isNullOrEmpty(currentPin)) {
				toaster.showToast(R.string.wrong_pin_format);
				return;
			}

			callback.run();
		});
		builder.setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel());

		AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
		if (window != null)
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		input.requestFocus();
	}

	/**
	 * Posts the request asynchronously. Network errors show a generic toast, and a null body is
	 * ignored in issueHallPassDone.
	 */
	private void issueHallPass(HallPassCreateQuery hallPassCreateQuery) {
		apiClient.instance().issueHallPass(organizationManager.getCurrentOrgId(), hallPassCreateQuery)
				.enqueue(new SimpleCallback<GenericApiOperationResult<HallPass>>() {
					@Override
					public void success(Response<GenericApiOperationResult<HallPass>> response) {
						issueHallPassDone(response.body());
					}

					@Override
					public void error(Response<?> response, String error, Throwable t) {
						toaster.showToast(R.string.something_went_wrong_try_again);
					}
				});
	}

	private void issueHallPassDone(GenericApiOperationResult<HallPass> response) {
		if (paused)
			return;

		if (response == null)
			return;

		// On success the returned pass becomes current and the active view is shown. Otherwise the
		// server's message is shown.
		if (response.isSuccess()) {
			currentHallPass = response.getResult();
			setupForActiveHallPass();
		} else {
			toaster.showToast(response.getMessage());
		}
	}

	@Click
	protected void hallPassCheckInClick() {
		if (currentHallPass == null)
			return;

		// Drops taps while an earlier check-in request is still pending.
		if (checkInInProgress)
			return;

		final HallPassCheckInQuery hallPassCheckInQuery = new HallPassCheckInQuery();

		hallPassCheckInQuery.setDeviceId(firebaseTokenService.getToken());
		hallPassCheckInQuery.setHallPassId(currentHallPass.getHallPassId());

		// Four paths: whether a PIN is required, crossed with whether the pass has expired. An
		// expired pass skips the "will end this pass" confirmation.
		if (organizationManager.getAppSettings().getHallPassSettings().isCheckinRequiresPin()) {
			if (hallPassExpired) {
				checkInWithPin(hallPassCheckInQuery);
			} else {
				confirmDialogService.showConfirmDialog(mainActivity, R.string.Checking_in_will_end_this_Hall_Pass, R.string.Check_In, () -> {
					checkInWithPin(hallPassCheckInQuery);
				});
			}
		} else {
			if (hallPassExpired) {
				checkIn(hallPassCheckInQuery);
			} else {
				confirmDialogService.showConfirmDialog(mainActivity, R.string.Checking_in_will_end_this_Hall_Pass, R.string.Check_In, () -> {
					checkIn(hallPassCheckInQuery);
				});
			}
		}
	}

	@UiThread
	protected void checkInWithPin(final HallPassCheckInQuery hallPassCheckInQuery) {
		// The issuer's name is passed to the dialog builder. Picking a teacher without a PIN shows
		// a toast and leaves the dialog open, so another teacher can be chosen.
		teacherSelectorDialog = dialogFactory.<HallPassTeacher>getBuilder(getString(R.string.select_teacher), currentHallPass.getIssuedByName(),
				teachers,
				(parent, view, position, id) -> {
					HallPassTeacher teacher = (HallPassTeacher) parent.getAdapter().getItem(position);

					if (teacher != null) {
						if (teacher.isHasPin()) {
							// The teacher and the PIN are added to the query only after a
							// non-empty PIN is entered.
							showTeacherPinDialog(() -> {
								hallPassCheckInQuery.setTeacherContactId(teacher.getContactId());
								hallPassCheckInQuery.setTeacherPin(currentPin);
								checkIn(hallPassCheckInQuery);
							});
							teacherSelectorDialog.dismiss();
						} else {
							toaster.showToast(R.string.Hall_Pass_No_Pin);
						}
					}
				}).show();
	}

	@Click
	protected void pendingHallPassesClick() {
		// Does nothing when there is no status or its pending list is empty.
		if (currentHallPassStatus == null || currentHallPassStatus.getPendingHallPasses().size() == 0)
			return;

		PendingHallPassesFragment passesFragment = PendingHallPassesFragment_.builder().title(getString(R.string.pending_hall_passes)).build();
		passesFragment.setHallPasses(currentHallPassStatus.getPendingHallPasses());
		mainActivity.openFragment(passesFragment, true);
	}

	private void checkIn(final HallPassCheckInQuery hallPassCheckInQuery) {
		// Set before the request and cleared in error or in checkInDone. That keeps
		// hallPassCheckInClick from sending a second request.
		checkInInProgress = true;

		apiClient.instance().checkInHallPass(organizationManager.getCurrentOrgId(), hallPassCheckInQuery)
				.enqueue(new SimpleCallback<ApiOperationResult>() {
					@Override
					public void success(Response<ApiOperationResult> response) {
						checkInDone(response.body());
					}

					@Override
					public void error(Response<?> response, String error, Throwable t) {
						checkInInProgress = false;
						toaster.showToast(R.string.something_went_wrong_try_again);
					}
				});
	}

	private void checkInDone(ApiOperationResult response) {
		// Cleared before the paused check so the flag never stays set after a response.
		checkInInProgress = false;

		if (paused)
			return;

		if (response == null)
			return;

		if (response.isSuccess()) {
			// Success clears the pass, returns to the issue form and resets the selections and
			// fields.
			currentHallPass = null;
			toaster.showToast(R.string.You_have_checked_in_successfully);
			selectedStudentId = preferencesManager.getAssociatedStudentId();
			setupForIssue();
			resetIssueScreen();
		} else {
			toaster.showToast(response.getMessage());
		}
	}
}
