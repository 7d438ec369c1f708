package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.pelnonix.schoolinfocore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageSliderActivity_ extends ImageSliderActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String PICTURE_URLS_EXTRA = "pictureUrls";
    public static final String START_INDEX_EXTRA = "startIndex";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ImageSliderActivity_.IntentBuilder_ intent(Context context) {
        return new ImageSliderActivity_.IntentBuilder_(context);
    }

    public static ImageSliderActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ImageSliderActivity_.IntentBuilder_(fragment);
    }

    public static ImageSliderActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ImageSliderActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageSliderViewPager = hasViews.internalFindViewById(R.id.imageSliderViewPager);
        imageSliderCounter = hasViews.internalFindViewById(R.id.imageSliderCounter);
        View view_imageSliderCloseButton = hasViews.internalFindViewById(R.id.imageSliderCloseButton);
        if (view_imageSliderCloseButton != null) {
            view_imageSliderCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClick();
                }
            });
        }
        afterViewsImageSliderActivity();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(PICTURE_URLS_EXTRA)) {
                pictureUrls = extras_.getStringArrayList(PICTURE_URLS_EXTRA);
            }
            if (extras_.containsKey(START_INDEX_EXTRA)) {
                startIndex = extras_.getInt(START_INDEX_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ImageSliderActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageSliderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ImageSliderActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ImageSliderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ImageSliderActivity_.IntentBuilder_ pictureUrls(ArrayList<String> pictureUrls) {
            return super.extra(PICTURE_URLS_EXTRA, pictureUrls);
        }

        public ImageSliderActivity_.IntentBuilder_ startIndex(int startIndex) {
            return super.extra(START_INDEX_EXTRA, startIndex);
        }
    }
}
