/*
 * Lists the available languages and switches the app language when one is tapped. A tap locks
 * further selection, disables the menu and hides the list. Tapping the language already selected
 * opens HomeFragment; any other language goes to changeLanguage. On a background thread,
 * changeLanguage stores the new code, clears stored revision hashes and restarts startup for the
 * current organization. If the network check fails, it instead releases the lock and goes back.
 * onChangeLanguageDone finishes the activity and starts it again with its own intent, rebuilding
 * the whole screen.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.LanguagesAdapter;
import com.pelnonix.schoolinfocore.event.LanguageSelectionEndedEvent;
import com.pelnonix.schoolinfocore.event.LanguageSelectionStartedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.local.LanguageModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StartupService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LanguagesFragment extends SiaFragmentBase {
    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout refreshLayout;

    protected LanguagesAdapter languagesAdapter;
    protected Toaster toaster;
    protected PreferencesManager preferencesManager;
    protected ContentManager contentManager;
    protected NetworkCheckerService networkCheckerService;
    protected OrganizationManager organizationManager;
    protected StartupService startupService;

    /**
     * Guards against double taps. It is set to false on the first accepted tap and back to true
     * only when the network check fails. It is an AtomicBoolean because changeLanguage resets it
     * from a background thread.
     */
    private AtomicBoolean canSelectLanguage = new AtomicBoolean(true);

    protected void afterViewsLanguagesFragment() {
        // Pull-to-refresh is turned off for this list, and any running spinner is cleared.
        this.refreshLayout.setEnabled(false);
        this.refreshLayout.setRefreshing(false);

        languagesAdapter.setSiaCellClickListener((model, childView) -> {
            if (!canSelectLanguage.get()) {
                return;
            }
            mainActivity.disableMenu();
            canSelectLanguage.set(false);
            recyclerView.setEnabled(false);
            recyclerView.setVisibility(View.INVISIBLE);

            LanguageModel languageModel = (LanguageModel) model;
            String selectedLanguageGTranCode = preferencesManager.getSelectedLanguageGTranCode();

            // A null stored code, meaning no language has been chosen yet, always leads to
            // changeLanguage.
            if (selectedLanguageGTranCode != null &&
                    selectedLanguageGTranCode.equals(languageModel.getGTranAbbreviation())) {
                openFragment(HomeFragment_
                        .builder()
                        .title(getString(R.string.Home))
                        .build());
            } else {
                changeLanguage(languageModel.getGTranAbbreviation());
            }
        });

        languagesAdapter.initAdapter(recyclerView);
        languagesAdapter.notifyDataSetChanged();
        recyclerView.setBackgroundColor(Utils.getColorWithAlpha(Color.WHITE, 0.7f));
    }

    // Dispatched to the UI thread by the generated subclass
    protected void onChangeLanguageDone() {
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        Intent intent = mainActivity.getIntent();
        // Finishing and then starting the same Intent relaunches the activity from scratch.
        mainActivity.finish();
        startActivity(intent);
    }

    // Dispatched to a background thread by the generated subclass
    protected void changeLanguage(String newCode) {
        Bus.post(new LanguageSelectionStartedEvent());

        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        if (networkCheckerService.checkNetworkAndShowToast()) {
            preferencesManager.setSelectedLanguageGTranCode(newCode);
            contentManager.clearAllRevisionHash();
            startupService.start(mainActivity, organizationManager.getCurrentOrgId());
        } else {
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            canSelectLanguage.set(true);
            Bus.post(new LanguageSelectionEndedEvent());
            // This method runs off the UI thread, so the back navigation is posted to the
            // activity's UI thread.
            mainActivity.runOnUiThread(() -> mainActivity.onBackPressed());
        }
    }
}
