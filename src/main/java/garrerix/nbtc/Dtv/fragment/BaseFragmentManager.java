package garrerix.nbtc.Dtv.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import garrerix.nbtc.Dtv.R;

import java.util.Stack;

/**
 * Process-wide singleton. setUpActivity must run before any add or remove call, because _manager
 * stays null until then. The top of mFragmentStack is the visible screen.
 */
public class BaseFragmentManager extends FragmentActivity {
	public static Stack<BaseFragment> mFragmentStack = new Stack<BaseFragment>();
	FragmentManager _manager;
	static BaseFragmentManager instance = null;
	FragmentActivity context;

	public static BaseFragmentManager getInstance() {
		if (instance == null) {
			instance = new BaseFragmentManager();
		}
		return instance;
	}

	public void setUpActivity(FragmentActivity context) {
		this.context = context;
		_manager = context.getSupportFragmentManager();
	}

	private void addFragment(BaseFragment fragment, boolean is_oncontinue) {
		FragmentTransaction fragmentTransaction = _manager.beginTransaction();
		Fragment fragmentByTag = _manager.findFragmentByTag(fragment.getClass()
				.getName());
		// Another instance of the same class is removed first; the same instance shown again stays.
		if (fragmentByTag != null && fragmentByTag != fragment) {
			removeFragment((BaseFragment) fragmentByTag);
		}
		fragmentTransaction.replace(R.id.lly_main_content, fragment, fragment
				.getClass().getName());
		// The back-stack entry is named by simple class name so removeFragment can pop back to it
		// by that name.
		fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
		fragmentTransaction.commit();
		// When re-showing a fragment that is already on the stack, it is not pushed again
		if (!is_oncontinue) {
			mFragmentStack.push(fragment);
		}
	}
	
	/**
	 * The top is popped from both stacks. On an empty stack nothing is popped and the fragment is
	 * simply pushed.
	 */
	public void addFragmentAfterPopStack(BaseFragment fragment) {
		if (!mFragmentStack.isEmpty()) {
			mFragmentStack.pop();
			_manager.popBackStack();
		}
		addFragment(fragment, false);
	}

	public void addFragment(BaseFragment fragment) {
		addFragment(fragment, false);
	}

	public void removeAllFragment() {
		try {
			// A null name with INCLUSIVE pops every entry. Exceptions are swallowed so the local
			// stack is still cleared.
			_manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} catch (Exception e) {
		}
		mFragmentStack.removeAllElements();

	}

	public boolean isCurrentFragment(BaseFragment fragment) {
		if (!mFragmentStack.isEmpty()) {
			// Fragment.equals is identity, so this matches only the same instance.
			return mFragmentStack.peek().equals(fragment);
		}
		return false;
	}

	public boolean isCurrentFragment(String className) {
		if (!mFragmentStack.isEmpty()) {
			return mFragmentStack.peek().getClass().getSimpleName().equals(className);
		}
		return false;
	}

	/**
	 * Pops the back stack through the newest entry named after the fragment's class, then the local
	 * stack through the same fragment. It does nothing when the local stack is empty.
	 */
	public void removeFragment(BaseFragment fragment) {
		if (!mFragmentStack.isEmpty()) {
			_manager.popBackStack(fragment.getClass().getSimpleName(),	FragmentManager.POP_BACK_STACK_INCLUSIVE);
			while (mFragmentStack.contains(fragment) && mFragmentStack.pop() != fragment) {
			}
		}
	}

	public BaseFragment PeekFragment(){
		if (!mFragmentStack.isEmpty()) {
		return mFragmentStack.peek();
		}
		return null;
	}
	/**
	 * Returns false when the stack is empty, so the caller can handle back itself.
	 * TotemPlanFragment on top, matched by simple name, clears everything; renaming that class
	 * changes this.
	 */
	public boolean onBackFragment() {
			if (!mFragmentStack.isEmpty()) {
				Log.d("test",mFragmentStack.peek().getClass().getSimpleName());
				
				if(mFragmentStack.peek().getClass().getSimpleName().equalsIgnoreCase("TotemPlanFragment")){
					removeAllFragment();
				}else{
					removeFragment(mFragmentStack.peek());
				}
				
				
				if (!mFragmentStack.isEmpty())
					addFragment(mFragmentStack.peek(), true);
				
				return true;
			}
		return false;
	}

}
