/*
 * Binds RegisterPasswordFragment to fragment_register_password and injects AppThemeService and
 * OrganizationManager. onCreate makes this fragment's notifier current while init_ registers the
 * fragment and fetches both services, then restores the previous notifier. After the view is
 * created, the notifier calls onViewChanged, which finds the email and both password fields and
 * runs the parent's after-views hook. onDestroyView clears those references, and the builder
 * creates instances carrying its arguments.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterPasswordFragment_
    extends RegisterPasswordFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap scopes the listener registration in init_ to this fragment's notifier,
        // and both services are set before super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever no content view is held, that is before creation and after
        // destruction.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only when the parent class returns no view, without attaching it to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_register_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view tree and the three edit texts, so validate or refresh called after
        // this point would find null fields until the view is recreated.
        contentView_ = null;
        this.email = null;
        this.password = null;
        this.confirmPassword = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, the listener registered during onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterPasswordFragment_.FragmentBuilder_ builder() {
        return new RegisterPasswordFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unknown bean classes map to null.
        return ((T)beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The three fields are bound before afterViewsRegisterPasswordFragment because that method
        // themes all of them.
        email = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerEmail));
        password = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerPassword));
        confirmPassword = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerConfirmPassword));
        afterViewsRegisterPasswordFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RegisterPasswordFragment_.FragmentBuilder_, RegisterPasswordFragment>
    {


        @Override
        public RegisterPasswordFragment build() {
            RegisterPasswordFragment_ fragment_ = new RegisterPasswordFragment_();
            // New instances receive the builder's accumulated arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
