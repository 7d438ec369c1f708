/*
 * Displays a video tour node. bind loads the node's image through a file resource URL, sets the
 * name, shows the description only when it is non-empty, and attaches an animated click handler
 * when a listener is given.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class VideoTourRootItemViewHolder extends SiaViewHolder {
    private ImageView image;
    private TextView name;
    private TextView description;

    public VideoTourRootItemViewHolder(View view) {
        super(view);

        image = view.findViewById(R.id.videoTourRootItemImage);
        name = view.findViewById(R.id.videoTourRootItemName);
        description = view.findViewById(R.id.videoTourRootItemDescription);
    }

    public void bind(final VideoTourDataNode node, final IClickListener<VideoTourDataNode> clickListener) {
        // UrlService turns the node's image reference into a loadable URL; SiaGlide then loads it
        // into the image view.
        SiaGlide.load(image.getContext(), image, UrlService_.getInstance_(itemView.getContext()).getFileResourceUrl(node.getImage()));
        name.setText(node.getName());

        // The description is hidden rather than left blank, and made visible again for nodes that
        // have one, because the holder may be reused across nodes.
        if (StringUtils.isNullOrEmpty(node.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(node.getDescription());
            description.setVisibility(View.VISIBLE);
        }

        if (clickListener != null) {
            itemView.setClickable(true);
            itemView.setOnClickListener(v -> AnimationHelper.animateClick(itemView, () -> clickListener.onClick(node)));
        }
    }
}
