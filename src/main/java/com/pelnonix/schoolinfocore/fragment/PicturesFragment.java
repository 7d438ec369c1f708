/*
 * Shows one level of a picture tree as a filterable list and reacts to taps on it. A tap on a
 * folder node pushes another PicturesFragment whose adapter is rooted at that node, so nested
 * folders become a back stack of fragments. A tap on a picture opens ImageSliderActivity_ with the
 * image URLs of every picture at the current level, starting at the tapped one. PicturesFragment_
 * supplies the services, adapter and views, then calls the two hook methods here.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;

import com.pelnonix.schoolinfocore.activity.ImageSliderActivity_;
import com.pelnonix.schoolinfocore.adapter.PictureListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;

public class PicturesFragment extends OfflineFragmentBase {
    /**
     * Assigned by PicturesFragment_ during onCreate, so it is null before then.
     */
    protected PictureListItemAdapter picturesAdapter;

    private PictureDataNode parentPicture;
    private String fragmentTitle = null;

    public PictureDataNode getParentPicture() {
        return parentPicture;
    }

    public void setParentPicture(PictureDataNode parentPicture) {
        this.parentPicture = parentPicture;
    }

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    /**
     * Runs during onCreate, so setParentPicture must be called before the fragment is created;
     * otherwise the adapter is given no parent node.
     */
    protected void afterInjectPicturesFragment(){
        if(parentPicture != null) {
            picturesAdapter.setParentNode(parentPicture);
        }
    }

    protected void afterViewsPicturesFragment(){
        picturesAdapter.setSiaCellClickListener((siaCellModel, siaCell) -> {
            PictureDataNode picture = (PictureDataNode) siaCellModel;

            if(picture.isEmpty()) {
                return;
            }

            if(picture.isLeaf() == false) {
                // Parent and title are passed through setters before openFragment, so they are in
                // place when the nested fragment's onCreate runs.
                final PicturesFragment subPictureFragment = PicturesFragment_.builder().build();
                subPictureFragment.setParentPicture(picture);
                subPictureFragment.setFragmentTitle(picture.getName());

                mainActivity.openFragment(subPictureFragment, true);
            } else {

                ArrayList<String> leaves = new ArrayList<>();
                // Folders share the list but are left out of the slider, so the tapped item's
                // position drops by one for each folder before it. Example: items [folder, A,
                // folder, B] and a tap on B at position 3 give 3 - 2 = 1, which is B's index in
                // leaves [A, B].
                int picPosition = picturesAdapter.getPosition(picture);
                int index = 0;
                for(index=0; index < picturesAdapter.getItemCount(); index++) {
                    PictureDataNode nextPic = picturesAdapter.getItem(index);

                    //Do not add the folders
                    if(nextPic.isLeaf()) {
                        leaves.add(nextPic.getImage());
                    } else if(index < picturesAdapter.getPosition(picture)) {
                        picPosition--;
                    }
                }

                ImageSliderActivity_.intent(this)
                        .stringArrayListExtra("pictureUrls", leaves)
                        .extra("startIndex", picPosition)
                        .startForResult(1);
            }
        });

        picturesAdapter.initAdapter(recyclerView, () -> this.enableFilter(picturesAdapter));
        picturesAdapter.loadItems();
    }

    public static void openPicture(Context context, PictureDataNode picture) {
        openPicture(context, picture.getImage());
    }

    /**
     * Opens the slider on this single image, starting at index 0.
     */
    public static void openPicture(Context context, String picUrl) {
        ArrayList<String> leaves = new ArrayList<>();
        leaves.add(picUrl);

        ImageSliderActivity_.intent(context)
                .stringArrayListExtra("pictureUrls", leaves)
                .extra("startIndex", 0)
                .startForResult(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title changes only when a non-empty title was set, as for nested folders.
        if(StringUtils.isNullOrEmpty(fragmentTitle) == false) {
            this.setToolBarTitle(fragmentTitle);
        }

        // Marks picture content as seen for the current organization each time the screen resumes.
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.PICTURES);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is still null if the fragment is destroyed before onCreate assigned it.
        if (picturesAdapter != null) {
            picturesAdapter.onDestroy();
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.PICTURES);
    }
}
