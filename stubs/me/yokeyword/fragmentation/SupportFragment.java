// Replacement for the Fragmentation library's SupportFragment: start/pop/popTo on the parent
// FragmentManager's back stack, onBackPressedSupport and a one-time onEnterAnimationEnd while the
// view is there.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportFragment extends Fragment {
    private boolean entered;
    private Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!entered) {
            entered = true;
            // Fragmentation calls onEnterAnimationEnd when the enter animation ends; this stub
            // posts it only once, after the first resume, and skips it if the view is gone.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getView() != null) onEnterAnimationEnd(savedState);
            });
        }
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(SupportFragment to) {
        getParentFragmentManager().beginTransaction().add(getId(), to).hide(this)
                .addToBackStack(to.getClass().getName()).commit();
    }

    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    public void popTo(Class<?> target, boolean includeTarget) {
        getParentFragmentManager().popBackStack(target.getName(),
                includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }
}
