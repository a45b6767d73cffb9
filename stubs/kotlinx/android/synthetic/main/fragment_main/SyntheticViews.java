// Replacement for the Kotlin Android Extensions plugin's synthetic properties: looks a view up in a
// fragment's view, null once the view is gone, typed as a platform type in Kotlin like the plugin's.
package kotlinx.android.synthetic.main.fragment_main;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class SyntheticViews {
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
