/*
 * Supplies the timetable's day pages to a ViewPager: positions 0 to 6 each get a new fragment,
 * from Monday to Sunday, and the caller sets the page count.
 */
package app.timetable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TimetablePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must be at most 7, because getItem has a fragment only for positions 0 to 6.
     */
    int pageCount;

    public TimetablePagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MondayFragment();
            case 1:
                return new TuesdayFragment();
            case 2:
                return new WednesdayFragment();
            case 3:
                return new ThursdayFragment();
            case 4:
                return new FridayFragment();
            case 5:
                return new SaturdayFragment();
            case 6:
                return new SundayFragment();

        }

        // Reached only for positions outside 0 to 6, which get no fragment.
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
