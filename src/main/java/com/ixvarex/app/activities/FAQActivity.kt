/*
 * Shows a fixed list of six frequently asked questions. onCreate builds one Faq from each pair of
 * string resources, so the text follows the device locale, and hands the list to FAQsAdapter on
 * the RecyclerView. The toolbar's Up arrow is treated as back.
 */
package com.ixvarex.app.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.adapters.FAQsAdapter
import com.ixvarex.app.models.Faq

class FAQActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        val questionsList = findViewById<RecyclerView>(R.id.questionsList)
        // Pairs are matched by number, faqN_question with faqN_ans, so adding a question means
        // adding both strings and an entry here.
        val faqs = listOf(
            (Faq(
                getString(R.string.faq1_question),
                getString(R.string.faq1_ans)
            )),
            (Faq(
                getString(R.string.faq2_question),
                getString(R.string.faq2_ans)
            )),
            (Faq(
                getString(R.string.faq3_question),
                getString(R.string.faq3_ans)
            )),
            (Faq(
                getString(R.string.faq4_question),
                getString(R.string.faq4_ans)
            )),
            (Faq(
                getString(R.string.faq5_question),
                getString(R.string.faq5_ans)
            )),
            (Faq(
                getString(R.string.faq6_question),
                getString(R.string.faq6_ans)
            ))
        )

        questionsList.adapter = FAQsAdapter(faqs)
    }

    /**
     * The Up arrow is handled as back; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
