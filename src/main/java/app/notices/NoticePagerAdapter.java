package app.notices;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * NoticeBoard's pages, one per tab: All, Home work, Class Work, Daily Notes, Study Material,
 * Events, Circular, PTM. The tabs with no list of their own (Study Material, PTM) show all
 * notices; the page count is whatever the caller passes in.
 */
public class NoticePagerAdapter extends FragmentPagerAdapter {
    int pageCount;

    public NoticePagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new HomeworkFragment();
            case 2:
                return new ClassworkFragment();
            case 3:
                return new DailyNotesFragment();
            case 5:
                return new EventsFragment();
            case 6:
                return new CircularFragment();
            default:
                return new AllNoticesFragment();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
