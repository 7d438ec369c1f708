/*
 * Shows one page of emojis, or the recently used ones, in a grid whose column count and spacing
 * are fitted to the screen width, using the measured width of one emoji cell.
 */
package com.pelnonix.schoolinfocore.fragment.conversation.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.adapter.EmojiAdapter;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.view.recyclerview.GridSpacingItemDecoration;

import java.util.List;

public class EmojiListFragment extends Fragment {
    /**
     * Cell width cached for all instances; 0 means not yet measured, and once it is set it is
     * never recomputed.
     */
    private static int ITEM_WIDTH = 0;

    /**
     * Page number passed to EmojiProvider; Integer.MIN_VALUE selects the recent emojis instead.
     */
    protected int emojiPage;

    protected EmojiAdapter emojiAdapter;

    protected EmojiService emojiService;

    protected RecyclerView emojiGridView;

    protected TextView emptyView;

    /**
     * Set in onAttach and used as the context for inflating, measuring and the layout manager.
     */
    private MainActivity mainActivity;

    protected void afterViewsEmojiListFragment() {
        int emojiWidth = getItemWidth();
        int screenWidth = DisplayUtils.getScreenWidth();

        // Fit as many columns as possible, dropping one if the side spacing would be under 15px
        int numGridColumns = screenWidth / emojiWidth;
        int actualColumnWidthAdjusted = screenWidth - numGridColumns * emojiWidth;

        // Example: a 1080px screen with 100px cells gives 10 columns and 80px left over, 80/20 = 4
        // per side, which is under 15. Dropping to 9 columns leaves 180px, so the spacing is
        // 180/18 = 10.
        if (actualColumnWidthAdjusted / (numGridColumns * 2) < 15) {
            numGridColumns--;
            actualColumnWidthAdjusted = screenWidth - emojiWidth * numGridColumns;
        }
        int adjustedColumnSpacing = actualColumnWidthAdjusted / (numGridColumns * 2);

        GridLayoutManager mLayoutManager = new GridLayoutManager(mainActivity, numGridColumns, RecyclerView.VERTICAL, false);
        emojiGridView.setLayoutManager(mLayoutManager);
        emojiGridView.addItemDecoration(new GridSpacingItemDecoration(adjustedColumnSpacing));
        emojiGridView.setAdapter(emojiAdapter);

        refreshEmojis();
    }

    private int getItemWidth() {
        if (ITEM_WIDTH > 0)
            return ITEM_WIDTH;

        // Measures a sample emoji cell with both specs set to 0, which means unconstrained, so the
        // stored width is the content's natural width.
        View v = View.inflate(mainActivity, R.layout.item_emoji, null);
        TextView tv = v.findViewById(R.id.emojiView);
        tv.setText(EmojiProvider.convertHexCodeToString("1F5FF"));
        v.measure(0, 0);
        ITEM_WIDTH = v.getMeasuredWidth();
        return ITEM_WIDTH;
    }

    public void refreshEmojis() {
        if (emojiPage == Integer.MIN_VALUE) {
            loadRecentEmojis();
        } else {
            emojiAdapter.loadEmojis(EmojiProvider.getEmojiPage(emojiPage));
        }
    }

    private void loadRecentEmojis() {
        List<String> recentEmojis = emojiService.getRecentEmojis();
        // An empty list hides the grid and shows a hint followed by an emoji. A non-empty list
        // sets both visibilities back, since the same views can be refreshed many times.
        if (recentEmojis.size() > 0) {
            emptyView.setVisibility(View.GONE);
            emojiGridView.setVisibility(View.VISIBLE);
            emojiAdapter.loadEmojis(recentEmojis);
        } else {
            emojiGridView.setVisibility(View.GONE);
            String message = String.format("%s %s", getString(R.string.recently_used_emojis_will_appear_here), EmojiProvider.convertHexCodeToString("1F61C"));
            emptyView.setText(message);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        this.mainActivity = (MainActivity) context;
    }
}
