/*
 * Extends MyProfileFragment with dependency lookup, view binding, click wiring and thread
 * switching, using the AndroidAnnotations runtime classes. onCreate swaps in this fragment's own
 * notifier while init_ registers the fragment as a listener, reads the title argument and fetches
 * each service from the activity. onCreateView keeps the base class's view or inflates
 * fragment_my_profile. onViewCreated then fires the notifier, so onViewChanged looks up the views
 * by id, attaches click listeners and calls the after-views hooks. onDestroyView drops those view
 * references, disableButtons and setupProfileView are moved to the main thread, and updateRole is
 * moved to a background thread.
 */
package com.pelnonix.schoolinfocore.fragment.myprofile;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RoleService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyProfileFragment_
    extends MyProfileFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key written by FragmentBuilder_.title and read back by injectFragmentArguments_, so
     * both sides must keep using this one constant.
     */
    public final static String TITLE_ARG = "title";
    private View contentView_;
    /**
     * Collects the listener registered in init_ during onCreate; it is fired only from
     * onViewCreated, once the content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder: one bean per class key, and a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is the current one, registerOnViewChangedListener in init_ lands
        // here. Putting the previous notifier back afterwards keeps later registrations by other
        // objects out of this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the services and the title are already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, and onViewChanged then
        // skips the listener for each missing button.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class wins. Otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView and onViewCreated, the content view and every
        // bound view field are null, and onViewChanged refills them.
        contentView_ = null;
        userName = null;
        firstNameInputLayout = null;
        firstNameEditor = null;
        lastNameInputLayout = null;
        lastNameEditor = null;
        roleButton = null;
        myProfileContainer = null;
        updateButton = null;
        logOutButton = null;
        changePassword = null;
        photoCropView = null;
        photoView = null;
        choosePhotoButton = null;
        resendConfirmEmailButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while onCreate has this fragment's notifier installed; outside that window the
        // listener would go to a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Every bean is looked up with the activity as context. roleSelectorDialogFactory,
        // roleService and urlService also receive this fragment.
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        roleSelectorDialogFactory = RoleSelectorDialogFactory_.getInstance_(getActivity(), this);
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        userProfileService = UserProfileService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        roleService = RoleService_.getInstance_(getActivity(), this);
        contentRepository = ContentRepository_.getInstance_(getActivity());
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
        urlService = UrlService_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the HasViews, so each lookup goes through
        // contentView_.findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Usage: builder().title(someTitle).build() returns a MyProfileFragment_ whose arguments hold
     * the title.
     */
    public static MyProfileFragment_ .FragmentBuilder_ builder() {
        return new MyProfileFragment_ .FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the cast is unchecked, so a wrong type only
        // fails where the result is used.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout leaves its field null. Only the six buttons below
        // are null-checked before a listener is attached.
        userName = (TextView) hasViews.internalFindViewById(R.id.myProfileUserName);
        firstNameInputLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.myProfileFirstNameLayout);
        firstNameEditor = (TextInputEditText) hasViews.internalFindViewById(R.id.myProfileFirstName);
        lastNameInputLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.myProfileLastNameLayout);
        lastNameEditor = (TextInputEditText) hasViews.internalFindViewById(R.id.myProfileLastName);
        roleButton = (Button) hasViews.internalFindViewById(R.id.myProfileRoleButton);
        myProfileContainer = (SiaShadowLayout) hasViews.internalFindViewById(R.id.myProfileContainer);
        updateButton = (Button) hasViews.internalFindViewById(R.id.myProfileUpdateButton);
        logOutButton = (Button) hasViews.internalFindViewById(R.id.myProfileLogOutButton);
        changePassword = (Button) hasViews.internalFindViewById(R.id.myProfileChangePasswordButton);
        photoCropView = (CropImageView) hasViews.internalFindViewById(R.id.myProfilePhotoCropper);
        photoView = (ImageView) hasViews.internalFindViewById(R.id.myProfilePhoto);
        choosePhotoButton = (Button) hasViews.internalFindViewById(R.id.myProfileChoosePhotoButton);
        resendConfirmEmailButton = (Button) hasViews.internalFindViewById(R.id.myProfileResendConfirmationEmailButton);
        if (roleButton!= null) {
            roleButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileFragment_ .this.onRoleButtonClick();

                }

            });
        }
        if (choosePhotoButton!= null) {
            choosePhotoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileFragment_ .this.onChoseProfilePhotoButtonClick();

                }

            });
        }
        if (resendConfirmEmailButton!= null) {
            resendConfirmEmailButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileFragment_ .this.onSendConfirmationEmailClick();

                }

            });
        }
        if (updateButton!= null) {
            updateButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The update, log-out and change-password handlers receive the clicked view;
                    // the role, photo and confirmation-email handlers take no arguments.
                    MyProfileFragment_ .this.onUpdateProfileClick(view);

                }

            });
        }
        if (logOutButton!= null) {
            logOutButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileFragment_ .this.onLogOutButtonClick(view);

                }

            });
        }
        if (changePassword!= null) {
            changePassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileFragment_ .this.onChangePasswordButtonClick(view);

                }

            });
        }
        // Runs only after every field and listener is set: the content-base hook first, then the
        // profile-specific one.
        afterViewsContentFragmentBase();
        myProfileAfterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If there are no arguments, or no title key, title keeps whatever value it already had.
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void disableButtons() {
        // On the main thread the base method runs inline. From any other thread it is posted to
        // the main thread with zero delay and the call returns before the work is done.
        if (Thread.currentThread()== Looper.getMainLooper().getThread()) {
            super.disableButtons();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyProfileFragment_ .super.disableButtons();

                }

            }, 0L);
        }
    }

    @Override
    protected void setupProfileView(final UserProfileModel userProfileModel) {
        if (Thread.currentThread()== Looper.getMainLooper().getThread()) {
            // The parameter is final so the posted Runnable can capture it when the call comes
            // from a background thread.
            super.setupProfileView(userProfileModel);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyProfileFragment_ .super.setupProfileView(userProfileModel);

                }

            }, 0L);
        }
    }

    @Override
    protected void updateRole(final AppRole role) {
        // Always queued on BackgroundExecutor, even from a background thread, so the caller
        // returns at once. A throwable from the base method goes to the default uncaught-exception
        // handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyProfileFragment_ .super.updateRole(role);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    /**
     * Gathers arguments in the inherited args Bundle; every build() creates a fresh fragment that
     * carries those arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MyProfileFragment_ .FragmentBuilder_, MyProfileFragment>
    {


        @Override
        public MyProfileFragment build() {
            MyProfileFragment_ fragment_ = new MyProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MyProfileFragment_ .FragmentBuilder_ title(String title) {
            // Returns the builder so calls can be chained before build().
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}
