/*
 * Shows one contact's profile: a themed header with name, title, organization, image and action
 * buttons, above a tabbed pager whose pages are added as data arrives.
 * afterViewsContactDetailsFragment resolves the contact, either passed in directly or found by id
 * in the content manager's tree. It then builds the info page and, when possible, a map page, and
 * starts two independent requests: one for the user's alert subscriptions and one for the
 * contact's public conversations. Each request callback stores its list in a field and calls
 * addFragments, which appends alerts and public conversation pages from whichever lists have
 * arrived. The options menu saves the contact to the device address book through one
 * ContentProvider batch, after the runtime contact permissions and an optional Glide image
 * download.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactDetailsFragmentAdapter;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsAlertsFragment;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsInfoFragment;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsMapFragment;
import com.pelnonix.schoolinfocore.fragment.contactdetails.ContactDetailsPublicConversationsFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatFragment_;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatOpenedFrom;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.ContactNewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Built through ContactDetailsFragment_, with views and beans injected before
 * afterViewsContactDetailsFragment runs. Callers give it either a contact or a contact id; if
 * neither resolves, afterViews returns and the pager stays empty.
 */
@EFragment
public class ContactDetailsFragment extends SiaFragmentBase {
    /**
     * Request code passed to requestPermissions for the contact read/write pair;
     * onRequestPermissionsResult only continues the save when it sees this code.
     */
    private static final int CONTACT_READ_PERMISSION_REQUEST_CODE = 1;
    /**
     * The contact shown; when still null at view setup it is looked up by contactId. The click
     * handlers and header setup read it directly.
     */
    private ContactDataNode contact;
    /**
     * Used only when contact was not set directly; matched against the node ids of leaf nodes in
     * the cached contact tree.
     */
    private int contactId;

    @Bean
    protected LoadingDialogService loadingDialogService;
    @Bean
    protected ContentManager contentManager;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected FirebaseTokenService firebaseTokenService;
    @Bean
    protected Toaster toaster;
    @ViewById
    protected TabLayout tabs;
    @ViewById
    protected ViewPager viewPager;
    @ViewById
    protected SiaShadowLayout contactDetailsHeaderContainer;
    @ViewById
    protected ImageView contactDetailsImage;
    @ViewById
    protected TextView contactDetailsName;
    @ViewById
    protected TextView contactDetailsOrganizationName;
    @ViewById
    protected TextView contactDetailsTitle;
    @ViewById
    protected TextView contactDetailsExtension;
    @ViewById
    protected ImageButton phoneButton;
    @ViewById
    protected ImageButton emailButton;
    @ViewById
    protected ImageButton webButton;
    @ViewById
    protected ImageButton facebookButton;
    @ViewById
    protected ImageButton twitterButton;
    @ViewById
    protected ImageButton linkedInButton;
    @ViewById
    protected TextView messageMeButton;

    /**
     * Alert categories the user subscribes to for this contact. It stays null until loadMyAlerts
     * finishes or finds no push token, and then holds a list that may be empty. addFragments
     * treats null as not yet known.
     */
    List<NewsfeedCategorySubscription> newsfeedCategories;
    /**
     * Public conversations of this contact; null until loaded, and set to an empty list when
     * public conversations are disabled or the request fails.
     */
    List<PublicConversationModel> conversations;
    /**
     * Created once and reused if afterViews runs again, so pages added earlier stay in it; it is
     * handed updateTabIcons as a callback.
     */
    private ContactDetailsFragmentAdapter adapter;

