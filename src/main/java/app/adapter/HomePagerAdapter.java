package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.draletor.group.iris.LivewebView;
import com.draletor.group.iris.R;

import java.util.ArrayList;

import school.menu.ShortcutItem;

/**
 * Pages of shortcut tiles for the admin and teacher home pagers. Each page is a grid of up to
 * TILES_PER_PAGE items drawn by ShortcutItemAdapter. A tile whose urlType is "internal" (any case)
 * opens its url in LivewebView; any other url is handed to the system with ACTION_VIEW, as the
 * student home's shortcut grid does.
 */
public class HomePagerAdapter extends PagerAdapter {

    static final int TILES_PER_PAGE = 8;

    Activity activity;
    ArrayList<ShortcutItem> items;

    public HomePagerAdapter(Activity activity, ArrayList<ShortcutItem> items) {
        this.activity = activity;
        // A copy: the callers clear and refill the shared list, and a pager's adapter must not
        // change its page count behind its back.
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return (items.size() + TILES_PER_PAGE - 1) / TILES_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int first = position * TILES_PER_PAGE;
        final ArrayList<ShortcutItem> pageItems =
                new ArrayList<>(items.subList(first, Math.min(first + TILES_PER_PAGE, items.size())));

        GridView grid = (GridView) LayoutInflater.from(activity).inflate(R.layout.layout_shortcut_page, container, false);
        grid.setAdapter(new ShortcutItemAdapter(activity, pageItems));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                ShortcutItem item = pageItems.get(i);
                if (item.urlType.equalsIgnoreCase("internal")) {
                    Intent intent = new Intent(activity, LivewebView.class);
                    intent.putExtra("url", item.url);
                    activity.startActivity(intent);
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
