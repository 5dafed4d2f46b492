/*
 * Shows the current search result in a RecyclerView through JokesRecyclerAdapter. loadJokes is
 * shared with FullscreenFragment so that both read the database the same way. filter() swaps in a
 * fresh result whenever MainActivity reports new search text.
 */
package com.prinenex.onlyjokes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.activities.MainActivity;
import com.prinenex.onlyjokes.adapters.JokesRecyclerAdapter;
import com.prinenex.onlyjokes.database.DatabaseAccess;
import com.prinenex.onlyjokes.database.DatabaseModel;

import java.util.List;

/**
 * The jokes list, filtered by MainActivity.filterText.
 */
public class HomeFragment extends Fragment {
    private RecyclerView recyclerView;
    private JokesRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new JokesRecyclerAdapter(getActivity(), loadJokes(getActivity()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * The jokes that the list and the fullscreen pager show for the current search text.
     */
    static List<DatabaseModel> loadJokes(Context context) {
        // Opens the database, runs one query and closes it again in finally, so it is closed even
        // when the query throws. Every call pays for a full open.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        databaseAccess.open();
        try {
            return databaseAccess.getJokes(MainActivity.filterText);
        } finally {
            databaseAccess.close();
        }
    }

    public void filter() {
        // Called from MainActivity on every change to the search text; the adapter gets a whole
        // new list.
        adapter.setFilter(loadJokes(getActivity()));
    }

    public void scrollToTop() {
        // Position 0 is the lowest _id in the current result.
        recyclerView.scrollToPosition(0);
    }
}
