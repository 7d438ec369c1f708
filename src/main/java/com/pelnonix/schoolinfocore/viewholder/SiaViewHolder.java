/*
 * Base RecyclerView holder that only adds a disableAnimation flag, which this class stores but
 * never reads itself.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SiaViewHolder extends RecyclerView.ViewHolder {
    private boolean disableAnimation;

    public SiaViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isDisableAnimation() {
        return disableAnimation;
    }

    public void setDisableAnimation(boolean disableAnimation) {
        this.disableAnimation = disableAnimation;
    }
}
