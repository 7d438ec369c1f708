/*
 * Runs a multi-page sign-up wizard inside a view pager and submits the collected data as one
 * registration request. Back and Next buttons move between pages, indices 0 to 5: basic info,
 * address, student info, additional info, password and an invite notice. Optional pages are
 * skipped when the registration options hide all their fields for the selected app role. Next
 * validates the current page before moving. Back and Next share the goTo* methods, whose forward
 * flag picks which way to skip. On the password page, Next gathers every page's values and posts
 * them, and the response's registration type picks the final screen.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.RegisterFragmentAdapter;
import com.pelnonix.schoolinfocore.event.KeyboardVisibilityChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.RegistrationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptionType;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptions;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.AuthSource;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.LoginType;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.view.RegistrationOptionalEmailInfoDialogContentView;
import com.pelnonix.schoolinfocore.view.RegistrationOptionalEmailInfoDialogContentView_;
import com.pelnonix.schoolinfocore.view.SiaViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.pelnonix.schoolinfocore.util.ImageUtils.getRoundIcon;
import static com.pelnonix.schoolinfocore.util.StringUtils.isNullOrEmpty;
import static com.pelnonix.schoolinfocore.util.Utils.hideKeyboard;

/**
 * Login-flow fragment hosting the registration pages; the view fields are bound and the services
 * set by a subclass before registerFragmentAfterViews runs.
 */
public class RegisterFragment extends LoginFragmentBase {
	private RegisterFragmentAdapter adapter;
	private MaterialDialog emailConfirmationDialog;

	protected ApiClient apiClient;
	protected OrganizationManager organizationManager;
	protected FirebaseTokenService firebaseTokenService;
	protected DeploymentConfiguration deploymentConfiguration;
	protected AppThemeService appThemeService;
	protected ConfirmDialogService confirmDialogService;

	protected TextView errorView;
	protected TextView welcomeHeader;
	protected SiaViewPager registerViewPager;
	protected Button nextButton;
	protected Button backButton;
	protected Button skipButton;
	protected RelativeLayout bottomBar;

	/**
	 * Set when a request starts and cleared in both callbacks, so extra taps on Register while
	 * waiting send nothing.
	 */
	private boolean registrationInProgress;

