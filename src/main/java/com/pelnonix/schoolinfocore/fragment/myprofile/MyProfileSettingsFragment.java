/*
 * Screen for a user's conversation availability: the selected days, a from–to time window and two
 * flags, hide and turn off unread-message emails. afterViewsMyProfileSettingsFragment needs the
 * views, the services and setUserProfileModel in place first. It themes the views, loads the saved
 * settings (converting stored UTC times to local time, or falling back to 8:00–16:00), and wires
 * the two time pickers and the day grid. The pickers keep from strictly before to by shifting the
 * other end. onUpdateClick packs the current state into a command for apiClient. While the screen
 * is resumed, bus events about day selection enable or disable the time controls.
 */
package com.pelnonix.schoolinfocore.fragment.myprofile;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.DayAdapter;
import com.pelnonix.schoolinfocore.event.DaysSelectionChanged;
import com.pelnonix.schoolinfocore.fragment.SiaFragmentBase;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationAvailability;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.UpdateAppProfileSettingsCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DateTimeUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.recyclerview.GridSpacingItemDecoration;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import retrofit2.Response;

public class MyProfileSettingsFragment extends SiaFragmentBase {
    protected SiaShadowLayout root;
    protected RecyclerView days;
    protected TextView from;
    protected LinearLayout fromContainer;
    protected TextView to;
    protected LinearLayout toContainer;
    protected Button updateButton;
    protected AppCompatCheckBox hideCb;
    protected AppCompatCheckBox turnOffUnreadConversationRemindersCb;
    protected LinearLayout availabilityInfoContainer;
    protected ImageView availabilityInfoIcon;
    protected TextView fromLabel;
    protected TextView toLabel;
    protected TextView dash;

    protected ApiClient apiClient;
    protected Toaster toaster;
    protected AppThemeService appThemeService;

    /**
     * Picker step in minutes. It also sets the latest from time (23:45) and the earliest to time
     * (0:15).
     */
    private static final int minuteStep = 15;

    private DayAdapter dayAdapter;

    /**
     * Local wall-clock hour (0–23) and minute of each end of the window. getFrom, getTo, the
     * labels and the saved request all read these fields.
     */
    private int fromHours;
    private int fromMinutes;
    private int toHours;
    private int toMinutes;

    /**
     * Must be set before afterViewsMyProfileSettingsFragment, which reads its conversation
     * settings without a null check.
     */
    private UserProfileModel userProfileModel;
    /**
     * Built on the first showInfoDialog call and reused on later calls, so its theme icon is fixed
     * at that moment.
     */
    private MaterialDialog infoDialog;

    public void setUserProfileModel(UserProfileModel userProfileModel) {
        this.userProfileModel = userProfileModel;
    }

    protected void onUpdateClick() {
        // The button stays disabled and the progress indicator stays visible until one of the two
        // callbacks below undoes both.
        updateButton.setEnabled(false);
        mainActivity.showProgress();
        DateTime from = getFrom();
        DateTime to = getTo();
        ConversationAvailability availability = new ConversationAvailability();
        // Days are sent in the adapter's string form. The times are converted from local time to
        // UTC, and the device's current UTC offset is sent alongside them.
        availability.setDays(dayAdapter.getDaysString());
        availability.setFrom(DateTimeUtils.convertLocalToUTC(from));
        availability.setTo(DateTimeUtils.convertLocalToUTC(to));
        availability.setSecondsFromUtc(DateTimeUtils.getSecondsFromUTC());
        ConversationSettings settings = new ConversationSettings();
        settings.setAvailability(availability);
        settings.isHidden(hideCb.isChecked());
        settings.turnOffUnreadMessagesEmail(turnOffUnreadConversationRemindersCb.isChecked());
        UpdateAppProfileSettingsCommand command = new UpdateAppProfileSettingsCommand(settings);

        apiClient.instance().updateAppProfileSettings(command).enqueue(new SimpleCallback<ApiOperationResult>() {
            @Override
            public void success(Response<ApiOperationResult> response) {
                // If the server reports failure, its message is shown, or the generic retry text
                // when that message is null or empty.
                if (response.body().isSuccess()) {
                    toaster.showToast(R.string.success);
                } else {
                    String message = response.body().getMessage();
                    if (StringUtils.isNullOrEmpty(message)) {
                        message = getString(R.string.something_went_wrong_try_again);
                    }
                    toaster.showToast(message);
                }
                updateButton.setEnabled(true);
                mainActivity.hideProgress();
            }

            @Override
            public void error(Response<?> response, String message, Throwable rawError) {
                // Any transport or HTTP error shows only the generic text; the message argument is
                // not displayed.
                updateButton.setEnabled(true);
                mainActivity.hideProgress();
                toaster.showToast(R.string.something_went_wrong_try_again);
            }
        });
    }

