/*
 * Shows the policy layout and sends its back button to pop() from BaseFragment.
 */
package com.syneno.slideshow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syneno.slideshow.R

/**
 * The privacy policy (R.string.policy_text, set in the layout) with a back button.
 */
class PolicyFragment : MySupportFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // btn_back is a TextView used as the back control.
        view.findViewById<TextView>(R.id.btn_back).setOnClickListener { pop() }
    }
}
