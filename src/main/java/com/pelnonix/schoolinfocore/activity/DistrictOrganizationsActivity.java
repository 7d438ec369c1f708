package com.pelnonix.schoolinfocore.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.fragment.DistrictOrganizationsFragment_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The schools of a district app: the selected ones, and adding or removing others.
 */
@EActivity
public class DistrictOrganizationsActivity extends SiaActivity {

    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected AppThemeService appThemeService;

    @ViewById
    protected LinearLayout districtOrganizationsMainContainer;
    @ViewById
    protected Toolbar districtOrganizationsToolbar;
    @ViewById
    protected MaterialProgressBar districtOrganizationsProgress;

    public boolean selectionInProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!StarterActivity.initialized) {
            finish();
            startActivity(StarterActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get());
            return;
        }

        setContentView(R.layout.activity_district_organizations);
    }

    @AfterViews
    protected void afterViewsDistrictOrganizationsActivity() {
        AppTheme appTheme = organizationManager.getAppTheme();
        appThemeService.setStatusBarColor(this);
        appThemeService.setThemeForLoading(districtOrganizationsProgress);
        districtOrganizationsToolbar.setBackground(new ColorDrawable(appTheme.getNavbarColor()));
        districtOrganizationsToolbar.setTitleTextColor(appTheme.getNavbarTextColor());
        districtOrganizationsToolbar.setTitle(organizationManager.getMySchoolsTitle());
        setSupportActionBar(districtOrganizationsToolbar);

        showProgress();
        openFragment(DistrictOrganizationsFragment_.builder().build(), false, null);
    }

    public void openFragment(Fragment fragment, boolean addToBackStack, String backStackTag) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        if (addToBackStack) {
            transaction.addToBackStack(backStackTag);
        } else {
            transaction.disallowAddToBackStack();
        }
        transaction.replace(R.id.districtOrganizationsFragmentContainer, fragment, fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(addToBackStack);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (districtOrganizationsToolbar != null) {
            districtOrganizationsToolbar.setTitle(title);
        }
    }

    public void loadingMode() {
        hideStatusBar();
        districtOrganizationsMainContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(fragmentManager.getBackStackEntryCount() > 1);
            }
            setTitle(organizationManager.getMySchoolsTitle());
            return;
        }
        super.onBackPressed();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showProgress() {
        super.showProgress();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void hideProgress() {
        super.hideProgress();
    }

    @Override
    View getProgressIndicatorView() {
        return districtOrganizationsProgress;
    }
}
