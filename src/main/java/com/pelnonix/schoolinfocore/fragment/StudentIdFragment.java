/*
 * Shows the student ID screen: it either displays the stored card for the device or shows a form
 * that links the device to a student by last name and student ID. Loading goes getStudentIdCard →
 * getStudentIdCardDone → showStudentIdCard or showAssociateForm. Linking and unlinking send
 * asynchronous API calls whose callbacks return through associationDone and disassociationDone.
 * The studentIdCard field is shared state: it is set before the card is drawn and read again by
 * loadBarcode. The paused flag and the nulled view fields keep results that arrive late from
 * touching a screen that is gone.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.StudentBadgeAdapter;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.StudentBadge;
import com.pelnonix.schoolinfocore.model.dto.StudentIdAssociation;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StudentIdCardService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.ContextUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import retrofit2.Response;

public class StudentIdFragment extends SiaFragmentBase {
    protected ApiClient apiClient;
    protected OrganizationManager organizationManager;
    protected FirebaseTokenService firebaseTokenService;
    protected NetworkCheckerService networkCheckerService;
    protected StudentBadgeAdapter studentBadgeAdapter;
    protected AppThemeService appThemeService;
    protected StudentIdCardService studentIdCardService;
    protected PreferencesManager preferencesManager;
    protected Toaster toaster;
    protected ConfirmDialogService confirmDialogService;
    protected SiaShadowLayout studentIdFormContainer;
    protected EditText lastName;
    protected EditText studentIdStudentId;
    protected Button getIdButton;
    protected SiaShadowLayout studentIdContainer;

    protected TextView name;
    protected TextView gradeLabel;
    protected TextView grade;
    protected TextView studentId;
    protected ImageView cardImage;
    protected ImageView barcode;
    protected Button disassociateButton;
    protected com.pelnonix.schoolinfocore.view.SiaListView badgeListView;
    protected ImageView logo;
    /**
     * The card now on screen; it is only set for a non-null result, and loadBarcode reads its
     * barcode data.
     */
    protected StudentIdCard studentIdCard;

    protected void afterInjectStudentIdFragment() {
        // The card load starts at injection time, so it can run before the views below are bound.
        getStudentIdCard();
    }

    protected void afterViewsStudentIdFragment() {
        // Theming needs the bound views, so it runs only after view lookup, unlike the card load.
        appThemeService.setTheme(studentIdFormContainer);
        appThemeService.setTheme(studentIdContainer);
        appThemeService.setTextColor(disassociateButton);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected void getStudentIdCard() {
        // The spinner shown here is always hidden again in getStudentIdCardDone, whichever branch
        // follows.
        mainActivity.showProgress();
        // The service call is synchronous here, and its result goes straight to the completion
        // handler.
        StudentIdCard studentIdCard = studentIdCardService.getStudentIdCard();
        getStudentIdCardDone(studentIdCard);
    }

    protected void getStudentIdCardDone(StudentIdCard studentIdCard) {
        mainActivity.hideProgress();
        // studentIdContainer is null once views are destroyed or before they are bound, so the
        // result is dropped rather than written into missing views; the spinner is still hidden
        // first.
        if (paused || studentIdContainer == null) return;
        if (studentIdCard != null) {
            this.studentIdCard = studentIdCard;
            // A null card means the device has no linked student, so the association form is shown
            // instead.
            showStudentIdCard();
        } else {
            showAssociateForm();
        }
    }


    private void showStudentIdCard() {
        Utils.hideKeyboard(mainActivity);
        // The card's id is recorded as the associated student each time a card is displayed;
        // disassociationDone resets it to 0.
        preferencesManager.setAssociatedStudentId(this.studentIdCard.getId());
        studentIdFormContainer.setVisibility(View.GONE);
        studentIdContainer.setVisibility(View.VISIBLE);
        // The grade row is only made visible when the grade is non-empty and is never hidden again
        // here, so otherwise it keeps whatever visibility it already has.
        if (!StringUtils.isNullOrEmpty(this.studentIdCard.getGrade())) {
            gradeLabel.setVisibility(View.VISIBLE);
            grade.setVisibility(View.VISIBLE);
            grade.setText(this.studentIdCard.getGrade());
        }

        // The full name is built as first name, a space, then last name, for example "Ana" and
        // "Diaz" give "Ana Diaz".
        name.setText(String.format("%s %s", this.studentIdCard.getFirstName(), this.studentIdCard.getLastName()));
        studentId.setText(this.studentIdCard.getStudentId());
        SiaGlide.load(mainActivity, cardImage, this.studentIdCard.getImageUrl());

        // The logo is loaded only when app settings have an images block with a non-empty logo,
        // and is hidden otherwise, so no empty frame is left.
        if(organizationManager.getAppSettings().getImages() != null && !StringUtils.isNullOrEmpty(organizationManager.getAppSettings().getImages().getLogo())) {
            SiaGlide.load(mainActivity, logo, organizationManager.getAppSettings().getImages().getLogo());
        }else{
            logo.setVisibility(View.GONE);
        }
        loadBarcode();
        ImageUtils.setColorFilter(disassociateButton.getBackground(), organizationManager.getAppTheme().getButtonColor());
        // The adapter gets the badges before it is attached and refreshed, so the list draws the
        // current card's badges.
        studentBadgeAdapter.setBadges(this.studentIdCard.getBadges());
        badgeListView.setAdapter(studentBadgeAdapter);
        studentBadgeAdapter.notifyDataSetChanged();
        // Each tap opens a new dialog showing the tapped badge's name and image; its OK button
        // only dismisses it.
        badgeListView.setOnItemClickListener((adapterView, view, position, id) -> {

            StudentBadge studentBadge = (StudentBadge) adapterView.getItemAtPosition(position);

            Dialog dialog = new Dialog(mainActivity);

            dialog.setContentView(R.layout.dialog_studentbadge);

            dialog.setTitle("Badge Info");

            TextView text = dialog.findViewById(R.id.studentBadgeDialogName);

            text.setText(studentBadge.getName());

            ImageView image = dialog.findViewById(R.id.studentBadgeDialogImage);

            SiaGlide.load(mainActivity, image, studentBadge.getImageUrl());

            Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);

            dialogButton.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.show();
        });
    }

    private void loadBarcode() {
        // The barcode image comes from the server with the current organization id and the card's
        // barcode data as query values, resolved to an absolute URL.
        String url = UrlService.getAbsoluteUrl(String.format(
                "BarCode/GenerateBarCode?organizationId=%d&data=%s",
                organizationManager.getCurrentOrgId(), studentIdCard.getStudentIdBarcodeData()));
        // The load is skipped when the activity context is no longer usable, because Glide cannot
        // start a request on a dead context.
        if (ContextUtils.isContextInvalid(mainActivity)) return;
        GlideApp.with(this).asBitmap()
                .load(SiaGlide.getUrl(mainActivity, url))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .priority(Priority.NORMAL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // The bitmap's pixel height is treated as a dp value and converted, and
                        // the cap goes through the same conversion so both sides are in the same
                        // unit: a 150-pixel bitmap is sized as 150dp, while a 260-pixel one is
                        // held to 200dp.
                        int barcodeHeight = DisplayUtils.dpToPx(bitmap.getHeight(), mainActivity);
                        int maxHeight = DisplayUtils.dpToPx(200, mainActivity);

                        // Cap the barcode height at 200dp
                        int height = barcodeHeight > maxHeight ? maxHeight : barcodeHeight;
                        // The layout height is changed in place before the bitmap is set, so the
                        // view takes the capped height when it next lays out.
                        barcode.getLayoutParams().height = height;
                        barcode.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    private void showAssociateForm() {
        studentIdContainer.setVisibility(View.GONE);
        studentIdFormContainer.setVisibility(View.VISIBLE);
    }

    protected void studentIdGetIdButtonClick() {
        // Nothing is sent without a network connection; the checker shows its own toast in that
        // case.
        if (!networkCheckerService.checkNetworkAndShowToast()) return;
        StudentIdAssociation studentIdAssociation = new StudentIdAssociation();
        // The request pairs the device's push token with the typed last name and student ID, all
        // taken as raw text.
        studentIdAssociation.setDeviceId(firebaseTokenService.getToken());
        studentIdAssociation.setLastName(lastName.getText().toString());
        studentIdAssociation.setStudentId(studentIdStudentId.getText().toString());
        associateDevice(studentIdAssociation);
    }

    protected void setStudentIdCardDisassociateClick() {
        // Unlinking happens only after the user confirms in the dialog.
        confirmDialogService.showConfirmDialog(mainActivity, R.string.Student_Id_Will_Remove,
                R.string.remove_id, () -> disassociateDevice());
    }

    protected void associateDevice(StudentIdAssociation studentIdAssociation) {
        // The request runs asynchronously; a successful response passes its body on, while any
        // error only shows a generic retry toast.
        apiClient.instance().associateStudentId(organizationManager.getCurrentOrgId(), studentIdAssociation)
                .enqueue(new SimpleCallback<ApiOperationResult>() {
                    @Override
                    public void success(Response<ApiOperationResult> response) {
                        associationDone(response.body());
                    }

                    @Override
                    public void error(Response<?> response, String message, Throwable throwable) {
                        toaster.showToast(R.string.something_went_wrong_try_again);
                    }
                });
    }

    private void disassociateDevice() {
        if (!networkCheckerService.checkNetworkAndShowToast()) return;
        // The device is identified by the same push token that was used when linking.
        apiClient.instance().disassociateStudentId(organizationManager.getCurrentOrgId(), firebaseTokenService.getToken())
                .enqueue(new SimpleCallback<ApiOperationResult>() {
                    @Override
                    public void success(Response<ApiOperationResult> response) {
                        disassociationDone(response.body());
                    }

                    @Override
                    public void error(Response<?> response, String message, Throwable throwable) {
                        toaster.showToast(R.string.something_went_wrong_try_again);
                    }
                });
    }

    private void associationDone(ApiOperationResult result) {
        // A null body or a paused fragment ends here with no message to the user.
        if (paused || result == null) return;
        if (result.isSuccess()) {
            // On success the card is loaded again, so the screen switches to the card view through
            // the normal load path.
            getStudentIdCard();
        } else {
            // On failure the server's message is shown as given.
            toaster.showToast(result.getMessage());
        }
    }

    private void disassociationDone(ApiOperationResult result) {
        if (paused || result == null) return;

        if (result.isSuccess()) {
            // On success the form comes back, the stored card for the current organization is
            // cleared, and the associated id is set to 0 so no student stays linked locally.
            showAssociateForm();
            preferencesManager.setStudentIdCard(organizationManager.getCurrentOrgId(), null);
            preferencesManager.setAssociatedStudentId(0);
        } else {
            toaster.showToast(result.getMessage());
        }
    }
}
