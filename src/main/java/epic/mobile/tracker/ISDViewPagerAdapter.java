package epic.mobile.tracker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ISDViewPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Must match the number of cases in getItem, because positions outside them return null.
     */
    final int PAGE_COUNT = 2;

    // Constructor of the class
    public ISDViewPagerAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }

    ISDFindByCityFragment    isd_by_city_fragment;
    ISDFindByCodeFragment   isd_by_code_fragment;

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls this only when no fragment exists yet for a position, so
        // these fields hold the most recently created instance.
        switch(position)
        {
            case 0:
                isd_by_city_fragment = new ISDFindByCityFragment();
                return isd_by_city_fragment;

            case 1:
                isd_by_code_fragment = new ISDFindByCodeFragment();
                return  isd_by_code_fragment;
        }
        return null;
    }

    // Returns the number of pages
    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }
}
