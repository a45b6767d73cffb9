// Replacement for the Fragmentation library's activity base: loads the root fragment and hands
// back presses to the top visible SupportFragment.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class MySupportActivity extends AppCompatActivity {
    public void loadRootFragment(int containerId, SupportFragment f) {
        getSupportFragmentManager().beginTransaction().add(containerId, f).commit();
    }

    /** Fragments here change without animation, so the animator is not used. */
    public void setFragmentAnimator(FragmentAnimator a) {
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                if (((SupportFragment) f).onBackPressedSupport()) return;
                break;
            }
        }
        if (fm.getBackStackEntryCount() > 0) fm.popBackStack();
        else finish();
    }
}
