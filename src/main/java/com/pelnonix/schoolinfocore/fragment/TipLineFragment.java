/*
 * Lets a user send a written tip, with optional contact details and an optional photo, to the
 * current organization, and shows that organization's disclaimer text. After injection it fetches
 * the disclaimer in the background, and after views are bound it applies theme colors. Choosing a
 * photo first asks for storage read permission, then opens the picker, whose result stores the
 * image URI and path for later. The send menu item builds a TipLine and hands it to sendTip, which
 * uploads it as a multipart request; sendTipDone then restores the controls and clears the form on
 * success. The paused flag keeps late results from touching the UI.
 */
package com.pelnonix.schoolinfocore.fragment;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.TipLine;
import com.pelnonix.schoolinfocore.model.dto.TipLineInfo;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

@EFragment(R.layout.fragment_tipline)
public class TipLineFragment extends SiaFragmentBase {

    /**
     * Request codes let onActivityResult and onRequestPermissionsResult tell their own results
     * apart from others routed to this fragment.
     */
    private static final int IMAGE_PICKER_RESULT_CODE = 100;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 200;

    @ViewById
    protected EditText tipLineTip;

    @ViewById
    protected EditText tipLineName;

    @ViewById
    protected EditText tipLineEmail;

    @ViewById
    protected EditText tipLinePhone;

    @ViewById
    protected ImageView tipLineSelectedImage;

    @ViewById
    protected TextView tipLineDisclaimerText;

    @ViewById
    protected Button tipLineChooseFile;

    @ViewById
    protected SiaShadowLayout tipLineContainer;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected Toaster toaster;

    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu exists; every use checks
     * for null first.
     */
    protected MenuItem actionSendTip;

    /**
     * Set together with selectedImageUri by the picker result; only used to derive the uploaded
     * file name.
     */
    private String selectedImagePath;
    /**
     * Non-null means a photo will be attached by sendTip; success resets it to null.
     */
    private Uri selectedImageUri;

    @AfterInject
    protected void afterInjectTipLineFragment() {
        // Runs before any view is bound, so the result handler must tolerate a fragment whose
        // disclaimer view may not be ready.
        getTipLineInfo();
    }

    @Background
    protected void getTipLineInfo() {
        // The request is keyed by the organization that is current when it is sent.
        apiClient.instance().getTipLineInfo(organizationManager.getCurrentOrgId()).enqueue(new SimpleCallback<TipLineInfo>() {
            @Override
            public void success(Response<TipLineInfo> response) {
                TipLineFragment.this.getTipLineInfoDone(response.body());
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable exception) {
                TipLineFragment.this.toaster.showToast(R.string.something_went_wrong_try_again);
            }
        });
    }

    private void getTipLineInfoDone(TipLineInfo tipLineInfo) {
        // A result arriving while paused is dropped, and nothing retries it later.
        if (paused) {
            return;
        }
        if (tipLineInfo == null) {
            return;
        }
        tipLineDisclaimerText.setText(tipLineInfo.getDisclaimerText());
    }

    @AfterViews
    protected void afterViewsTipLineFragment() {
        appThemeService.setTheme(tipLineContainer);
        // Caps the preview at 30% of screen height, e.g. a 2000 px tall screen gives
        // Math.round(600.0) = 600 px.
        tipLineSelectedImage.setMaxHeight(Math.round(DisplayUtils.getScreenHeight() * .3f));
        // tint the field borders and hints with the current theme's text color
        int textColor = appThemeService.getCurrentAppTheme().getTextColor();
        ColorStateList textColorStateList = ColorStateList.valueOf(textColor);
        ViewCompat.setBackgroundTintList(tipLineTip, textColorStateList);
        ViewCompat.setBackgroundTintList(tipLineName, textColorStateList);
        ViewCompat.setBackgroundTintList(tipLineEmail, textColorStateList);
        ViewCompat.setBackgroundTintList(tipLinePhone, textColorStateList);
        // Hints use the same text color with its alpha scaled by 0.6, so they read as fainter than
        // typed text.
        int hintAlphaColor = DisplayUtils.adjustAlpha(textColor, 0.6f);
        tipLineTip.setHintTextColor(hintAlphaColor);
        tipLineName.setHintTextColor(hintAlphaColor);
        tipLineEmail.setHintTextColor(hintAlphaColor);
        tipLinePhone.setHintTextColor(hintAlphaColor);
    }

