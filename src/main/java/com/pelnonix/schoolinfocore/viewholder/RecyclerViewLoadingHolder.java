/*
 * Holds the loading row of a list and tints its indeterminate progress bar with the given color. A
 * layout without the bar, or a bar with no indeterminate drawable, is left as it is.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.ImageUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class RecyclerViewLoadingHolder extends SiaViewHolder {
	public RecyclerViewLoadingHolder(View view, int indicatorColor) {
		super(view);

		MaterialProgressBar materialProgressBar = view.findViewById(R.id.loadMoreIndicator);
		if (materialProgressBar == null) {
			return;
		}

		Drawable drawable = materialProgressBar.getIndeterminateDrawable();
		if (drawable != null) {
			ImageUtils.setColorFilter(drawable, indicatorColor);
		}
	}
}
