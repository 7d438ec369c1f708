/*
 * Holds a SiaCell and rebinds it for each model. bind resets the cell, records its adapter
 * position and lets the model fill it, then installs or removes the click and long-click handlers.
 * recycle clears pending Glide loads on the cell's two image views and sets its position to -1.
 */
package com.pelnonix.schoolinfocore.viewholder;

import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellClickListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellLongClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class SiaCellViewHolder extends SiaViewHolder {
    private final SiaCell cell;

    public SiaCellViewHolder(SiaCell cell) {
        super(cell);
        this.cell = cell;
    }

    public SiaCell getCell() {
        return cell;
    }

    /**
     * Both handlers are set or cleared on every bind because a reused cell still carries the
     * handlers from its previous model.
     */
    public void bind(final ISiaCellModel model, final ISiaCellClickListener clickListener, final ISiaCellLongClickListener longClickListener) {
        cell.prepare();
        cell.setPosition(getAdapterPosition());
        model.bindToSIACell(cell);
        cell.onBindFinished(model);

        if (clickListener != null) {
            cell.setClickable(true);
            // The listener is handed to animateClick as a callback instead of being run directly
            // from the click.
            cell.setOnClickListener(v -> AnimationHelper.animateClick(cell, () -> clickListener.onClick(model, cell)));
        } else {
            cell.setOnClickListener(null);
            cell.setClickable(false);
        }

        if (longClickListener != null) {
            cell.setOnLongClickListener(v -> longClickListener.onLongClick(model, cell));
        } else {
            cell.setOnLongClickListener(null);
        }
    }

    public void recycle() {
        GlideApp.with(cell.getContext()).clear(cell.getLeftImageView());
        GlideApp.with(cell.getContext()).clear(cell.getBodyImage());
        cell.setPosition(-1);
    }
}
