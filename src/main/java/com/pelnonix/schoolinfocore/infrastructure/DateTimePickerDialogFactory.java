/*
 * Builds a two-page picker dialog, date first and then time, and hands the chosen moment to the
 * caller as a Joda DateTime. showDialog shows a dialog whose view is inflated by getDialogBuilder
 * and seeds both pickers from an initial DateTime. It then wires three buttons that move a
 * ViewSwitcher between page 0 (date) and page 1 (time). On the second page the Next button acts as
 * Ok: it combines both pickers and calls the listener. The context field, filled through
 * @RootContext, is used both for inflation and for the switcher animations.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;

@EBean
public class DateTimePickerDialogFactory
{
    /**
     * Receives the combined date and time when the user confirms on the time page. It is not
     * called on Cancel.
     */
    public interface DateTimeSelectedListener
    {
        void dateTimeSelected(DateTime dateTime);
    }

    @RootContext
    protected Context context;

    public AlertDialog showDialog(String title, DateTime initialDateTime, final DateTimeSelectedListener listener)
    {
        // show() must come first so the inflated layout is attached to the dialog window.
        // findViewById on the dialog searches that window, so every lookup below depends on this
        // order.
        AlertDialog dialog = getDialogBuilder(title).show();

        final ViewSwitcher vs = (ViewSwitcher) dialog.findViewById(R.id.dateTimeViewSwitcher);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        final Button cancelButton = (Button) dialog.findViewById(R.id.dateTimeCancelButton);
        final Button backButton = (Button) dialog.findViewById(R.id.dateTimeBackButton);
        final Button nextButton = (Button) dialog.findViewById(R.id.dateTimeNextButton);

        // Joda months run 1 to 12 but DatePicker months run 0 to 11, so March (3) becomes 2. No
        // change listener is set because the values are read back only on Ok.
        datePicker.init(initialDateTime.getYear(), initialDateTime.getMonthOfYear() - 1, initialDateTime.getDayOfMonth(), null);

        // setHour and setMinute exist from API 23. Older releases use the deprecated setCurrent
        // methods with the same 24-hour values from getHourOfDay.
        if (Build.VERSION.SDK_INT >= 23)
        {
            timePicker.setHour(initialDateTime.getHourOfDay());
            timePicker.setMinute(initialDateTime.getMinuteOfHour());
        }
        else
        {
            //noinspection deprecation
            timePicker.setCurrentHour(initialDateTime.getHourOfDay());

            //noinspection deprecation
            timePicker.setCurrentMinute(initialDateTime.getMinuteOfHour());
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Child 0 is the date page. The press advances to the time page sliding in from
                // the right, reveals Back, and relabels this button Ok so the next press confirms.
                if (vs.getDisplayedChild() == 0)
                {
                    vs.setInAnimation(context, R.anim.slide_in_right);
                    vs.setOutAnimation(context, R.anim.slide_out_left);
                    vs.showNext();

                    backButton.setVisibility(View.VISIBLE);
                    nextButton.setText(R.string.Ok);
                }
                else
                {
                    // Reaching this branch means the time page is showing, so this press confirms
                    // the selection.
                    int hour;
                    int minutes;

                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        hour = timePicker.getHour();
                        minutes = timePicker.getMinute();
                    }
                    else
                    {
                        //noinspection deprecation
                        hour = timePicker.getCurrentHour();

                        //noinspection deprecation
                        minutes = timePicker.getCurrentMinute();
                    }

                    // getMonth() is 0-based, hence the +1: a picker showing March returns 2, which
                    // is stored as month 3. Seconds and milliseconds are zero, and the default
                    // time zone applies.
                    DateTime selectedDateTime = new DateTime(
                            datePicker.getYear(),
                            datePicker.getMonth() + 1,
                            datePicker.getDayOfMonth(),
                            hour,
                            minutes);

                    // A null listener is accepted; the dialog still closes.
                    if (listener != null)
                    {
                        listener.dateTimeSelected(selectedDateTime);
                    }

                    dialog.dismiss();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Acts only on the time page. It reverses the slide direction, hides Back again
                // and restores the Next label, keeping both buttons consistent with the page
                // shown.
                if (vs.getDisplayedChild() > 0)
                {
                    vs.setInAnimation(context, R.anim.slide_in_left);
                    vs.setOutAnimation(context, R.anim.slide_out_right);
                    vs.showPrevious();

                    backButton.setVisibility(View.GONE);
                    nextButton.setText(R.string.next);
                }
            }
        });

        // The returned dialog is already showing, so a caller may keep it and dismiss it itself.
        return dialog;
    }

    private AlertDialog.Builder getDialogBuilder(String title)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, and the dialog adopts it through setView.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_datetime_picker, null);

        dialog.setTitle(title);
        dialog.setView(layout);

        return dialog;
    }
}
