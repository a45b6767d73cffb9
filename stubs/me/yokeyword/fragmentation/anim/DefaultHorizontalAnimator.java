// Replacement for the Fragmentation library's horizontal slide animator.
package me.yokeyword.fragmentation.anim;

/**
 * Empty, so it carries no slide animations and changes nothing.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
}
