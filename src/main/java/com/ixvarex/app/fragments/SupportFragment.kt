/*
 * Builds the support screen from a settings card and a list of six support cards. Each card pairs
 * an icon, a title, a description, a target activity class and a colour string. onViewCreated
 * wires the settings card to SettingActivity and hands the card list to SupportCardsAdapter. The
 * last three cards all target ShareFeedbackActivity and differ only in icon and text. onResume and
 * onStop both hide the host activity's action bar.
 */
package com.ixvarex.app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.activities.BetaProgramActivity
import com.ixvarex.app.activities.CustomerServiceActivity
import com.ixvarex.app.activities.FAQActivity
import com.ixvarex.app.activities.SettingActivity
import com.ixvarex.app.activities.ShareFeedbackActivity
import com.ixvarex.app.adapters.SupportCardsAdapter
import com.ixvarex.app.models.SupportItem

private const val TAG = "SendOtpFragment"

class SupportFragment : Fragment(R.layout.fragment_support) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val supportItemList = view.findViewById<RecyclerView>(R.id.support_item_list)

        view.findViewById<CardView>(R.id.settings_card).apply {
            setOnClickListener {
                startActivity(Intent(requireActivity(),SettingActivity::class.java))
            }
        }

        // The list order is the order the cards appear in. Each !! throws NullPointerException if
        // its drawable cannot be loaded, which would crash view creation.
        val data =  listOf(
            SupportItem(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.fag_questions
                )!!,
                getString(R.string.support_faq),
                getString(R.string.support_faq_description),
                FAQActivity::class.java,
                "#ffffff"
            ),
            SupportItem(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.sustomer_support
                )!!,
                getString(R.string.support_support),
                getString(R.string.support_support_description),
                CustomerServiceActivity::class.java,
                "#ffffff"
            ),
            SupportItem(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.join_beta
                )!!,
                getString(R.string.support_join_beta_program),
                getString(R.string.support_join_beta_description),
                BetaProgramActivity::class.java,
                "#ffffff"
            ),
            SupportItem(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.send_feedback
                )!!,
                getString(R.string.support_send_feedback),
                getString(R.string.support_send_feedback_description),
                ShareFeedbackActivity::class.java,
                "#ffffff"
            ),
            SupportItem(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.share_the_app
                )!!,
                getString(R.string.support_share_the_app),
                getString(R.string.support_share_app_description),
                ShareFeedbackActivity::class.java,
                "#ffffff"
            ),
            SupportItem(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.rate_the_app
                )!!,
                getString(R.string.support_rate_the_app),
                getString(R.string.support_rate_app_description),
                ShareFeedbackActivity::class.java,
                "#ffffff"
            )
        )

        // The adapter receives the target classes. This fragment starts no activity for these
        // cards itself.
        val supportCardsAdapter = SupportCardsAdapter(data)
        supportItemList.adapter = supportCardsAdapter
    }

    override fun onResume() {
        // The cast throws ClassCastException unless the host is an AppCompatActivity. The !!
        // throws if that activity has no support action bar.
        super.onResume()
        (activity as AppCompatActivity).supportActionBar!!.hide()
    }

    override fun onStop() {
        // Hides the action bar again on stop. Nothing in this class shows it again.
        super.onStop()
        (activity as AppCompatActivity).supportActionBar!!.hide()
    }
}
