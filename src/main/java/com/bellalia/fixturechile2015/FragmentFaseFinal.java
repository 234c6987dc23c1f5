package com.bellalia.fixturechile2015;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

/**
 * Pager with the quarter-finals, semi-finals, final and bracket pages.
 */
public class FragmentFaseFinal extends FragmentGrupos {

	@Override
	protected PagerAdapter createAdapter(FragmentManager fm) {
		return new AdapterPagerFaseFinal(fm);
	}
}