	/**
	 * Page 0 leaves registration; pages 1 to 4 step back with forward=false, so hidden pages are
	 * skipped backward. From page 4 with no additional-info, student or address fields, the chain
	 * ends on basic info.
	 */
	protected void onBackClick() {
		int currentViewPagerItem = registerViewPager.getCurrentItem();
		switch(currentViewPagerItem) {
			case 0:
				loginActivity.goToLogin();
				break;
			case 1:
				goToBasicInfo();
				break;
			case 2:
				goToAddress(false);
				break;
			case 3:
				goToStudentInfo(false);
				break;
			case 4:
				goToAdditionalInfo(false);
				break;
			case 5:
				loginActivity.onBackPressed();
				break;
		}
	}
	/**
	 * Each step moves only if its page validates. From page 0 with no address, student or
	 * additional-info fields for the role, goToAddress(true) falls through goToStudentInfo and
	 * goToAdditionalInfo to the password page.
	 */
	protected void onNextClick() {
		int currentViewPagerItem = registerViewPager.getCurrentItem();
		switch(currentViewPagerItem) {
			case 0:
				if (adapter.getRegisterBasicInfoFragment().validate()) {
					goToAddress(true);
				}
				break;
			case 1:
				if (adapter.getRegisterAddressFragment().validate()) {
					goToStudentInfo(true);
				}
				break;
			case 2:
				if (adapter.getRegisterStudentInfoFragment().validate()) {
					goToAdditionalInfo(true);
				}
				break;
			case 3:
				if (adapter.getRegisterAdditionalInfoFragment().validate()) {
					goToPassword();
				}
				break;
			case 4:
				if (adapter.getRegisterPasswordFragment().validate()) {
					register();
				}
				break;
			// Page 5 is the invite notice, where Next reads "back to login".
			case 5:
				loginActivity.onBackPressed();
				break;
		}
	}
	protected void onSkipClick() {
		// Same condition as showSkipButton in registerFragmentAfterViews, so a hidden skip button
		// can't trigger skipping.
		if (!organizationManager.getAppSettings().getAuthOptions().isCanSkipLogin() && deploymentConfiguration.getLoginType() != LoginType.OPTIONAL)
			return;
		confirmDialogService.showConfirmDialog(loginActivity
				, R.string.skip_registration_confirm_title
				, R.string.skip
				, R.string.cancel
				, () -> loginActivity.onSkipLogin()
				, null);
	}
	/**
	 * Must run after the views are bound; it returns early while paused.
	 */
	protected void registerFragmentAfterViews() {
		if (paused)
			return;
		appThemeService.setLoginButtonTheme(nextButton, true);
		appThemeService.setLoginSecondaryButton(backButton);
		appThemeService.setLoginSecondaryButton(skipButton);
		adapter = new RegisterFragmentAdapter(getChildFragmentManager());
		// Swiping is off so pages change only through the buttons, which run validation first.
		registerViewPager.setSwipeEnabled(false);
		// Keeps pages within six positions of the current one attached, which covers indices 0 to
		// 5. The step fragments keep their input for register() to read.
		registerViewPager.setOffscreenPageLimit(6);
		registerViewPager.setAdapter(adapter);
		String welcomeText = organizationManager.getAppSettings().getAuthOptions().getRegistrationOptions().getWelcomeText();
		if(isNullOrEmpty(welcomeText))
			welcomeHeader.setVisibility(GONE);
		else {
			welcomeHeader.setTextColor(appThemeService.getCurrentAppTheme().getNavbarTextColor());
			welcomeHeader.setText(welcomeText);
			welcomeHeader.setVisibility(VISIBLE);
		}
		boolean showSkipButton = deploymentConfiguration.getLoginType() == LoginType.OPTIONAL || organizationManager.getAppSettings().getAuthOptions().isCanSkipLogin();
		skipButton.setVisibility(showSkipButton ? VISIBLE : GONE);
	}
	/**
	 * Compares the current page first, so texts and header visibility change only on a real move.
	 * The welcome header is shown only on this page, when the options give a welcome text.
	 */
	public void goToBasicInfo() {
		if (registerViewPager.getCurrentItem() != 0) {
			registerViewPager.setCurrentItem(0, false);
			backButton.setText(R.string.login);
			nextButton.setText(R.string.next);
			if (!isNullOrEmpty(organizationManager.getAppSettings().getAuthOptions().getRegistrationOptions().getWelcomeText()))
				welcomeHeader.setVisibility(VISIBLE);
			else
				welcomeHeader.setVisibility(GONE);
		}
	}
	/**
	 * When address can't be shown, forward goes on to student info and backward returns to basic
	 * info.
	 */
	public void goToAddress(boolean forward) {
		if (canGoToAddress()) {
			if (registerViewPager.getCurrentItem() != 1) {
				registerViewPager.setCurrentItem(1, false);
				backButton.setText(R.string.back);
				nextButton.setText(R.string.next);
				welcomeHeader.setVisibility(GONE);
			}
		}
		else if (forward)
			goToStudentInfo(forward);
		else
			goToBasicInfo();
	}
	/**
	 * The keyboard is hidden on entering this page. Backward passes forward=false on to
	 * goToAddress.
	 */
	public void goToStudentInfo(boolean forward) {
		if (canGoToStudentInfo()) {
			if (registerViewPager.getCurrentItem() != 2) {
				registerViewPager.setCurrentItem(2, false);
				backButton.setText(R.string.back);
				nextButton.setText(R.string.next);
				welcomeHeader.setVisibility(GONE);
				hideKeyboard(loginActivity);
			}
		}
		else if (forward)
			goToAdditionalInfo(forward);
		else
			goToAddress(forward);
	}
	/**
	 * The page shows when any of its four optional fields can be shown; otherwise forward goes to
	 * the password page and backward to student info.
	 */
	public void goToAdditionalInfo(boolean forward) {
		if (canGoToAdditionalInfo()) {
			if (registerViewPager.getCurrentItem() != 3) {
				registerViewPager.setCurrentItem(3, false);
				backButton.setText(R.string.back);
				nextButton.setText(R.string.next);
				welcomeHeader.setVisibility(GONE);
			}
		}
		else if (forward)
			goToPassword();
		else
			goToStudentInfo(forward);
	}
	/**
	 * Unconditional last input page; Next is relabelled to Register, and its click calls
	 * register().
	 */
	public void goToPassword() {
		if (registerViewPager.getCurrentItem() != 4) {
			registerViewPager.setCurrentItem(4, false);
			backButton.setText(R.string.back);
			nextButton.setText(R.string.register);
			welcomeHeader.setVisibility(GONE);
		}
	}
	/**
	 * Final page for invite-only results. Back and skip are hidden, leaving Next, which closes the
	 * screen through onBackPressed.
	 */
	public void showInviteInfo() {
		if (registerViewPager.getCurrentItem() != 5) {
			hideKeyboard(loginActivity);
			registerViewPager.setCurrentItem(5, false);
			backButton.setVisibility(GONE);
			skipButton.setVisibility(GONE);
			welcomeHeader.setVisibility(GONE);
			nextButton.setText(R.string.back_to_login);
			nextButton.setVisibility(VISIBLE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Keyboard events arrive only while resumed, between this register and the unregister in
		// onPause.
		Bus.register(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		Bus.unregister(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the confirmation dialog so it doesn't outlive the fragment.
		if (emailConfirmationDialog != null) {
			emailConfirmationDialog.dismiss();
			emailConfirmationDialog = null;
		}
	}
	private void register() {
		if (registrationInProgress)
			return;
		// The error is cleared and progress shown before the flag is set; both callbacks hide
		// progress and reset the flag.
		clearError();
		loginActivity.showProgress();
		registrationInProgress = true;
		RegisterAppUser user = new RegisterAppUser();
		user.setOrgId(organizationManager.getCurrentOrgId());
		user.setSiteId(deploymentConfiguration.getSiteId());
		// The push token serves as the device id.
		user.setDeviceId(firebaseTokenService.getToken());
		// Each page writes its own fields into the shared request object, including pages that
		// were skipped.
		adapter.getRegisterBasicInfoFragment().fillRegistrationParams(user);
		adapter.getRegisterAddressFragment().fillRegistrationParams(user);
		adapter.getRegisterStudentInfoFragment().fillRegistrationParams(user);
		adapter.getRegisterAdditionalInfoFragment().fillRegistrationParams(user);
		adapter.getRegisterPasswordFragment().fillRegistrationParams(user);

		apiClient.instance().register(user)
			.enqueue(new SimpleCallback<RegistrationResult>() {
				@Override
				public void success(Response<RegistrationResult> response) {
					RegistrationResult res = response.body();
					// A missing body is treated like an unsuccessful result.
					if (res != null && res.isSuccess()) {
						clearError();
						// Confirm opens the email dialog with the returned auth data, InviteOnly
						// shows page 5, and Normal logs the user in straight away.
						switch (res.getRegistrationType()) {
							case Confirm:
								showConfirmEmailDialog(response.body().getResult());
								break;
							case InviteOnly:
								showInviteInfo();
								break;
							case Normal:
								showMessage(loginActivity.getString(R.string.registration_completed));
								loginActivity.onLoginSucceeded(response.body().getResult(), AuthSource.SIA);
								break;
						}
					} else {
						String errorText = loginActivity.getString(R.string.something_went_wrong_try_again);
						// The server's message is preferred; the generic text is used only when it
						// is null or empty.
						if (res != null && !isNullOrEmpty(res.getMessage())) {
							errorText = res.getMessage();
						}
						showError(errorText);
					}
					loginActivity.hideProgress();
					registrationInProgress = false;
				}
				// Transport or HTTP failures always show the generic message, whatever the
				// response holds.
				@Override
				public void error(Response<?> response, String content, Throwable throwable) {
					showError(loginActivity.getString(R.string.something_went_wrong_try_again));
					loginActivity.hideProgress();
					registrationInProgress = false;
				}
			});
	}
	/**
	 * The dialog can't be cancelled, so it closes only through its content view, which receives
	 * the dialog, activity and auth data. It is kept in a field so onDestroy can dismiss it.
	 */
	protected void showConfirmEmailDialog(AuthData authData) {
		AppTheme appTheme = organizationManager.getAppTheme();
		Drawable checkIcon = getRoundIcon(loginActivity, R.drawable.baseline_check_white_24, 12, appTheme.getNavbarColor(), appTheme.getNavbarTextColor());
		RegistrationOptionalEmailInfoDialogContentView content = RegistrationOptionalEmailInfoDialogContentView_.build(loginActivity);
		emailConfirmationDialog = new MaterialDialog.Builder(loginActivity)
			.title(R.string.registration_completed)
			.icon(checkIcon)
			.customView(content, true)
			.cancelable(false)
			.build();
		// The content view keeps its own message unless the options give a non-empty one.
		String confirmationNeededMessage = loginActivity.getAuthOptions().getRegistrationOptions().getConfirmationNeededMessage();
		if (!isNullOrEmpty(confirmationNeededMessage))
			content.setMessage(confirmationNeededMessage);
		content.setLoginActivity(loginActivity);
		content.setAuthData(authData);
		content.setDialog(emailConfirmationDialog);
		emailConfirmationDialog.show();
	}
	/**
	 * Does nothing while paused, as flagged by the base class, so no text is set on a view that
	 * isn't on screen.
	 */
	protected void showError(String s) {
		if (paused)
			return;
		errorView.setText(s);
		errorView.setVisibility(VISIBLE);
	}
	protected void clearError() {
		if (paused)
			return;
		errorView.setVisibility(GONE);
		errorView.setText("");
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onKeyboardVisibilityChanged(KeyboardVisibilityChangedEvent event) {
		if (bottomBar == null)
			return;
		bottomBar.setVisibility(event.isVisible() ? GONE : VISIBLE);
	}
	/**
	 * Page visibility depends on the role chosen in the adapter, so the same options can give
	 * different paths for different roles.
	 */
	private boolean canGoToAddress() {
		RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
		int selectedAppRoleId = adapter.getSelectedAppRoleId();
		return registrationOptions.canShowField(RegistrationOptionType.Address, selectedAppRoleId);
	}
	private boolean canGoToStudentInfo() {
		RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
		int selectedAppRoleId = adapter.getSelectedAppRoleId();
		return	registrationOptions.canShowField(RegistrationOptionType.Student, selectedAppRoleId);
	}
	private boolean canGoToAdditionalInfo() {
		RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
		int selectedAppRoleId = adapter.getSelectedAppRoleId();
		return registrationOptions.canShowField(RegistrationOptionType.MaritalStatus, selectedAppRoleId)
			|| registrationOptions.canShowField(RegistrationOptionType.HouseHoldIncome, selectedAppRoleId)
			|| registrationOptions.canShowField(RegistrationOptionType.PreferredLanguage, selectedAppRoleId)
			|| registrationOptions.canShowField(RegistrationOptionType.RegisteredToVote, selectedAppRoleId);
	}
}