    protected void afterViewsMyProfileSettingsFragment() {
        AppTheme currentAppTheme = appThemeService.getCurrentAppTheme();

        appThemeService.setTheme(root);
        appThemeService.setCheckBoxColors(hideCb, currentAppTheme.getButtonColor(), currentAppTheme.getTextColor());
        appThemeService.setCheckBoxColors(turnOffUnreadConversationRemindersCb, currentAppTheme.getButtonColor(), currentAppTheme.getTextColor());

        // A null settings object leaves both checkboxes as they are and falls through to the
        // default window below.
        ConversationSettings conversationSettings = userProfileModel.getConversationSettings();
        ConversationAvailability availability = null;
        if (conversationSettings != null) {
            availability = conversationSettings.getAvailability();
        }
        if (conversationSettings != null) {
            hideCb.setChecked(conversationSettings.isHidden());
            turnOffUnreadConversationRemindersCb.setChecked(conversationSettings.turnOffUnreadMessagesEmail());
        }
        // Each end falls back on its own: a missing from becomes 8:00 and a missing to becomes
        // 16:00. For example, a stored from of 07:00 UTC on a device at UTC+2 gives fromHours 9
        // and fromMinutes 0.
        if (availability != null) {
            if (availability.getFrom() != null) {
                DateTime fromTime = DateTimeUtils.convertUTCToLocal(availability.getFrom());
                fromHours = fromTime.getHourOfDay();
                fromMinutes = fromTime.getMinuteOfHour();
            } else {
                fromHours = 8;
                fromMinutes = 0;
            }
            if (availability.getTo() != null) {
                DateTime toTime = DateTimeUtils.convertUTCToLocal(availability.getTo());
                toHours = toTime.getHourOfDay();
                toMinutes = toTime.getMinuteOfHour();
            } else {
                toHours = 16;
                toMinutes = 0;
            }
        } else {
            fromHours = 8;
            fromMinutes = 0;
            toHours = 16;
            toMinutes = 0;
        }

        Drawable roundIcon = ImageUtils.getRoundIcon(
                mainActivity,
                R.drawable.info_icon,
                DisplayUtils.dpToPx(3, mainActivity),
                currentAppTheme.getNavbarColor(),
                currentAppTheme.getNavbarTextColor());
        availabilityInfoIcon.setImageDrawable(roundIcon);

        from.setText(formatTime(fromHours, fromMinutes));
        to.setText(formatTime(toHours, toMinutes));

        fromContainer.setOnClickListener(view -> {
            // When the new from is not before to, to moves 15 minutes past from. For example, from
            // 10:00 with to 9:30 makes to 10:15.
            TimePickerDialog dialog = TimePickerDialog.newInstance((timePickerDialog, hourOfDay, minute, second) -> {
                setFrom(hourOfDay, minute);
                DateTime f = getFrom();
                DateTime t = getTo();
                if (f.isAfter(t) || f.equals(t)) {
                    // after 23:45 only 5 minutes are added so the end time stays within the same day
                    DateTime tTime = f.plusMinutes(f.getHourOfDay() == 23 && f.getMinuteOfHour() == 45 ? 5 : 15);
                    setTo(tTime.getHourOfDay(), tTime.getMinuteOfHour());
                }
            }, fromHours, fromMinutes, is24Hour());
            dialog.setVersion(TimePickerDialog.Version.VERSION_2);
            dialog.setTimeInterval(1, minuteStep);
            // 60 − 15 = 45, so the latest from is 23:45, which still leaves room for a later to on
            // the same day.
            dialog.setMaxTime(23, 60 - minuteStep, 0);
            dialog.show(getChildFragmentManager(), "TimePicker");
        });

        toContainer.setOnClickListener(view -> {
            TimePickerDialog dialog = TimePickerDialog.newInstance((timePickerDialog, hourOfDay, minute, second) -> {
                setTo(hourOfDay, minute);
                DateTime f = getFrom();
                DateTime t = getTo();
                // When the new to is not after from, from moves 15 minutes before to. For example,
                // to 9:00 with from 10:00 makes from 8:45. The 0:15 minimum means the earliest
                // adjusted from is 0:00 on the same day.
                if (t.isBefore(f) || t.equals(f)) {
                    DateTime fTime = t.minusMinutes(15);
                    setFrom(fTime.getHourOfDay(), fTime.getMinuteOfHour());
                }
            }, toHours, toMinutes, is24Hour());
            dialog.setVersion(TimePickerDialog.Version.VERSION_2);
            dialog.setTimeInterval(1, minuteStep);
            dialog.setMinTime(0, minuteStep, 0);
            dialog.setMaxTime(23, 59, 0);
            dialog.show(getChildFragmentManager(), "TimePicker");
        });

        availabilityInfoContainer.setOnClickListener(v -> showInfoDialog());

        // The adapter survives view recreation, but its days are reloaded from the profile below
        // on every call.
        if (dayAdapter == null) {
            dayAdapter = new DayAdapter();
        }
        // The grid has seven equal columns with 4 dp spacing between cells.
        days.setLayoutManager(new GridLayoutManager(mainActivity, 7, RecyclerView.VERTICAL, false));
        days.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(4, mainActivity)));
        days.setAdapter(dayAdapter);

        dayAdapter.setClickListener(dayAdapter::toggleDay);

        String daysString = availability != null ? availability.getDays() : null;
        dayAdapter.loadDays(daysString);

        // The time controls start active only when the saved days string is non-empty; null or ""
        // leaves them disabled.
        toggleTimeControls(daysString != null && daysString.length() > 0);
    }

    private DateTime getFrom() {
        // Both ends use today's date, so the comparisons in the picker callbacks depend only on
        // time of day. The UTC conversion in onUpdateClick also uses today's offset.
        return DateTime
                .now()
                .withTime(fromHours, fromMinutes, 0, 0);
    }

    private DateTime getTo() {
        return DateTime
                .now()
                .withTime(toHours, toMinutes, 0, 0);
    }

    protected void setFrom(int hrs, int min) {
        fromHours = hrs;
        fromMinutes = min;
        from.setText(formatTime(fromHours, fromMinutes));
    }

    protected void setTo(int hrs, int min) {
        toHours = hrs;
        toMinutes = min;
        to.setText(formatTime(toHours, toMinutes));
    }

    protected void showInfoDialog() {
        AppTheme currentAppTheme = appThemeService.getCurrentAppTheme();
        if (infoDialog == null) {
            Drawable roundIcon = ImageUtils.getRoundIcon(
                    mainActivity,
                    R.drawable.info_icon,
                    DisplayUtils.dpToPx(3, mainActivity),
                    currentAppTheme.getNavbarColor(),
                    currentAppTheme.getNavbarTextColor());
            infoDialog = new MaterialDialog
                    .Builder(mainActivity)
                    .title(R.string.available_hours)
                    .icon(roundIcon)
                    .contentGravity(GravityEnum.CENTER)
                    .content(R.string.available_hours_info)
                    .cancelable(true)
                    .build();
        }
        infoDialog.show();
    }

    private String formatTime(int hrs, int min) {
        // The fixed date exists only so the time can be formatted. For example, 9 and 5 give
        // "9:05" in 24-hour mode, or "9:05 AM" with the 12-hour pattern in an English locale.
        DateTime now = new DateTime(2000, 1, 1, hrs, min);
        return now.toString(is24Hour() ? DateTimeFormat.forPattern("H:mm") : DateTimeFormat.forPattern("h:mm a"));
    }

    private boolean is24Hour() {
        // The format is 24-hour unless the first configured locale's country is US. A null locale
        // gives 12-hour, and a locale with no country gives 24-hour.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        if (locale == null) {
            return false;
        }
        String countryCode = locale.getCountry();
        return !countryCode.equals("US");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so day-selection events sent while paused are missed; the
        // initial state comes from afterViewsMyProfileSettingsFragment.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    protected void toggleTimeControls(boolean isActive) {
        // Making the containers unclickable stops the time pickers from opening; the colour change
        // only shows the state.
        fromContainer.setClickable(isActive);
        toContainer.setClickable(isActive);
        int color = isActive ? ContextCompat.getColor(mainActivity, R.color.availability_time_enabled)
                : ContextCompat.getColor(mainActivity, R.color.availability_time_disabled);
        from.setTextColor(color);
        fromLabel.setTextColor(color);
        toLabel.setTextColor(color);
        to.setTextColor(color);
        dash.setTextColor(color);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDaySelectionChanged(DaysSelectionChanged event) {
        // Runs on the main thread, as ThreadMode.MAIN requires, so it can touch the views
        // directly.
        toggleTimeControls(event.isAnySelected());
    }
}
