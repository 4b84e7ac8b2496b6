/*
 * Base for app screens that route every show, replace, remove and back request to the shared
 * BaseFragmentManager singleton, which keeps both the support back stack and its own fragment
 * stack in step. Subclasses supply their view and a hardware-back handler.
 */
package garrerix.nbtc.Dtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	public abstract View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);


	public abstract void onBackByHardWare();

	public void show() {
		BaseFragmentManager.getInstance().addFragment(this);
	}
	
	/**
	 * Pops the current top first, so this screen takes its place instead of stacking on it; on an
	 * empty stack it behaves like show.
	 */
	public void ChangeFragment() {
		BaseFragmentManager.getInstance().addFragmentAfterPopStack(this);
		
	}

	public void remove() {
		BaseFragmentManager.getInstance().removeFragment(this);
	}

	public void removeFragment(BaseFragment fragment) {
		BaseFragmentManager.getInstance().removeFragment(fragment);
	}

	/**
	 * Static because it only touches the singleton, emptying both stacks at once.
	 */
	public static void clearAll() {
		BaseFragmentManager.getInstance().removeAllFragment();
	}
	
	public void onBackFragment(){
		BaseFragmentManager.getInstance().onBackFragment();
	}
}
