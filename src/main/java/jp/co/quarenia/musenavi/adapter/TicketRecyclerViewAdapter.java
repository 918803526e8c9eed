/*
 * Shows a fixed first row for buying a ticket above the ticket rows. clear and addAll change the
 * backing list and redraw every row. Each bound row reports clicks to the registered listener with
 * the adapter position it has at click time, so callers subtract one to index getTickets(). A
 * ticket's status picks the label and the colours of its badge.
 */
package jp.co.quarenia.musenavi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;

/**
 * 入場券一覧用アダプター
 * Row 0 is the "buy a ticket" entry; rows 1..n are the tickets, so a ticket row's position is its
 * index in getTickets() plus one.
 */
public class TicketRecyclerViewAdapter extends RecyclerView.Adapter<TicketRecyclerViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private static final int TYPE_BUY = 0;
    private static final int TYPE_TICKET = 1;

    private final Context context;
    private final List<TicketSet> tickets = new ArrayList<>();
    /**
     * May stay null, and clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public TicketRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void clear() {
        tickets.clear();
        // notifyDataSetChanged redraws every row, including the buy row.
        notifyDataSetChanged();
    }

    public void addAll(List<TicketSet> list) {
        tickets.addAll(list);
        notifyDataSetChanged();
    }

    public List<TicketSet> getTickets() {
        // Returns the live backing list, not a copy.
        return tickets;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BUY : TYPE_TICKET;
    }

    @Override
    public int getItemCount() {
        // The extra one is the buy row, so an empty list still gives a count of 1.
        return tickets.size() + 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_BUY ? R.layout.row_ticket_buy : R.layout.row_ticket;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is read when the click happens, not captured at bind time, so it stays
        // right after rows move; the buy row reports 0.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        // The buy row has no ticket fields to fill.
        if (position == 0) {
            return;
        }
        // Shifts past the buy row, for example position 3 shows tickets.get(2).
        TicketSet ticketSet = tickets.get(position - 1);
        holder.name.setText(ticketSet.getShowname());
        // Prefers the stage date, falls back to the show start date, and shows an empty string
        // when both are null.
        holder.date.setText(ticketSet.getStagedate() != null ? ticketSet.getStagedate().toString()
                : ticketSet.getShowstartdate() != null ? ticketSet.getShowstartdate().toString() : "");
        // These defaults, the unusable label on the enabled-button colour with secondary text, are
        // kept for a null status and for any status other than USABLE or USED.
        int text = R.string.screens_ticket_unusable;
        int color = R.color.button_bg_enabled;
        int textColor = R.color.card_text_secondary;
        if (ticketSet.getStatus() != null) {
            switch (ticketSet.getStatus()) {
                case USABLE:
                    text = R.string.screens_ticket_usable;
                    color = R.color.colorAccent;
                    break;
                case USED:
                    text = R.string.screens_ticket_used;
                    color = R.color.colorPrimary;
                    // Only USED also changes the text colour.
                    textColor = R.color.navigationbar_title;
                    break;
                default:
                    break;
            }
        }
        holder.status.setText(text);
        holder.status.setBackgroundColor(ContextCompat.getColor(context, color));
        holder.status.setTextColor(ContextCompat.getColor(context, textColor));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ticket_name);
            date = itemView.findViewById(R.id.ticket_date);
            status = itemView.findViewById(R.id.ticket_status);
        }
    }
}
