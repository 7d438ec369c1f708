/*
 * Keeps a newest-first list of the conversation participants who are currently typing and shows it
 * in a RecyclerView, which is hidden whenever the list is empty. addIndicator inserts a
 * participant at position 0 and restarts a 20-second timer for that user. When the timer fires,
 * the removal is posted to the main looper, so removeIndicator and the adapter notifications run
 * on the UI thread. setRecyclerView must be called for visibility changes to apply, and onDestroy
 * cancels all pending timers.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.viewholder.UserTypingIndicatorViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserTypingIndicatorAdapter extends RecyclerView.Adapter<UserTypingIndicatorViewHolder> {
    protected Context context;

    private RecyclerView recyclerView;
    private final List<ConversationParticipantModel> participants = new ArrayList<>();
    /**
     * Keyed by user id; holds the latest pending removal timer for each user.
     */
    private SparseArray<Timer> removeIndicatorTimers = new SparseArray<>();

    public void setRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        // The view starts hidden and is shown again only by a later addIndicator.
        hideIndicator();
    }

    public void addIndicator(final ConversationParticipantModel participant) {
        synchronized (this) {
            if (participant == null) return;

            // The timer is restarted before the duplicate check, so repeated typing events from a
            // user already shown extend their lifetime without adding a second row.
            scheduleRemoveTimer(participant.getUserId());

            if (getParticipantByUserId(participant.getUserId()) != null) return;

            showIndicator();

            participants.add(0, participant);
            notifyItemInserted(0);
        }
    }

    public void removeIndicator(final int userId) {
        synchronized (this) {
            ConversationParticipantModel participant = getParticipantByUserId(userId);

            if (participant == null) return;

            // The index is taken before removal so notifyItemRemoved reports the row's old
            // position; for example, removing the second of three reports position 1.
            int index = participants.indexOf(participant);

            participants.remove(participant);

            if (participants.size() == 0) hideIndicator();

            notifyItemRemoved(index);
        }
    }

    private void scheduleRemoveTimer(final int userId) {
        Timer removeTimer = removeIndicatorTimers.get(userId);

        // Cancelling the earlier timer leaves only the newest one able to remove this user.
        if (removeTimer != null) removeTimer.cancel();

        removeTimer = new Timer();

        removeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, and posting moves the list
                // change onto the main thread.
                new Handler(Looper.getMainLooper()).post(() -> removeIndicator(userId));
            }
        }, 1000 * 20);

        removeIndicatorTimers.put(userId, removeTimer);
    }

    private ConversationParticipantModel getParticipantByUserId(final int userId) {
        for (ConversationParticipantModel p : participants) {
            if (userId == p.getUserId()) return p;
        }

        return null;
    }

    private void hideIndicator() {
        if (recyclerView == null) return;

        recyclerView.setVisibility(View.GONE);
    }

    private void showIndicator() {
        if (recyclerView == null) return;

        recyclerView.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public UserTypingIndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.user_typing_indicator, parent, false);

        return new UserTypingIndicatorViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserTypingIndicatorViewHolder holder, int position) {
        holder.bind(participants.get(position));
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    public void onDestroy() {
        // keyAt walks SparseArray entries by index; cancelling a timer whose task already ran has
        // no effect.
        for (int i = 0; i < removeIndicatorTimers.size(); i++) {
            int key = removeIndicatorTimers.keyAt(i);
            Timer timer = removeIndicatorTimers.get(key);

            if (timer != null) timer.cancel();
        }

        removeIndicatorTimers.clear();
    }
}
