/*
 * Base fragment for the app's screens, built on SwipeBackFragment. It takes the host as a
 * ChangeFragmentListener when attached and drops it on detach, so navigation requests reach the
 * host only between those two callbacks. It also offers vararg helpers that set view visibility.
 * On destroy it nulls two private fields of the swipe-back parent by reflection and then lets the
 * parent finish.
 */
package com.syneno.slideshow.fragment

import android.content.Context
import android.view.View
import java.lang.reflect.Field
import me.yokeyword.swipebackfragment.SwipeBackFragment

open class BaseFragment : SwipeBackFragment() {
    /**
     * Null whenever the host does not implement ChangeFragmentListener or the fragment is
     * detached, so callers must null-check it.
     */
    var mChangeFragmentListener: ChangeFragmentListener? = null
    /**
     * Read from the runtime class, so each subclass gets its own name; for example, a
     * LeftMenuFragment instance yields "LeftMenuFragment".
     */
    val FRAGMENT_TAG: String = javaClass.simpleName

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChangeFragmentListener) mChangeFragmentListener = context
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the fragment does not keep the activity after detaching.
        mChangeFragmentListener = null
    }

    fun gone(vararg views: View) {
        for (v in views) {
            v.visibility = View.GONE
        }
    }

    fun visible(vararg views: View) {
        for (v in views) {
            v.visibility = View.VISIBLE
        }
    }

    /**
     * INVISIBLE hides the views but keeps their space in the layout, unlike gone.
     */
    fun inVisible(vararg views: View) {
        for (v in views) {
            v.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        // Clear private fields of SwipeBackFragment through reflection
        try {
            val field: Field =
                SwipeBackFragment::class.java.getDeclaredField("mSwipeBackLayout")
            field.setAccessible(true)
            field.set(this, null)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val field: Field =
                SwipeBackFragment::class.java.getDeclaredField("mNoAnim")
            field.setAccessible(true)
            field.set(this, null)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Navigation contract that the host activity implements; fragments reach it through
     * mChangeFragmentListener.
     */
    interface ChangeFragmentListener {
        fun popToRootFragments()
        fun popBackStackFragment(stackName: String)
        fun popBackStackInclusiveFragment(stackName: String)
        fun popBackStackFragments()
        fun replaceChildFragment(
            fragment: BaseFragment,
            animation: Int,
            parentFragment: BaseFragment
        )

        fun replaceChildFragment(
            fragment: BaseFragment,
            animation: Int,
            parentFragment: BaseFragment,
            resId: Int
        )

        fun addFragment(fragment: BaseFragment, animation: Int)
        fun addFragment(fragment: BaseFragment, animation: Int, resId: Int)
        fun addFragmentWithTarget(
            parent: BaseFragment,
            child: BaseFragment,
            animation: Int,
            fragmentCode: Int
        )

        fun removeFragment(fragment: BaseFragment)
        fun existForegroundFragment(tag: String): Boolean
        fun changeFragment(fragment: BaseFragment, animation: Int)
        fun changeFragment2(fragment: BaseFragment, animation: Int)
        fun changeFragment(fragment: BaseFragment, animation: Int, resId: Int)
    }
}
