package com.bellalia.fixturechile2015;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens: holds the screen's view and gives it an action bar refresh item that calls
 * update().
 */
public class BaseFragment extends Fragment {

	private View fragmentView;

	public void setFragmentView(View view) {
		fragmentView = view;
	}

	public View getFragmentView() {
		return fragmentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return fragmentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, R.id.action_refresh, Menu.NONE, "Actualizar")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			update();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reloads the screen's data; each screen overrides it.
	 */
	public void update() {
	}
}
