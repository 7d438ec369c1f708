package com.pelnonix.schoolinfocore.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.SiaGlide;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Full screen pictures, swiped one by one, starting at the picture that was tapped.
 */
@EActivity
public class ImageSliderActivity extends SiaActivity {

    @Extra
    protected ArrayList<String> pictureUrls;
    @Extra
    protected int startIndex;

    @ViewById
    protected ViewPager imageSliderViewPager;
    @ViewById
    protected TextView imageSliderCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_image_slider);
    }

    @AfterViews
    protected void afterViewsImageSliderActivity() {
        final ArrayList<String> urls = pictureUrls != null ? pictureUrls : new ArrayList<>();

        imageSliderViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageSliderActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                SiaGlide.load(ImageSliderActivity.this, imageView, urls.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        imageSliderViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCounter(position, urls.size());
            }
        });

        int index = Math.max(0, Math.min(startIndex, urls.size() - 1));
        imageSliderViewPager.setCurrentItem(index, false);
        updateCounter(index, urls.size());
    }

    private void updateCounter(int position, int count) {
        imageSliderCounter.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        imageSliderCounter.setText(String.format("%d / %d", position + 1, count));
    }

    @Click(R.id.imageSliderCloseButton)
    protected void onCloseClick() {
        finish();
    }

    @Override
    View getProgressIndicatorView() {
        return null;
    }
}
