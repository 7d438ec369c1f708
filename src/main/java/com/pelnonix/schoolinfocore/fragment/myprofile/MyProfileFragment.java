/*
 * Shows and edits the signed-in user's profile for the current organization: user name with
 * email-confirmation state, first and last name, photo, role, plus password change,
 * confirmation-email resend and logout. The model must be supplied through setUserProfileModel
 * before myProfileAfterViews runs, because setupProfileView fills every view from it. A photo
 * change is a multi-step flow shared through fields: the photo button either asks for storage
 * permission or opens the picker, onActivityResult loads the picked image into the crop view and
 * sets cropMode, and a second press crops asynchronously. The crop listener stores the bitmap and
 * submits the profile, and updateProfile then sends it as a multipart upload with the names. Each
 * server call re-enables its button and hides the progress indicator on failure.
 */
package com.pelnonix.schoolinfocore.fragment.myprofile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.LogoutEvent;
import com.pelnonix.schoolinfocore.fragment.SiaFragmentBase;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.AppLogout;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserProfileModel;
import com.pelnonix.schoolinfocore.model.dto.v2.ConnectedOrganizationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.SendConfirmationEmail;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.RoleUpdateResult;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.runnable.RoleSelectedRunnable;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RoleService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;
import com.pelnonix.schoolinfocore.view.ChangePasswordDialogContentView;
import com.pelnonix.schoolinfocore.view.ChangePasswordDialogContentView_;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class MyProfileFragment extends SiaFragmentBase {

    /**
     * Request codes tell the picker result in onActivityResult apart from the permission answer in
     * onRequestPermissionsResult.
     */
    private static final int IMAGE_PICKER_RESULT_CODE = 100;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 200;

    protected ApiClient apiClient;
    protected AppThemeService appThemeService;
    protected Toaster toaster;
    protected UserProfileService userProfileService;
    protected FirebaseTokenService firebaseTokenService;
    protected DeploymentConfiguration deploymentConfiguration;
    protected OrganizationManager organizationManager;
    protected RoleService roleService;
    protected NetworkCheckerService networkCheckerService;
    protected ConfirmDialogService confirmDialogService;
    protected UrlService urlService;
    protected ContentRepository contentRepository;
	protected RoleSelectorDialogFactory roleSelectorDialogFactory;
	protected PreferencesManager preferencesManager;
	/**
	 * Set in onActivityResult when an image is picked; updateProfile uses the path's last segment
	 * as the upload file name and the URI to look up the MIME type.
	 */
	private String selectedImagePath;
	private Uri selectedImageUri;
	/**
	 * Bitmap produced by the crop view; once set, every later updateProfile call attaches it as
	 * the photo part.
	 */
	private Bitmap croppedPhoto;
	/**
	 * Role currently shown on the role button, taken from the connected organization in
	 * setupProfileView or from the selector dialog; it is passed to the dialog to preselect an
	 * entry.
	 */
	private AppRole selectedAppRole;
	/**
	 * Built lazily on the first role-button click and reused afterwards.
	 */
	private MaterialDialog roleSelectorDialog;
    protected AppSettingsService appSettingsService;

	/**
	 * Read by setupProfileView, generateIcon and logout, so it must be non-null before the views
	 * are set up.
	 */
	private UserProfileModel userProfileModel;

    /**
     * True from a successful image pick until the crop completes; it switches the photo button
     * from opening the picker to cropping.
     */
    private boolean cropMode;
    
    protected SiaShadowLayout myProfileContainer;
    protected TextView userName;
    protected ImageView photoView;
    protected CropImageView photoCropView;
    protected TextInputEditText firstNameEditor;
    protected TextInputLayout firstNameInputLayout;
    protected TextInputEditText lastNameEditor;
    protected TextInputLayout lastNameInputLayout;
    protected Button choosePhotoButton;
    protected Button updateButton;
    protected Button logOutButton;
	protected Button resendConfirmEmailButton;
    protected Button roleButton;
    protected Button changePassword;

	public void setUserProfileModel(UserProfileModel userProfileModel) {
		this.userProfileModel = userProfileModel;
	}

	/**
	 * The first click builds and shows the dialog through the factory. Later clicks only re-sync
	 * the selected index with selectedAppRole before showing it again, since the role may have
	 * changed since it was built. Clicks while it is already showing do nothing.
	 */
	protected void onRoleButtonClick() {
		if (roleSelectorDialog == null) {
			roleSelectorDialog = roleSelectorDialogFactory.showRoleSelectorDialog(
					mainActivity,
					organizationManager.getCurrentOrgId(),
					selectedAppRole,
					true,
					true,
					new RoleSelectedRunnable() {
						@Override
						public void run() {
							// The runnable's getAppRole is the role chosen in the dialog; the
							// button text is updated and the dialog closed before the role change
							// is applied.
							selectedAppRole = getAppRole();
							roleButton.setText(selectedAppRole.getName());
							roleSelectorDialog.dismiss();
							updateRole(selectedAppRole);
						}
					});
		}
		else if (!roleSelectorDialog.isShowing()) {
			roleSelectorDialog.setSelectedIndex(roleSelectorDialogFactory.getIndexOfAppRole(
					organizationManager.getCurrentOrgId(),
					selectedAppRole));
			roleSelectorDialog.show();
		}
	}

    protected void onChoseProfilePhotoButtonClick() {
        if (cropMode) {
            // Returns at once; the bitmap arrives in the OnCropImageCompleteListener set in
            // setupProfileView.
            photoCropView.getCroppedImageAsync();
        }
        else {
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back in onRequestPermissionsResult, which opens the picker only
                // when access was granted.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                openImagePicker();
            }
        }
    }

	protected void onSendConfirmationEmailClick() {
        // Disabled while the request is in flight so it cannot be sent twice; both callbacks
        // re-enable it.
        resendConfirmEmailButton.setEnabled(false);
        SendConfirmationEmail sendConfirmationEmail = new SendConfirmationEmail(organizationManager.getCurrentOrgId(), userProfileService.getUserId());
        apiClient.instance().sendConfirmationEmail(sendConfirmationEmail).enqueue(new SimpleCallback<ApiOperationResult>() {
            @Override
            public void success(Response<ApiOperationResult> response) {
                resendConfirmEmailButton.setEnabled(true);
                toaster.showToast(R.string.confirmation_email_sent_msg);
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                resendConfirmEmailButton.setEnabled(true);
                toaster.showToast(R.string.something_went_wrong_try_again);
            }
        });
    }

    /**
     * Nothing happens for a null role or one whose id equals the role stored in preferences for
     * the current organization. A failed update shows the service's error message. A successful
     * update that reports a change disables buttons and reloads the app. A successful update
     * without a change does nothing further.
     */
    protected void updateRole(AppRole appRole) {
        if (appRole == null) {
            return;
        }
        if (preferencesManager.getCurrentRoleId(organizationManager.getCurrentOrgId()) == appRole.getId()){
            return;
        }
        RoleUpdateResult roleUpdateResult = roleService.updateRole(appRole, organizationManager.getCurrentOrgId());
        if (!roleUpdateResult.isSuccess()) {
            toaster.showToast(roleUpdateResult.getErrorMessage());
        }
        else if (roleUpdateResult.isChanged()){
            // Stops further role or password actions from starting while the app reloads.
            disableButtons();
            mainActivity.reloadApp(true);
        }
    }

    protected void disableButtons() {
        roleButton.setEnabled(false);
        changePassword.setEnabled(false);
    }

    /**
     * Applies the theme to the container before filling the views, so setupProfileView's tints use
     * the current theme.
     */
    protected void myProfileAfterViews() {
        appThemeService.setTheme(myProfileContainer);

        setupProfileView(userProfileModel);
    }

    protected void setupProfileView(final UserProfileModel userProfileModel) {
        // Skipped while paused, so a late call does not touch the views; the progress hide at the
        // end is skipped too.
        if (paused) {
            return;
        }
        final AppUserProfileModel profile = userProfileModel.getAppProfile();
        Integer roleId = userProfileModel.getRoleId(organizationManager.getCurrentOrgId());
        // Verification counts as required only when the user has a role in this organization and
        // the auth options demand it for that role id.
        boolean isEmailVerificationRequired = (roleId != null && organizationManager.getAppSettings().getAuthOptions().isEmailVerificationRequired(roleId));
        if (isEmailVerificationRequired && !userProfileModel.isEmailVerified()){
            // For example, user name "jdoe" is shown as "jdoe (not confirmed)" and the resend
            // button appears.
            userName.setText(String.format("%s (%s)", userProfileModel.getUserName(), "not confirmed"));
            resendConfirmEmailButton.setVisibility(View.VISIBLE);
        }
        else {
            userName.setText(userProfileModel.getUserName());
            resendConfirmEmailButton.setVisibility(View.GONE);
        }

        // When the profile forbids changes, the name editors are disabled and the photo button is
        // hidden.
        boolean profileIsEditable = !profile.isForbidChanges();

        firstNameEditor.setText(profile.getFirstName());
        firstNameEditor.setEnabled(profileIsEditable);
        lastNameEditor.setText(profile.getLastName());
        lastNameEditor.setEnabled(profileIsEditable);
        choosePhotoButton.setVisibility(profileIsEditable ? View.VISIBLE : View.GONE);

        // Underlines and hint colors of both name fields use the theme's text color.
        ColorStateList tintColors = ColorStateList.valueOf(appThemeService.getCurrentAppTheme().getTextColor());
        ViewCompat.setBackgroundTintList(firstNameEditor, tintColors);
        ViewCompat.setBackgroundTintList(lastNameEditor, tintColors);

        firstNameInputLayout.setDefaultHintTextColor(tintColors);
        lastNameInputLayout.setDefaultHintTextColor(tintColors);

        ConnectedOrganizationModel connectedOrganizationModel = userProfileModel.getConnectedOrganization(organizationManager.getCurrentOrgId());
        // With a connected organization, the button shows its role name and is disabled when role
        // change is forbidden. selectedAppRole is found by matching the role id among all roles;
        // without a match it keeps its previous value.
        if (connectedOrganizationModel != null){
            roleButton.setText(connectedOrganizationModel.getRoleName());
            roleButton.setEnabled(!connectedOrganizationModel.isForbidChangeRole());

            for(AppRole role : organizationManager.getAppSettings().getAuthOptions().getAllRoles()){
                if (role.getId() == connectedOrganizationModel.getRoleId()){
                    selectedAppRole = role;
                    break;
                }
            }

        }
        else {
            // Without a connected organization, the role button simply follows profile
            // editability.
            roleButton.setEnabled(profileIsEditable);
        }

        // The update button is only ever made visible here; otherwise its visibility is whatever
        // the layout gives it.
        if(profileIsEditable) {
            updateButton.setVisibility(View.VISIBLE);
        }

		if (userProfileModel.isDisablePasswordChange()) {
			changePassword.setVisibility(View.GONE);
		} else {
			changePassword.setVisibility(View.VISIBLE);
		}

        logOutButton.setVisibility(View.VISIBLE);

		// Loads the photo circle-cropped at screen width. On failure the initials icon is drawn
		// instead, and returning true tells Glide the failure was handled so it does not apply its
		// own error handling to the target. Returning false on success lets Glide set the image as
		// usual.
		if (!StringUtils.isNullOrEmpty(profile.getPhoto())) {
            GlideApp.with(photoView)
                    .load(SiaGlide.getUrl(mainActivity, urlService.getFileResourceUrl(profile.getPhoto()), true, DisplayUtils.getScreenWidth()))
                    .placeholder(R.drawable.progress_animation)
                    .circleCrop()
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            generateIcon(profile);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(photoView);

            choosePhotoButton.setText(R.string.change_picture);
		} else {
            generateIcon(profile);
		}

        // Oval crop with a fixed aspect ratio matches the circle-cropped display of the photo.
        photoCropView.setFixedAspectRatio(true);
        photoCropView.setCropShape(CropImageView.CropShape.OVAL);
        // After cropping, the listener shows the bitmap as a circle, leaves crop mode and
        // immediately submits the profile. Name validation therefore also gates the photo upload.
        // If it fails, croppedPhoto stays set and goes out with the next successful update.
        photoCropView.setOnCropImageCompleteListener((view, result) -> {

                croppedPhoto = result.getBitmap();
                GlideApp.with(photoView)
                        .load(croppedPhoto)
                        .circleCrop()
                        .into(photoView);

            photoCropView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            choosePhotoButton.setText(R.string.change_picture);
            cropMode = false;

            onUpdateProfileClick(updateButton);
        });

        // Hides the progress indicator, presumably shown while the profile was being loaded.
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
    }

    /**
     * Draws a round 200x200 px initials badge in theme colors. It takes the first letters of first
     * and last name, for example "Anna" and "Berg" give "AB". With both blank it falls back to the
     * first two characters of the user name, so "jdoe" becomes "JD" after upper-casing. It reads
     * the field userProfileModel, not the parameter, for that fallback.
     */
    private void generateIcon(AppUserProfileModel profile){
        String initials = "";
        if (!StringUtils.isNullOrWhiteSpace(profile.getFirstName())){
            initials = profile.getFirstName().substring(0, 1);
        }
        if (!StringUtils.isNullOrWhiteSpace(profile.getLastName())){
            initials += profile.getLastName().substring(0, 1);
        }
        if (initials.equals("")){
            initials = userProfileModel.getUserName().substring(0, 2);
        }
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                    .textColor(appThemeService.getChatMainBackgroundColor())
                    .withBorder(DisplayUtils.dpToPx(1, getContext()), appThemeService.getChatMainBackgroundColor())
                    .toUpperCase()
                    .width(200) // width in px
                    .height(200) // height in px
                    .endConfig()
                .buildRound(initials, appThemeService.getChatTextColor());
        photoView.setImageDrawable(drawable);
    }

    private void updateProfile() {
        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

        // Re-reads the profile from the service; only its user name is sent. If it is missing, the
        // button is re-enabled, an error toast is shown and the progress indicator is hidden.
        UserProfileModel userProfileModel = userProfileService.getUserProfile(false);
        if (userProfileModel == null) {
            updateButton.setEnabled(true);
            toaster.showToast(R.string.something_went_wrong_try_again);
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            return;
        }

		MultipartBody.Part filePart = null;

        // A photo part is built only when a crop exists. The MIME type comes from the content
        // resolver for the picked URI and defaults to image/jpeg. The file name is the path's last
        // segment, for example "/sdcard/DCIM/a.png" gives "a.png", or "profile_picture.jpg" when
        // no path was resolved.
        if (croppedPhoto != null) {
			byte[] imageBytes = ImageUtils.getBytesFromBitmap(croppedPhoto);

			String mimeType = mainActivity.getContentResolver().getType(selectedImageUri);
			RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType != null ? mimeType : "image/jpeg"), imageBytes);
			String imageFileName = selectedImagePath == null ? "profile_picture.jpg" : selectedImagePath.substring(selectedImagePath.lastIndexOf('/') + 1);
			filePart = MultipartBody.Part.createFormData("photo", imageFileName, requestBody);
		}

		// The user name comes from the fetched model, while the names come from what is typed in
		// the editors.
		RequestBody userName = RequestBody.create(MultipartBody.FORM, userProfileModel.getUserName());
        RequestBody firstName = RequestBody.create(MultipartBody.FORM, firstNameEditor.getText().toString());
        RequestBody lastName = RequestBody.create(MultipartBody.FORM, lastNameEditor.getText().toString());

		// filePart stays null when no photo was cropped.
		apiClient.instance().updateAppProfile(userName, firstName, lastName, filePart).enqueue(new SimpleCallback<ApiOperationResult>() {
			@Override
			public void success(Response<ApiOperationResult> response) {
				onUpdateProfileFinished(response.body());
			}

			@Override
			public void error(Response<?> response, String errorMessage, Throwable t) {
				// Guarded because the callback may fire after the views are gone.
				if (updateButton != null) {
					updateButton.setEnabled(true);
				}
				toaster.showToast(R.string.something_went_wrong_try_again);
				ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
			}
		});
    }

	/**
	 * Returns early while paused. Otherwise it re-enables the update button, shows a success or
	 * error toast by the result, and hides the progress indicator.
	 */
	private void onUpdateProfileFinished(ApiOperationResult operationResult) {
        if (paused) {
            return;
        }

		updateButton.setEnabled(true);

		// An empty response body only hides the progress indicator, with no toast.
		if (operationResult == null) {
			ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
			return;
		} else if (operationResult.isSuccess()) {
			toaster.showToast(R.string.profile_update_success);
		} else {
			toaster.showToast(R.string.something_went_wrong_try_again);
		}

        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
    }

    private void openImagePicker() {
		ImageUtils.openImagePicker(this, IMAGE_PICKER_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled: the photo view is swapped for the crop view, the
        // picked image loads asynchronously, and the button turns into a save action.
        if (requestCode == IMAGE_PICKER_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            try {
				selectedImageUri = data.getData();
				selectedImagePath = FileUtils.getPath(mainActivity, selectedImageUri);
                photoView.setVisibility(View.GONE);
                photoCropView.setVisibility(View.VISIBLE);
                photoCropView.setImageUriAsync(selectedImageUri);
                choosePhotoButton.setText(R.string.save_picture);
                cropMode = true;
            } catch (Exception ex) {
                toaster.showToast(R.string.something_went_wrong_try_again);
				selectedImageUri = null;
				selectedImagePath = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because exactly one permission is requested.
        if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        }
    }

    /**
     * Checks the network, then requires a non-empty first name and then last name, stopping at the
     * first empty one and clearing the error once it passes. The pressed button is disabled before
     * updateProfile, and the server callbacks re-enable the update button.
     */
    protected void onUpdateProfileClick(View pressedButton) {
        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        if (firstNameEditor.getText().length() < 1) {
            firstNameEditor.setError(getString(R.string.required));
            return;
        }
        firstNameEditor.setError(null);

        if (lastNameEditor.getText().length() < 1) {
            lastNameEditor.setError(getString(R.string.required));
            return;
        }
        lastNameEditor.setError(null);

        pressedButton.setEnabled(false);

        updateProfile();
    }

    protected void onLogOutButtonClick(View pressedButton) {
        // Logout runs only after the user confirms the dialog.
        confirmDialogService.showConfirmDialog(mainActivity, getString(R.string.log_out_long), getString(R.string.log_out), () -> {
            logout();
        });
    }

    /**
     * Sends a logout request carrying the device type, the Firebase token as device id, the user
     * name, the current organization and the site id. Only a body reporting success posts
     * LogoutEvent for other parts of the app to act on. Any other outcome shows an error,
     * re-enables the logout button and hides the progress indicator.
     */
    private void logout() {
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

        AppLogout appLogout = new AppLogout();
        appLogout.setDeviceType(2);
        appLogout.setDeviceId(firebaseTokenService.getToken());
        appLogout.setUserName(userProfileModel.getUserName());
        appLogout.setOrgId(organizationManager.getCurrentOrgId());
        appLogout.setSiteId(deploymentConfiguration.getSiteId());

        apiClient.instance().logout(appLogout).enqueue(new SimpleCallback<ApiOperationResult>() {
            @Override
            public void success(Response<ApiOperationResult> response) {
                ApiOperationResult apiOperationResult = response.body();
                if (apiOperationResult != null && apiOperationResult.isSuccess()) {
                    Bus.post(new LogoutEvent());
                }
                else {
                    toaster.showToast(R.string.something_went_wrong_try_again);
                    logOutButton.setEnabled(true);
                    ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
                }
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                toaster.showToast(R.string.something_went_wrong_try_again);
                logOutButton.setEnabled(true);
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            }
        });
    }

    /**
     * Requires a network connection, then opens a cancelable dialog with a round edit icon in the
     * navbar colors and the password form as its custom view.
     */
    protected void onChangePasswordButtonClick(View pressedButton) {
        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }
        AppTheme appTheme = organizationManager.getAppTheme();
        Drawable icon = ImageUtils.getRoundIcon(mainActivity, R.drawable.baseline_edit_white_24, 12, appTheme.getNavbarColor(), appTheme.getNavbarTextColor());

        ChangePasswordDialogContentView contentView = ChangePasswordDialogContentView_.build(mainActivity);

        MaterialDialog dialog = new MaterialDialog.Builder(mainActivity)
                .title(R.string.change_password)
                .icon(icon)
                .customView(contentView, true)
                .cancelable(true)
                .build();

        // The content view gets its dialog before it is shown, so the form can act on the dialog
        // it lives in.
        contentView.setDialog(dialog);

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the fade-in in onDestroy: the main background is faded out while this screen
        // is shown and restored when it is destroyed.
        Bus.post(new FadeOutMainBackgroundOpacityEvent());
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        Bus.post(new FadeInMainBackgroundOpacityEvent());
    }
}
