/*
 * Shows a dialog built from the popup layout, with its message text taken from a string resource.
 * When no resource id is set, it falls back to the permission text.
 */
package com.ellevel.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fh.magnifier.leping.R

class MessageDialogFragment : DialogFragment() {
    /**
     * Read once in onViewCreated, so it has to be set before the view is created. A null value
     * selects R.string.permission_text.
     */
    var messageResId: Int? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = requireView().findViewById<TextView>(R.id.tvMessage)
        tvMessage.setText(getString(messageResId ?: R.string.permission_text))

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
