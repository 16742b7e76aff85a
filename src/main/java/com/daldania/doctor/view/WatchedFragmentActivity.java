package com.daldania.doctor.view;

import android.support.v4.app.FragmentActivity;

import com.daldania.watcher.Watched;
import com.daldania.watcher.Watcher;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentActivity that its fragments can watch: notifyWatcher passes a state to every watcher
 * added.
 */
public class WatchedFragmentActivity extends FragmentActivity implements Watched {

	private final List<Watcher> mWatchers = new ArrayList<Watcher>();

	@Override
	public void add(Watcher watcher) {
		mWatchers.add(watcher);
	}

	@Override
	public void remove(Watcher watcher) {
		mWatchers.remove(watcher);
	}

	@Override
	public void notifyWatcher(int state) {
		for (Watcher watcher : mWatchers) {
			watcher.notify(state);
		}
	}
}