    /**
     * A directly set contact takes precedence over setContactId; afterViews only searches by id
     * when this is still null.
     */
    public void setContact(ContactDataNode contact) {
        this.contact = contact;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    /**
     * setupContactHeader shows this button only when the contact has a phone number and the device
     * can make calls.
     */
    @Click(R.id.phoneButton)
    protected void onPhoneClick() {
        Utils.callNumber(mainActivity, contact.getPhoneNumber());
    }

    /**
     * setupContactHeader hides this button when the contact's email address is empty.
     */
    @Click(R.id.emailButton)
    protected void onEmailClick() {
        Utils.sendMail(mainActivity, contact.getEmailAddress());
    }

    /**
     * The website and social buttons all open their URL in the in-app web fragment, titled with a
     * localized label; setupContactHeader hides each button when its URL is empty.
     */
    @Click(R.id.webButton)
    protected void onWebClick() {
        WebFragment.openUrl(mainActivity, getString(R.string.Website), contact.getWebpage(), true);
    }

    @Click(R.id.facebookButton)
    protected void onFacebookClick() {
        WebFragment.openUrl(mainActivity, getString(R.string.Facebook), contact.getFacebook(), true);
    }

    @Click(R.id.twitterButton)
    protected void onTwitterClick() {
        WebFragment.openUrl(mainActivity, getString(R.string.Twitter), contact.getTwitter(), true);
    }

    @Click(R.id.linkedInButton)
    protected void onLinkedInClick() {
        WebFragment.openUrl(mainActivity, getString(R.string.linkedin), contact.getLinkedIn(), true);
    }

    /**
     * Requests the conversation with this contact for the current organization and opens it in a
     * chat fragment. The button stays disabled, and a loading dialog and progress indicator stay
     * visible, until a response arrives, so repeated taps cannot start parallel requests.
     */
    @Click(R.id.messageMeButton)
    protected void onMessageMeClick() {
        ContactDataNode contact = this.contact;
        messageMeButton.setEnabled(false);
        loadingDialogService.showDialog(mainActivity);
        mainActivity.showProgress();
        Call<ConversationModel> call =
                apiClient.instance().getConversationWithContact(organizationManager.getCurrentOrgId(), contact.getNodeId());
        call.enqueue(new SimpleCallback<ConversationModel>() {
            @Override
            public void success(Response<ConversationModel> response) {
                // Once the fragment is paused the callback returns at once, so no view or dialog
                // of a paused screen is touched.
                if (paused) return;
                loadingDialogService.hideDialog();
                mainActivity.hideProgress();
                ConversationModel conversation = response.body();
                // A successful response with an empty body is handled like a failure and only
                // shows a toast.
                if (conversation != null) {
                    ChatFragment fragment = ChatFragment_.builder()
                            .build();
                    fragment.setOpenedFrom(ChatOpenedFrom.ContactProfile);
                    fragment.setConversation(conversation);
                    mainActivity.openFragment(fragment, true);
                } else {
                    toaster.showToast(R.string.something_went_wrong_try_again);
                }
                // Re-enabled after both branches so the user can try again or reopen the chat
                // after coming back.
                messageMeButton.setEnabled(true);
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                // Same paused guard as in success; otherwise the server's error message is shown
                // and the UI is restored.
                if (paused) return;
                toaster.showToast(errorMessage);
                messageMeButton.setEnabled(true);
                loadingDialogService.hideDialog();
                mainActivity.hideProgress();
            }
        });
    }

    /**
     * Runs after view injection. The contact must be resolved before the adapter, header and
     * requests use it. The info page is the first page added, so it becomes the first tab.
     */
    @AfterViews
    protected void afterViewsContactDetailsFragment() {
        if (paused) return;
        if (contact == null) {
            // Looked up in the content manager's contacts when only an id was given.
            List<ContactDataNode> originalContacts = contentManager.getContacts(false, true);
            setContactById(originalContacts);
        }
        // Still null means no leaf matched the id; the rest of the setup is skipped and the screen
        // stays empty.
        if (contact == null) {
            return;
        }
        // Reusing an existing adapter keeps the pages added on an earlier view creation.
        if (adapter == null)
            adapter = new ContactDetailsFragmentAdapter(getChildFragmentManager(), this::updateTabIcons);
        // Keep page views active when returning to this fragment
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        tabs.setBackgroundColor(appTheme.getNavbarColor());
        tabs.setSelectedTabIndicatorColor(appTheme.getNavbarTextColor());
        tabs.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(2, mainActivity));

        adapter.addInfoFragment(contact);

        if (networkCheckerService.hasNetwork()) {
            // Coordinates of exactly 0,0 mean no location. Latitude 0 with longitude 12.5 still
            // gets a map page, but 0 with 0 does not. Without network no map page is added at all.
            if (contact.getLatitude() != 0 || contact.getLongitude() != 0) {
                adapter.addMapFragment(contact);
            }
        }
        setupContactHeader();

        // Both loads run at the same time and each ends in addFragments, so the later pages appear
        // only as the responses come back.
        loadMyAlerts();
        AppSettings appSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());
        // Missing cached settings count as public conversations enabled; only an explicit disable
        // skips the request.
        if (appSettings == null || !appSettings.isDisablePublicConversations()) {
            loadPublicConversations();
        } else {
            // An empty list marks conversations as known so addFragments can proceed without a
            // request; setupMessageMeButton is not called on this path.
            conversations = new ArrayList<>();
            addFragments();
        }
    }

    /**
     * Called only after public conversations load successfully. It hides the button when the
     * Conversations menu function is off. Otherwise it draws a rounded background in the navbar
     * color, using the theme's corner radius converted from dp.
     */
    private void setupMessageMeButton() {
        if (!isConversationsEnabled()) {
            messageMeButton.setVisibility(View.GONE);
            return;
        }
        AppTheme appTheme = appThemeService.getCurrentAppTheme();

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(appTheme.getNavbarColor());
        shape.setCornerRadius(DisplayUtils.dpToPx(appTheme.getCornerRadius(), mainActivity));
        messageMeButton.setBackground(shape);
        messageMeButton.setTextColor(appTheme.getNavbarTextColor());
        messageMeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the public-conversations check in afterViews, missing cached settings mean disabled
     * here.
     */
    private boolean isConversationsEnabled() {
        AppSettings appSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());
        return appSettings != null && appSettings.isMenuEnabled(AppSystemFunction.Conversations);
    }

    // region - Setup Header
    private void setupContactHeader() {
        // Fills the header from contact, tints the action icons and sets the activity title.
        appThemeService.setTheme(contactDetailsHeaderContainer);
        // SRC_IN tinting replaces each icon's color with the theme button color while keeping its
        // shape.
        int buttonColor = appThemeService.getCurrentAppTheme().getButtonColor();
        phoneButton.setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
        emailButton.setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
        webButton.setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
        facebookButton.setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
        twitterButton.setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
        linkedInButton.setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);


        // When the name is blank but an organization name exists, the organization becomes both
        // the main name and the title, and the separate organization line is hidden. For example,
        // a blank name with organization "Library" shows "Library" once.
        if (StringUtils.isNullOrWhiteSpace(contact.getName()) == true && StringUtils.isNullOrWhiteSpace(contact.getOrganizationName()) == false) {
            contactDetailsName.setText(contact.getOrganizationName());
            mainActivity.setTitle(contact.getOrganizationName());
            contactDetailsOrganizationName.setVisibility(View.GONE);
        } else {
            mainActivity.setTitle(contact.getName());
            contactDetailsName.setText(contact.getName());
        }
        contactDetailsTitle.setText(contact.getTitle());


        // Runs after the branch above. In the organization-as-name case it reaches the else branch
        // and sets text on an already hidden view, so nothing shows twice.
        if (StringUtils.isNullOrWhiteSpace(contact.getOrganizationName())) {
            contactDetailsOrganizationName.setVisibility(View.GONE);
        }else{
            contactDetailsOrganizationName.setText(contact.getOrganizationName());
        }
        SiaGlide.load(mainActivity, contactDetailsImage, contact.getImage());
        contactDetailsExtension.setText(contact.getPhoneExtension());


        // Each button is visible only when its field is non-empty; the phone button also requires
        // calling capability.
        phoneButton.setVisibility(!StringUtils.isNullOrEmpty(contact.getPhoneNumber()) && Utils.canMakePhoneCall(mainActivity) ? View.VISIBLE : View.GONE);
        emailButton.setVisibility(StringUtils.isNullOrEmpty(contact.getEmailAddress()) ? View.GONE : View.VISIBLE);
        webButton.setVisibility(StringUtils.isNullOrEmpty(contact.getWebpage()) ? View.GONE : View.VISIBLE);
        facebookButton.setVisibility(StringUtils.isNullOrEmpty(contact.getFacebook()) ? View.GONE : View.VISIBLE);
        twitterButton.setVisibility(StringUtils.isNullOrEmpty(contact.getTwitter()) ? View.GONE : View.VISIBLE);
        linkedInButton.setVisibility(StringUtils.isNullOrEmpty(contact.getLinkedIn()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Passed to the adapter as a callback and also run on resume. It returns when the views are
     * not injected yet. It picks an icon for each page by the fragment's class and tints it with
     * the navbar text color.
     */
    protected void updateTabIcons() {
        if (tabs == null) {
            return;
        }
        // With only the info page the count is 1 and the strip is hidden; adding a map page makes
        // it 2 and shows it.
        tabs.setVisibility(tabs.getTabCount() > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                // Tab i matches adapter page i because the tabs were set up from the pager.
                Fragment fragment = adapter.getItem(i);
                if (fragment != null) {
                    Drawable drawable = null;
                    if (fragment instanceof ContactDetailsInfoFragment) {
                        drawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_account_circle_white_48);
                    } else if (fragment instanceof ContactDetailsMapFragment) {
                        drawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_map_white_48);
                    } else if (fragment instanceof ContactDetailsAlertsFragment) {
                        drawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_notifications_active_white_48);
                    } else if (fragment instanceof ContactDetailsPublicConversationsFragment){
                        drawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_people_white_48);
                    }

                    if (drawable != null) {
                        ImageUtils.setColorFilter(drawable, appThemeService.getCurrentAppTheme().getNavbarTextColor());
                        tab.setIcon(drawable);
                    }
                }
            }
        }
    }

    /**
     * With an empty or missing push token the request is skipped. The list is set empty and
     * addFragments is not called here; the later addFragments call from the conversations load
     * sees it.
     */
    private void loadMyAlerts() {
        if (StringUtils.isNullOrEmpty(firebaseTokenService.getToken())) {
            newsfeedCategories = new ArrayList<>();
            return;
        }

        Call<MyAlerts> call = apiClient.instance().getMyAlerts(organizationManager.getCurrentOrgId());
        call.enqueue(new SimpleCallback<MyAlerts>() {
            @Override
            public void success(Response<MyAlerts> response) {
                MyAlerts alerts = response.body();
                // getContactCategories turns a null body into an empty list.
                newsfeedCategories = getContactCategories(alerts);
                addFragments();
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                // An empty list on failure still marks the alerts as known, so the public
                // conversations page is no longer held back.
                newsfeedCategories = new ArrayList<>();
                addFragments();
            }
        });

    }

    /**
     * Requests the public conversations for this contact's node id; both outcomes end in
     * addFragments.
     */
    private void loadPublicConversations() {
        Call<List<PublicConversationModel>> call = apiClient.instance().getContactPublicConversations(contact.getNodeId());
        call.enqueue(new SimpleCallback<List<PublicConversationModel>>() {
            @Override
            public void success(Response<List<PublicConversationModel>> response) {
                // The body may be null, and addFragments then adds no conversations page.
                conversations = response.body();
                addFragments();
                // The message button is set up only on success; after an error it keeps the state
                // the layout gives it.
                setupMessageMeButton();
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                conversations = new ArrayList<>();
                addFragments();
            }
        });
    }


    /**
     * Called from both request callbacks and from afterViews, and synchronized on the fragment.
     * The alerts page is added whenever categories are non-empty. The conversations page also
     * needs newsfeedCategories to be non-null, so it waits for the alerts load. Example:
     * conversations arrive first with 3 items while categories are null, so nothing is added. When
     * alerts later arrive with 2 categories, the alerts page and then the conversations page are
     * added.
     */
    private synchronized void addFragments() {
        if (newsfeedCategories != null && newsfeedCategories.size() > 0) {
            adapter.addAlertsFragment(contact, newsfeedCategories);
        }
        if (newsfeedCategories != null && conversations != null && conversations.size() > 0) {
            adapter.addPublicConversationsFragment(contact, conversations);
        }

    }

    /**
     * Returns the subscription list of the entry whose contact id equals this contact's node id.
     * It returns an empty list when alerts are null, when no entry matches, or when the matching
     * entry has null categories.
     */
    private List<NewsfeedCategorySubscription> getContactCategories(MyAlerts alerts) {
        if (alerts == null) {
            return new ArrayList<>();
        }
        List<ContactNewsfeedCategorySubscription> contactCategories = alerts.getContactCategories();

        for (ContactNewsfeedCategorySubscription contactCategory : contactCategories
        ) {
            if (contactCategory.getContactId() == contact.getNodeId() && contactCategory.getCategories() != null) {
                return contactCategory.getCategories();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Depth-first search of the contact tree. Leaf nodes are compared with contactId by node id,
     * and other nodes are searched through their children. A null list, such as a node without
     * children, ends that branch.
     */
    private void setContactById(List<ContactDataNode> contactList) {
        if (contactList == null)
            return;
        for (ContactDataNode contactDataNode : contactList) {
            if (contactDataNode.isLeaf()) {
                if (contactDataNode.getNodeId() == contactId) {
                    contact = contactDataNode;
                    return;
                }
            } else {
                setContactById(contactDataNode.getChildren());
            }
        }
    }


    /**
     * Save action. It asks for both contact permissions when they are not held and otherwise saves
     * right away; after a grant, onRequestPermissionsResult continues the save.
     */
    @OptionsItem(R.id.actionSaveContact)
    protected void actionSaveContactSelected() {
        final String[] PERMISSIONS_READ_WRITE_CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        if (!PermissionUtil.hasPermission(mainActivity, PERMISSIONS_READ_WRITE_CONTACTS)) {
            requestPermissions(PERMISSIONS_READ_WRITE_CONTACTS, CONTACT_READ_PERMISSION_REQUEST_CODE);
        } else {
            startCreateContact(mainActivity, contact);
        }
    }
    // endregion

    // region Events
    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, paired with the unregister in onPause, so contact change
        // events that arrive while paused are not delivered.
        Bus.register(this);
        // Fades the main background out while this screen is shown; onDestroy posts the matching
        // fade-in.
        Bus.post(new FadeOutMainBackgroundOpacityEvent());

        // Reapplies tab icons and tab strip visibility each time this screen is resumed.
        updateTabIcons();
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.post(new FadeInMainBackgroundOpacityEvent());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.contact_details, menu);
        // The Saved label needs a contact, both permissions granted and a device contact with the
        // same display name. The permission checks come first, so the contacts query never runs
        // without them.
        if (contact != null && ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && isContactExists(mainActivity, contact.getName())) {
            // A literal title, not a string resource. The item stays selectable, and createContact
            // then reports that the contact already exists.
            menu.findItem(R.id.actionSaveContact).setTitle("Saved");
        }
        //noinspection RestrictedApi
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saves only when every requested permission was granted; after a denial, the action can
        // be tried again from the menu.
        if (requestCode == CONTACT_READ_PERMISSION_REQUEST_CODE && PermissionUtil.isAllGranted(grantResults)) {
            startCreateContact(mainActivity, contact);
        }
    }

    @Subscribe
    public void onContactsChangedEvent(ContactsChangedEvent event) {
        // Events are ignored until a contact has been resolved.
        if (contact == null) {
            return;
        }
        // Finds this contact's node among the changed items by node id.
        ContactDataNode updatedContact = (ContactDataNode) DataNodeUtils.getDataNodeById(event.getItems(), contact.getNodeId());
        // A changed contact is not updated in place. A new fragment with the same title and the
        // new data is posted to be opened. A missing or equal contact is ignored.
        if (updatedContact != null && !contact.equals(updatedContact)) {
            ContactDetailsFragment fragment = ContactDetailsFragment_.builder().title(title).build();
            fragment.setContact(updatedContact);
            Bus.post(new OpenFragmentEvent(fragment));
        }
    }

    // endregion

    // region - Save Contact

    private void startCreateContact(Context context, ContactDataNode contact) {
        // Saves without a photo when there is no image URL. Otherwise it first downloads the image
        // as a bitmap and saves from the Glide callback, with or without the photo depending on
        // the load result.
        String imageUrl = contact.getImage();
        if (StringUtils.isNullOrEmpty(imageUrl)) {
            createContact(context, contact, null);
        } else {
            // Loading with the application context ties the request to the app rather than this
            // fragment, so the save can still finish after leaving the screen.
            GlideApp.with(context.getApplicationContext())
                    .asBitmap()
                    .load(SiaGlide.getUrl(mainActivity, imageUrl))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            createContact(context, contact, resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed image load still saves the contact, just without a photo.
                            createContact(context, contact, null);
                        }

                        // Nothing is held to release, because the bitmap is used right away in
                        // onResourceReady.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Scans every phone data row on the device for a display name equal to the given one, so only
     * contacts with at least one phone row are seen. A null argument returns true, which makes
     * createContact refuse to save and the menu show Saved.
     */
    private boolean isContactExists(Context context, String number) {
        // Compares display names, ignoring case and surrounding whitespace
        if (number == null)
            return true;

        Uri lookupUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
        // A null cursor from the provider counts as no match.
        if (cur == null)
            return false;
        try {
            // moveToFirst below needs a non-empty cursor, so an empty result returns early.
            if (cur.getCount() == 0)
                return false;
            int nameColumn = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            cur.moveToFirst();
            do {
                String name = cur.getString(nameColumn);
                if (name != null) {
                    // Both sides are trimmed and upper-cased, so " Main Office" and "MAIN OFFICE "
                    // match.
                    name = name.trim().toUpperCase();
                    String targetName = number.trim().toUpperCase();
                    if (name.equals(targetName))
                        return true;
                }
            } while (cur.moveToNext());
        } finally {
            // The cursor is closed on every exit, including the returns inside the try.
            cur.close();
        }
        return false;
    }

    private void createContact(Context context, @NonNull ContactDataNode contact, @Nullable Bitmap image) {
        // The duplicate check is by display name only; a match stops the save with a toast.
        boolean contactExists = isContactExists(context, contact.getName());
        if (contactExists) {
            toaster.showToast(R.string.contact_already_exists);
            return;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The raw contact insert sits at index 0. Each later data row uses this index as a back
        // reference, so it attaches to the raw contact id created in the same batch.
        int rawContactInsertIndex = ops.size();
        // A null account type and name create the raw contact without a sync account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null).build());

        //Display Name
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName()).build());

        //Image
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The photo row is added only when a bitmap was loaded.
        if (image != null) {
            // PNG is lossless, so the quality value 75 has no effect on the bytes.
            image.compress(Bitmap.CompressFormat.PNG, 75, stream);
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray()).build());
            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Website
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Website.URL, contact.getWebpage()).build());

        // Phone
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getPhoneNumber())
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());

        // Email
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.DATA, contact.getEmailAddress())
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
        // All rows are applied in one batch; any exception shows the error toast instead of the
        // saved toast.
        try {
            // Saving the contact to device
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            toaster.showToast(R.string.contact_saved);
            // Rebuilding the menu lets onCreateOptionsMenu find the new device contact and relabel
            // the action as Saved.
            mainActivity.invalidateOptionsMenu();
        } catch (Exception e) {
            toaster.showToast(R.string.something_went_wrong_try_again);
            e.printStackTrace();
        }
    }
    // endregion
}
