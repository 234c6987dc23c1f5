/*
 * Stand-in for android.support.v13.app.FragmentStatePagerAdapter, which no registry here serves:
 * a small working pager adapter over android.app.Fragment pages, written for this app's pagers.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private final SparseArray<Fragment> pages = new SparseArray<Fragment>();
	private FragmentTransaction transaction;
	private Fragment primaryPage;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment page = pages.get(position);
		if (page == null) {
			page = getItem(position);
			// Only the page on screen shows its menu items; setPrimaryItem turns them on.
			page.setMenuVisibility(false);
			pages.put(position, page);
			getTransaction().add(container.getId(), page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		pages.remove(position);
		getTransaction().remove((Fragment) object);
		if (object == primaryPage) {
			primaryPage = null;
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object != primaryPage) {
			if (primaryPage != null) {
				primaryPage.setMenuVisibility(false);
			}
			primaryPage = (Fragment) object;
			if (primaryPage != null) {
				primaryPage.setMenuVisibility(true);
			}
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private FragmentTransaction getTransaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}
}
