// Replacement for the Fragmentation library's FragmentAnimator: the animation set an activity
// keeps (transactions here run without custom animations).
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
