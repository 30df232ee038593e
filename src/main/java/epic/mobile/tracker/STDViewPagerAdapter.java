/*
 * Supplies the two STD search pages to a view pager: position 0 builds the by-city fragment and
 * position 1 the by-code fragment. Any other position returns null.
 */
package epic.mobile.tracker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class STDViewPagerAdapter extends FragmentPagerAdapter
{

	/**
	 * Must equal the number of cases handled in getItem.
	 */
	final int PAGE_COUNT = 2;

	STDFindByCityFragment std_by_city_fragment;
	STDFindByCodeFragment std_by_code_fragment;

	public STDViewPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		switch (position)
		{
			case 0:
			std_by_city_fragment = new STDFindByCityFragment();
			return std_by_city_fragment;

			case 1:
			std_by_code_fragment = new STDFindByCodeFragment();
			return std_by_code_fragment;

		}
		return null;

	}

	@Override
	public int getCount()
	{
		return PAGE_COUNT;
	}

}
