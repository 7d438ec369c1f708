/*
 * Opens the system share chooser for an item that supplies the subject, body, link and chooser
 * title.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;
import android.content.Intent;

import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Bean whose context is injected; a non-activity context works as well, because of the flag below.
 */
@EBean
public class ShareDialogFactory {

    public interface ICanBeShared {
        int getShareDialogTitleId();

        String getShareSubject();

        String getShareBody();

        String getShareLink();
    }

    @RootContext
    protected Context context;

    public void showShareDialogFor(ICanBeShared item) {
        // Link follows body after a blank line: body "Hi" and link "x" give "Hi\n\nx". A null body
        // gives only the link. A null or empty link gives only the body, or "" if the body is null
        // too.
        String text = item.getShareBody() != null ? item.getShareBody() : "";
        if (!StringUtils.isNullOrEmpty(item.getShareLink())) {
            text = text.isEmpty() ? item.getShareLink() : text + "\n\n" + item.getShareLink();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.getShareSubject());
        intent.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooser = Intent.createChooser(intent, context.getString(item.getShareDialogTitleId()));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
