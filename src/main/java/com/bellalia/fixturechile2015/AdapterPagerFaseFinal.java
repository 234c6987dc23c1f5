/*
 * Builds the four pages of the final-phase pager for a FragmentStatePagerAdapter, creating each
 * page's fragment on demand. Three pages are FragmentFases instances that differ only in the data
 * key and data URL put in their argument Bundle. The fourth page is a FragmentLlave that gets an
 * image URL instead. getCount and getPageTitle must stay in step with the cases in getItem.
 */
package com.bellalia.fixturechile2015;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterPagerFaseFinal extends FragmentStatePagerAdapter 
{
	public AdapterPagerFaseFinal (FragmentManager fm)
	{
		super(fm);
	}
	
	@Override
	public Fragment getItem(int i) 
	{
		
		Fragment fragment = null; 
		Bundle bundle = new Bundle();
		// Positions 0 to 2 share the title "Fase Final" and the FragmentFases type, so only
		// dataKey and urlDataFile tell the three rounds apart.
		switch (i) {
	        case 0:
	            fragment = new FragmentFases(); 
	            bundle.putString("titulo", "Fase Final");
	            bundle.putString("dataKey", "copaamerica_cuartos");
	            bundle.putString("urlDataFile", "http://apps.torneos.example/torneos/GetPartidos.asp?IdTorneo=6&IdTipoDePartido=26");
	            break;
	        case 1:
	            fragment = new FragmentFases();
	            bundle.putString("titulo", "Fase Final");
	            bundle.putString("dataKey", "copaamerica_semi");
	            bundle.putString("urlDataFile", "http://apps.torneos.example/torneos/GetPartidos.asp?IdTorneo=6&IdTipoDePartido=23");
	            break;
	        case 2:
	            fragment = new FragmentFases(); 
	            bundle.putString("titulo", "Fase Final");
	            bundle.putString("dataKey", "copaamerica_final");
	            bundle.putString("urlDataFile", "http://apps.torneos.example/torneos/GetPartidos.asp?IdTorneo=6&IdTipoDePartido=24");
	            break;
	        case 3:
	            // This page passes its URL under urlDataFileLlave and sets no dataKey, so
	            // FragmentLlave reads a different argument key than FragmentFases.
	            fragment = new FragmentLlave(); 
	            bundle.putString("titulo", "Fase Final");
	            bundle.putString("urlDataFileLlave", "http://apps.torneos.example/torneos/fixturechile2015/draw2.png");
	            break;
	        
		}
		// Arguments are set before the pager adds the fragment, so they are available from the
		// fragment's own lifecycle callbacks and survive state restore.
		fragment.setArguments(bundle);
		return fragment;
		
	}

	@Override
	public int getCount() {
		// Fixed at 4 to match cases 0 to 3; adding a page means adding a case here, in getItem and
		// in getPageTitle together.
		return 4;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
        case 0:
	        return "4tos";
        case 1:
	        return "Semi";
        case 2:
	        return "Final";
        case 3:
	        return "Llave";
		}
		// Reached only for positions outside 0 to 3, which the pager does not ask for while
		// getCount returns 4.
		return null;
    }

	/**
	 * newInstance stores the section number in the arguments, while onCreateView inflates the same
	 * empty-match row layout for every section.
	 */
	public static class PlaceholderFragment extends Fragment 
	{
		private static final String ARG_SECTION_NUMBER = "section_number";
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.item_partido_vacio, container, false);
			return rootView;
		}
	}
}