    @Click
    protected void tipLineChooseFileClick() {
        // Without the read permission the picker is not opened here; onRequestPermissionsResult
        // opens it once every requested permission is granted.
        if (!PermissionUtil.hasPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        ImageUtils.openImagePicker(this, IMAGE_PICKER_RESULT_CODE);
    }

    /**
     * May be called from the background thread in sendTip, so it is marked to run on the UI
     * thread; the null check covers a menu not yet created.
     */
    @UiThread
    protected void enableSendTipAction(boolean enable) {
        if (paused) {
            return;
        }
        if (actionSendTip != null) {
            actionSendTip.setEnabled(enable);
        }
    }

    /**
     * The button is null once the view is destroyed, so the check avoids touching a missing view.
     */
    @UiThread
    protected void enableChooseFile(boolean enable) {
        if (paused) {
            return;
        }
        if (tipLineChooseFile != null) {
            tipLineChooseFile.setEnabled(enable);
        }
    }

    @Background
    protected void sendTip(TipLine tipLine) {
        // Disabling both controls first stops a second send or a photo change while this upload is
        // in flight.
        enableSendTipAction(false);
        enableChooseFile(false);
        Utils.hideKeyboard(mainActivity);
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        MultipartBody.Part attachment = null;
        // If the stream cannot be opened or decoded, the exception is only printed and bitmap
        // stays null, so the tip is sent without an attachment.
        if (selectedImageUri != null) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(mainActivity.getContentResolver().openInputStream(selectedImageUri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                bitmap = ImageUtils.resizeBitmap(bitmap, 1920); // scale to 1920 max
                // The resized bitmap is re-encoded, so the uploaded bytes are not the original
                // file's bytes.
                byte[] fileBytes = ImageUtils.getBytesFromBitmap(bitmap);
                String mimeType = mainActivity.getContentResolver().getType(selectedImageUri);
                // When the content resolver reports no type for the URI, the part is labeled
                // image/jpeg.
                RequestBody fileRequest = RequestBody.create(MediaType.parse(mimeType != null ? mimeType : "image/jpeg"), fileBytes);
                // The file name is the text after the last slash, e.g. /storage/DCIM/a.png gives
                // a.png; a path with no slash gives lastIndexOf -1, so the whole string is used; a
                // null path gives attachment.jpg.
                attachment = MultipartBody.Part.createFormData("attachment", selectedImagePath != null ? selectedImagePath.substring(selectedImagePath.lastIndexOf('/') + 1) : "attachment.jpg", fileRequest);
            }
        }
        RequestBody body = RequestBody.create(MultipartBody.FORM, tipLine.getBody());
        RequestBody name = RequestBody.create(MultipartBody.FORM, tipLine.getName());
        RequestBody email = RequestBody.create(MultipartBody.FORM, tipLine.getEmail());
        RequestBody phone = RequestBody.create(MultipartBody.FORM, tipLine.getPhone());
        // attachment may be null here, in which case the request carries only the four text parts.
        apiClient.instance().sendTip(organizationManager.getCurrentOrgId(), body, name, email, phone, attachment).enqueue(new SimpleCallback<ApiOperationResult>() {
            @Override
            public void success(Response<ApiOperationResult> response) {
                TipLineFragment.this.sendTipDone(response.body());
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable exception) {
                // Passing null still runs the re-enable and progress-hide steps in sendTipDone,
                // while the toast reports the failure.
                TipLineFragment.this.sendTipDone(null);
                TipLineFragment.this.toaster.showToast(R.string.something_went_wrong_try_again);
            }
        });
    }

    private void sendTipDone(ApiOperationResult result) {
        // Progress is hidden and controls re-enabled before the paused check, so they are restored
        // even when the rest of the result is ignored.
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        if (actionSendTip != null) {
            actionSendTip.setEnabled(true);
        }
        if (tipLineChooseFile != null) {
            tipLineChooseFile.setEnabled(true);
        }
        if (paused) {
            return;
        }
        // A null result, from an empty success body or the error path, leaves the form unchanged
        // and shows no toast here.
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            toaster.showToast(R.string.Your_tip_has_been_sent);
            tipLineTip.setText("");
            tipLineName.setText("");
            tipLineEmail.setText("");
            tipLinePhone.setText("");
            selectedImageUri = null;
            // Several image setters are cleared one after another so that no resource, URI, bitmap
            // or drawable remains shown in the preview.
            tipLineSelectedImage.setImageResource(0);
            tipLineSelectedImage.setImageURI(null);
            tipLineSelectedImage.setImageBitmap(null);
            tipLineSelectedImage.setImageDrawable(null);
            // Height goes back to WRAP_CONTENT so the empty preview no longer takes up the space
            // of the last image.
            tipLineSelectedImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tipLineSelectedImage.requestLayout();
            tipLineChooseFile.setText(R.string.Include_a_Photo);
        } else {
            toaster.showToast(R.string.something_went_wrong_try_again);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result code other than RESULT_OK and is ignored, keeping
        // any earlier selection.
        if (requestCode == IMAGE_PICKER_RESULT_CODE && resultCode == RESULT_OK) {
            try {
                selectedImageUri = data.getData();
                selectedImagePath = FileUtils.getPath(mainActivity, selectedImageUri);
                GlideApp.with(mainActivity).load(selectedImageUri).into(tipLineSelectedImage);
                tipLineChooseFile.setText(R.string.change_photo);
            } catch (Exception ex) {
                toaster.showToast(R.string.something_went_wrong_try_again);
                selectedImageUri = null;
                selectedImagePath = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial is ignored silently, and the user can tap the button again to be asked again.
        if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE && PermissionUtil.isAllGranted(grantResults)) {
            openImagePicker();
        }
    }

    @OptionsItem
    protected void actionSendTipSelected() {
        String tip = String.valueOf(tipLineTip.getText());
        // Only the tip text is required; name, email and phone are sent even when empty.
        if (tip == null || StringUtils.isNullOrEmpty(tip)) {
            toaster.showToast(R.string.No_tip_to_send);
            return;
        }
        String name = String.valueOf(tipLineName.getText());
        String email = String.valueOf(tipLineEmail.getText());
        String phone = String.valueOf(tipLinePhone.getText());
        TipLine tipLine = new TipLine();
        tipLine.setBody(tip);
        tipLine.setName(name);
        tipLine.setEmail(email);
        tipLine.setPhone(phone);
        sendTip(tipLine);
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tip_line, menu);
        // The item is looked up right after inflating so the enable/disable helpers can reach it.
        actionSendTip = menu.findItem(R.id.actionSendTip);
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
