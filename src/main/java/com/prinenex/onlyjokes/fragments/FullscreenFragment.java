/*
 * Loads its own copy of the jokes for the current search and shows them in a ViewPager, starting
 * at MainActivity.listPos and keeping that field in step with the page shown. Leaving a page, by
 * swiping or by closing the pager, adds its id to MainActivity.seenJokesList, which drives the new
 * badge. Each page change also asks BaseActivity to show an interstitial.
 */
package com.prinenex.onlyjokes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.activities.BaseActivity;
import com.prinenex.onlyjokes.activities.MainActivity;
import com.prinenex.onlyjokes.adapters.FullscreenViewpagerAdapter;
import com.prinenex.onlyjokes.database.DatabaseModel;

import java.util.List;

/**
 * One joke a page, over the same list as the home screen, opened at MainActivity.listPos.
 */
public class FullscreenFragment extends Fragment {
    private List<DatabaseModel> dbList;
    private FullscreenViewpagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fullscreen, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        // A separate query with the same filterText and order as the list, so position n here is
        // row n there.
        dbList = HomeFragment.loadJokes(getActivity());
        adapter = new FullscreenViewpagerAdapter(getActivity(), dbList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(MainActivity.listPos);
        // The pager keeps the position within the list.
        MainActivity.listPos = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // listPos still holds the page being left, so it must be marked before it is
                // overwritten. Opening at 2 and swiping to 3 marks row 2's id and sets listPos to
                // 3.
                markSeen(MainActivity.listPos);
                MainActivity.listPos = position;
                ((BaseActivity) getActivity()).showInterstitial();
            }
        });
        return rootView;
    }

    /**
     * Rebuilds the pages, so a text size changed in the settings reaches the joke on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * A joke counts as seen once its page is left, so its "new" badge shows while it is read.
     */
    @Override
    public void onDestroyView() {
        markSeen(MainActivity.listPos);
        super.onDestroyView();
    }

    /**
     * Adds each id only once, so seenJokesList holds no duplicates however often a page is left.
     */
    private void markSeen(int position) {
        String id = dbList.get(position).get_id();
        if (!MainActivity.seenJokesList.contains(id)) {
            MainActivity.seenJokesList.add(id);
        }
    }

    /**
     * Returns the joke at listPos; for a meme row this is the image's file name.
     */
    public String getShownJoke() {
        return dbList.get(MainActivity.listPos).getJoke();
    }
}
