/*
 * A fragment base whose methods each forward to the shared MenuBaseFragmentManager singleton. That
 * manager swaps fragments into the menu container and mirrors the back stack in its own stack.
 */
package garrerix.nbtc.Dtv.tabMenu;

import android.support.v4.app.Fragment;

public class MenuBaseFragment extends Fragment {

	public void show() {
		MenuBaseFragmentManager.getInstance().addFragment(this);
	}
	
	/**
	 * Replaces the top fragment: it is popped, then this one is added.
	 */
	public void ChangeFragment() {
		MenuBaseFragmentManager.getInstance().addFragmentAfterPopStack(this);
	}
	
	public void remove(){
		MenuBaseFragmentManager.getInstance().removeFragment(this);
	}
	
	public void removeFragment(MenuBaseFragment frag){
		MenuBaseFragmentManager.getInstance().removeFragment(frag);
	}
	
	public static void clearAll(){
		MenuBaseFragmentManager.getInstance().removeAllFragment();
	}
	
	public void onBackFragment() {
		MenuBaseFragmentManager.getInstance().onBackFragment();
	}
}
