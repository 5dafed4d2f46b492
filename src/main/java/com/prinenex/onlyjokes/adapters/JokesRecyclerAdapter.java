/*
 * Lists jokes in a RecyclerView, one text row each, and marks the current search term from
 * MainActivity.filterText. setFilter swaps in a fresh copy of the list and redraws every row.
 * Tapping a row stores its position in MainActivity.listPos and asks MainActivity to open the
 * fullscreen fragment.
 */
package com.prinenex.onlyjokes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.activities.MainActivity;
import com.prinenex.onlyjokes.database.DatabaseModel;
import com.prinenex.onlyjokes.helpers.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class JokesRecyclerAdapter extends RecyclerView.Adapter<JokesRecyclerAdapter.ViewHolder> {
    private final Context context;
    private List<DatabaseModel> dbList;

    public JokesRecyclerAdapter(Context context, List<DatabaseModel> dbList) {
        this.context = context;
        this.dbList = dbList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_jokes, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        holder.mJokeTV.setText(dbList.get(position).getJoke());

        // An empty filter shows the plain joke. Otherwise the joke, the filter and the view go to
        // TextHelper.highlightString, which sets the text.
        if ("".equals(MainActivity.filterText)) {
            holder.mJokeTV.setText(dbList.get(position).getJoke());
        } else {
            TextHelper.highlightString(dbList.get(position).getJoke(), MainActivity.filterText, holder.mJokeTV);
        }
    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }

    public void setFilter(List<DatabaseModel> list) {
        // Copying into a new list means later changes to the caller's list don't reach the rows
        // until the next setFilter.
        dbList = new ArrayList<>();
        dbList.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView mJokeTV;

        ViewHolder(View itemView) {
            super(itemView);
            mJokeTV = itemView.findViewById(R.id.list_joke_TV);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the tap lands while an
            // adapter update is pending. The context must be MainActivity for the cast below.
            MainActivity.listPos = getAdapterPosition();
            ((MainActivity) context).inflateFragment("frag_fullscreen");
        }
    }
}
