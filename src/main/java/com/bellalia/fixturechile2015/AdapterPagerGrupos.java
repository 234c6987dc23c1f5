/*
 * Builds the three group-stage pages for a FragmentStatePagerAdapter, one FragmentGrupo per group.
 * Each page's argument Bundle carries two data keys and two URLs, one pair for the group's match
 * list and one for its standings table. getItem, getCount and getPageTitle rely on the same order
 * of positions 0 to 2, so page n is titled "Grupo n+1".
 */
package com.bellalia.fixturechile2015;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterPagerGrupos extends FragmentStatePagerAdapter 
{
	public AdapterPagerGrupos(FragmentManager fm)
	{
		super(fm);
	}
	
	@Override
	public Fragment getItem(int i) 
	{
		
		Fragment fragment = null; 
		Bundle bundle = new Bundle();
		// The three cases differ only in the numeric suffix of both data keys and in the query
		// value of both URLs; the standings URL and match URL of one group always share that
		// value.
		switch (i) {
	        case 0:
	            fragment = new FragmentGrupo(); 
	            bundle.putString("titulo", "Grupos");
	            // Keys are set in pairs: dataKeyPartidos goes with urlDataFilePartidos and
	            // dataKeyTablaPosiciones goes with urlDataFileTablaPosiciones, so a new group
	            // needs all four plus the title.
	            bundle.putString("dataKeyPartidos", "copaamerica_fixture1");
	            bundle.putString("dataKeyTablaPosiciones", "copaamerica_posiciones1");
	            bundle.putString("urlDataFileTablaPosiciones", "http://apps.torneos.example/torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=6&IdTipoDePartido=29");
	            bundle.putString("urlDataFilePartidos", "http://apps.torneos.example/torneos/GetPartidos.asp?IdTorneo=6&IdTipoDePartido=29");
	            break;
	        case 1:
	            fragment = new FragmentGrupo();
	            bundle.putString("titulo", "Grupos");
	            bundle.putString("dataKeyPartidos", "copaamerica_fixture2");
	            bundle.putString("dataKeyTablaPosiciones", "copaamerica_posiciones2");
	            bundle.putString("urlDataFileTablaPosiciones", "http://apps.torneos.example/torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=6&IdTipoDePartido=30");
	            bundle.putString("urlDataFilePartidos", "http://apps.torneos.example/torneos/GetPartidos.asp?IdTorneo=6&IdTipoDePartido=30");
	            break;
	        case 2:
	            fragment = new FragmentGrupo();
	            bundle.putString("titulo", "Grupos");
	            bundle.putString("dataKeyPartidos", "copaamerica_fixture3");
	            bundle.putString("dataKeyTablaPosiciones", "copaamerica_posiciones3");
	            bundle.putString("urlDataFileTablaPosiciones", "http://apps.torneos.example/torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=6&IdTipoDePartido=31");
	            bundle.putString("urlDataFilePartidos", "http://apps.torneos.example/torneos/GetPartidos.asp?IdTorneo=6&IdTipoDePartido=31");
	            break;
	        
		}
		// The Bundle is attached before the fragment is returned, so FragmentGrupo sees its
		// arguments as soon as the pager adds it.
		fragment.setArguments(bundle);
		return fragment;
		
	}

	@Override
	public int getCount() {
		// Must equal the number of cases in getItem; the pager only asks for positions 0 to
		// getCount()-1.
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles use the same order as getItem, e.g. position 2 is "Grupo 3" and loads the third
		// pair of keys.
		switch (position) {
        case 0:
	        return "Grupo 1";
        case 1:
	        return "Grupo 2";
        case 2:
	        return "Grupo 3";
		}
		// Only reached for a position outside 0 to 2, which the pager does not request.
		return null;
    }

	/**
	 * newInstance puts the section number into the arguments; onCreateView ignores the arguments
	 * and always inflates the empty-match row layout.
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
