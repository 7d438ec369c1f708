/*
 * Shows a list of hall passes in a RecyclerView through HallPassAdapter. The caller hands over the
 * list with setHallPasses, and the after-view hook passes it to the adapter once the recycler view
 * is bound.
 */
package com.pelnonix.schoolinfocore.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.HallPassAdapter;
import com.pelnonix.schoolinfocore.model.dto.HallPass;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the hall passes of the student that are still pending.
 */
@EFragment(R.layout.fragment_pending_hall_passes)
public class PendingHallPassesFragment extends SiaFragmentBase {

	@ViewById
	protected RecyclerView pendingHallPassesRecyclerView;
	@Bean
	protected HallPassAdapter hallPassAdapter;

	/**
	 * Starts empty, so a fragment shown without setHallPasses displays no rows.
	 */
	private List<HallPass> hallPasses = new ArrayList<>();

	/**
	 * Only the after-view hook reads this list. A call made after the view is bound does not reach
	 * the adapter until the view is created again.
	 */
	public void setHallPasses(List<HallPass> hallPasses) {
		this.hallPasses = hallPasses;
	}

	@AfterViews
	protected void afterViewsPendingHallPassesFragment() {
		// The adapter is set up on the recycler view before it gets its items, and the final
		// notify makes it draw them.
		hallPassAdapter.initAdapter(pendingHallPassesRecyclerView);
		hallPassAdapter.setItems(hallPasses);
		hallPassAdapter.notifyDataSetChanged();
	}
}
