package garrerix.nbtc.Dtv.tabMenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import garrerix.nbtc.Dtv.R;

import java.util.Stack;

/**
 * Used as a singleton through getInstance. _manager stays null until setUpActivity runs, so every
 * add or remove depends on that call coming first.
 */
public class MenuBaseFragmentManager extends FragmentActivity {
    /**
     * Static, so it is shared by every instance. The top is the fragment most recently shown.
     */
    private static Stack<MenuBaseFragment> mFragmentStack = new Stack<MenuBaseFragment>();

    static MenuBaseFragmentManager instance = null;
    FragmentManager _manager;
    FragmentActivity context;

    public static MenuBaseFragmentManager getInstance() {
        if (instance == null) {
            instance = new MenuBaseFragmentManager();
        }
        return instance;
    }

    public void setUpActivity(FragmentActivity context) {
        this.context = context;
        this._manager = context.getSupportFragmentManager();
    }

    private void addFragment(MenuBaseFragment frag, boolean pop) {

        FragmentTransaction transaction = _manager.beginTransaction();

        // find current fragment by tag

        String fragName = frag.getClass().getName();
        Fragment fragment = _manager.findFragmentByTag(fragName);
        if (fragment != null && fragment != frag) {
            this.removeFragment((MenuBaseFragment)fragment); // if have that remove it and reposition on topstack
        }

        // content view is container for current view
        // replace content view with frag content
        transaction.replace(R.id.lly_menu, frag, frag.getClass().getName());
        transaction.addToBackStack(frag.getClass().getSimpleName());
        transaction.commit();

        // pop is true only when a fragment already on the stack is shown again, so it is not
        // pushed a second time.
        if (!pop)
            mFragmentStack.push(frag);
    }

    public void addFragmentAfterPopStack(MenuBaseFragment frag) {
        // The top is popped from both stacks. With an empty stack this simply adds.
        if (!mFragmentStack.isEmpty()) {
            mFragmentStack.pop();
            _manager.popBackStack();
        }
        addFragment(frag, false);
    }

    public void addFragment(MenuBaseFragment frag) {
        addFragment(frag, false);
    }

    public void removeAllFragment() {
        try {
            // Any exception from popping is swallowed; the tracked stack is cleared either way.
            _manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
        }

        mFragmentStack.removeAllElements();
    }

    /**
     * Fragment equality is identity, so only the same instance counts as current.
     */
    public boolean isCurrentFragment(MenuBaseFragment frag) {
        if (!mFragmentStack.isEmpty())
            return (mFragmentStack.peek().equals(frag));
        else
            return false;
    }

    public void removeFragment(MenuBaseFragment frag) {
        // Does nothing while the tracked stack is empty, even if a fragment is on screen.
        if (!mFragmentStack.isEmpty()) {

            _manager.popBackStack(frag.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // The tracked stack pops through the same fragment when it still holds it.
            while (mFragmentStack.contains(frag) && mFragmentStack.pop() != frag) {
            }

        }
    }

    public boolean onBackFragment() {
        if (!mFragmentStack.isEmpty()) //if have other fragment you need to return true to not exit
        {
            // Pops the top, then shows the new top again with pop=true so it stays on the stack
            // once. The method returns false only when nothing is tracked, which leaves back
            // handling to the caller.
            removeFragment(mFragmentStack.pop());
            if (!mFragmentStack.isEmpty()) {
                addFragment(mFragmentStack.peek(), true);
            }
            return true;
        }
        else {
            return false;
        }
    }

}
