/*
 * Gives the About tab its page by inflating a fixed layout with attachToRoot false, so the
 * fragment manager, not the inflater, adds it to the container.
 */
package com.example.simpleai

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }
}
