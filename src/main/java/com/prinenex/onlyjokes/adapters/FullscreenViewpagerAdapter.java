/*
 * Builds the swipeable fullscreen pages, one per DatabaseModel in the list. Each page shows either
 * a meme image fetched from Firebase Storage or the joke text with a "new" badge, plus a page
 * counter. instantiateItem inflates a page and adds it to the container, and destroyItem removes
 * that same view. The view itself is the page key, which isViewFromObject matches by identity.
 */
package com.prinenex.onlyjokes.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.Variables;
import com.prinenex.onlyjokes.activities.MainActivity;
import com.prinenex.onlyjokes.database.DatabaseModel;
import com.prinenex.onlyjokes.helpers.IconicsHelper;

import java.util.List;

/**
 * Keeps the caller's list by reference rather than copying it, so the pager must be told through
 * notifyDataSetChanged whenever that list changes.
 */
public class FullscreenViewpagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<DatabaseModel> dbList;
    private boolean isMeme;

    public FullscreenViewpagerAdapter(Context context, List<DatabaseModel> dbList) {
        this.context = context;
        this.dbList = dbList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The context must be an Activity, or this cast throws.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.item_row_fullscreen, container, false);
        ImageView newTV = view.findViewById(R.id.new_TV);
        ImageView mMemesIV = view.findViewById(R.id.memes_IV);
        TextView jokeTV = view.findViewById(R.id.fullscreen_joke_TV);
        TextView pageTV = view.findViewById(R.id.pageTV);
        // Meme images are stored in Firebase under a lowercase folder, named by the joke text
        StorageReference mStorageRef = FirebaseStorage.getInstance().getReference().child("Memes".toLowerCase() + "/" + dbList.get(position).getJoke());

        // Shows a 1-based counter, so position 0 of 12 items reads "1 / 12".
        pageTV.setText(position + 1 + " / " + dbList.size());


        // The "Memes" tag picks the image branch, and the joke text view is then left unset.
        if (dbList.get(position).getTags().contains("Memes")) {
            // The loading icon stays until the asynchronous download reports success or failure.
            mMemesIV.setImageDrawable(IconicsHelper.getLoadingIcon(context));
            mMemesIV.setVisibility(View.VISIBLE);
            // getBytes holds at most 1048576 bytes in memory. A larger or missing object makes the
            // task fail, and the launcher icon is shown instead.
            mStorageRef.getBytes(1048576L).addOnSuccessListener(bytes -> {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                mMemesIV.setImageBitmap(bitmap);
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    mMemesIV.setImageResource(R.mipmap.ic_launcher);
                }
            });
        } else {
            jokeTV.setTextSize(Variables.textSizea);
            String id = "";
            if (dbList.size() > 0) {
                id = dbList.get(position).get_id();
            }
            // The badge shows only for ids not yet in MainActivity.seenJokesList. INVISIBLE hides
            // it but keeps its layout space.
            if (!MainActivity.seenJokesList.contains(id)) {
                newTV.setVisibility(View.VISIBLE);
            } else {
                newTV.setVisibility(View.INVISIBLE);
            }
            jokeTV.setText(dbList.get(position).getJoke());
        }
        // The page must be attached here, because destroyItem later removes this returned view
        // from the container.
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        if (dbList != null)
            return dbList.size();
        else
            return 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager treat every page as stale on
        // notifyDataSetChanged, so all pages are rebuilt with the current data.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
