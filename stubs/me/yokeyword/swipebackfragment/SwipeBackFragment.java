// Replacement for the SwipeBackFragment library: a SupportFragment without swipe-to-close (it has
// no mSwipeBackLayout/mNoAnim fields, so BaseFragment's reflective clearing finds none).
package me.yokeyword.swipebackfragment;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {
}
