/*
 * Shows a ViewPager whose pages come from createAdapter, which subclasses such as
 * FragmentFaseFinal override to swap the pages. The action bar title comes from the TITULO
 * argument.
 */
package com.bellalia.fixturechile2015;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager with one page per group.
 */
public class FragmentGrupos extends Fragment {

	public static final String TITULO = "titulo";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
		View view = inflater.inflate(R.layout.fragment_pager, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// Passes the child fragment manager, so fragments the adapter manages belong to this
		// fragment rather than to the activity.
		pager.setAdapter(createAdapter(getChildFragmentManager()));
		return view;
	}

	protected PagerAdapter createAdapter(FragmentManager fm) {
		return new AdapterPagerGrupos(fm);
	}
}
