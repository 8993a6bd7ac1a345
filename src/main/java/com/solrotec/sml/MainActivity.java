/*
 * Hosts three tab fragments in one container and switches between them from the bottom bar.
 * initView builds the tab array. initEvent wires each button to showTab with its own index, opens
 * tab 0 and registers with EventBus, and onDestroy unregisters. showTab and newTab share
 * mFragments: a tab's fragment is created on its first visit and is only hidden or shown after
 * that. A CommEvent with the cooperation name clicks tab 1, so it takes the same showTab path as a
 * tap.
 */
package com.solrotec.sml;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrotec.sml.base.BaseFragmentActivity;
import com.solrotec.sml.cooperation.fragment.TabCooperationFragment;
import com.solrotec.sml.homepage.fragment.TabHomePageFragment;
import com.solrotec.sml.mine.fragment.TabMineFragment;
import com.solrotec.sml.model.event.CommEvent;

import de.greenrobot.event.EventBus;

/**
 * The main screen: a fragment container over a bottom bar of tab buttons.
 */
public class MainActivity extends BaseFragmentActivity {

	/** The bottom tab buttons: home, cooperation, mine. */
	public View[] mTabs;

	/**
	 * One slot per tab, with the same index as mTabs. A null slot means that tab has not been
	 * opened yet, so showTab creates it through newTab.
	 */
	private Fragment[] mFragments = new Fragment[3];

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_main);
		mTabs = new View[] { findViewById(R.id.tab_home), findViewById(R.id.tab_cooperation),
				findViewById(R.id.tab_mine) };
	}

	@Override
	public void initEvent() {
		for (int i = 0; i < mTabs.length; i++) {
			// The anonymous listener can only capture a final local, so each button keeps its own
			// copy of the loop index.
			final int index = i;
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		// Opens the home tab at start, once every button has its listener.
		showTab(0);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** The home grid's "办案协作" entry switches to the cooperation tab. */
	public void onEventMainThread(CommEvent event) {
		if ("办案协作".equals(event.getName())) {
			// performClick runs the tab's own listener, so the fragment switch and the selected
			// state match a real tap.
			mTabs[1].performClick();
		}
	}

	/** Shows the tab's fragment and hides the others, so each keeps its state. */
	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : mFragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		// First visit only: tapping tab 2 at start creates a TabMineFragment and adds it to
		// main_content, while the already hidden home fragment stays in the manager.
		if (mFragments[index] == null) {
			mFragments[index] = newTab(index);
			transaction.add(R.id.main_content, mFragments[index]);
		} else {
			transaction.show(mFragments[index]);
		}
		transaction.commit();
		// Marks just the button at index as selected and clears the others.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
		}
	}

	private Fragment newTab(int index) {
		// Index 1 and index 2 give cooperation and mine; any other index, including 0, gives the
		// home page.
		switch (index) {
		case 1:
			return new TabCooperationFragment();
		case 2:
			return new TabMineFragment();
		default:
			return new TabHomePageFragment();
		}
	}
}
