/*
 * Serves pager pages straight from a list the caller owns, and builds a custom tab view for each
 * of four fixed positions. getItem(position) and getCount() both read that same list, so page lookup and page
 * count depend on its current contents. createTabView inflates a new custom_tab layout on every
 * call, applies one shared typeface, and chooses the title string and icon by position.
 */
package garralio.ramin.baharsound.chat2;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import garralio.ramin.baharsound.R;

public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is raw: getItem() casts each element to Fragment, so an element of the wrong type fails with
     * ClassCastException only when that page is requested.
     */
    private ArrayList fragments;
    private Context context;
    private Typeface typeface;

    public PagerAdapter(FragmentManager fm, Context context, ArrayList fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        // Loaded once per adapter from the ir-farnaz.ttf asset. If the asset cannot be loaded,
        // Typeface.createFromAsset throws, so the constructor fails instead of a later tab.
        typeface = Typeface.createFromAsset(context.getAssets(), "ir-farnaz.ttf");
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The layout is inflated with a null parent, so its root keeps no layout params from a
     * container; the caller must add the returned view.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView textViewTabTitle = (TextView) view.findViewById(R.id.textViewTabTitle);
        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageViewTabIcon);
        ImageView imageViewUnread = (ImageView) view.findViewById(R.id.imageViewUnread);
        textViewTabTitle.setTypeface(typeface);
        // A position outside 0 to 3 matches no case and keeps the layout's default title and icon,
        // although the typeface is still applied.
        switch (position) {
            case 0:
                textViewTabTitle.setText(context.getResources().getString(R.string.messages));
                imageViewIcon.setImageResource(R.drawable.ic_offline_messages);
                break;
            case 1:
                textViewTabTitle.setText(context.getResources().getString(R.string.chat_rooms));
                imageViewIcon.setImageResource(R.drawable.ic_chat_room);

                break;
            case 2:
                textViewTabTitle.setText(context.getResources().getString(R.string.friends));
                imageViewIcon.setImageResource(R.drawable.ic_friends);
                break;
            case 3:
                textViewTabTitle.setText(context.getResources().getString(R.string.offices));
                imageViewIcon.setImageResource(R.drawable.ic_offices);
                break;
        }
        return view;
    }
}
