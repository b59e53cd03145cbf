/*
 * Shows a static screen inflated from StoryNewsBinding, with a toolbar whose up arrow closes the
 * activity.
 */
package br.com.obnelia.appmail

import android.os.Bundle
import android.view.MenuItem
import app.mail.support.BaseActivity
import databinding.StoryNewsBinding

class StoryNewsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = StoryNewsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // The up arrow's taps reach onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up just finishes this activity, returning to whatever screen opened it; other items go
        // to the base class.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

}
