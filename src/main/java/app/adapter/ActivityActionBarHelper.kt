/*
 * Thin wrappers reach the support action bar and title through AppCompatActivity. For any other
 * Activity, the getter returns null and both setters silently do nothing.
 */
package app.adapter

import android.app.Activity
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

object ActivityActionBarHelper {
    fun getActionBar(activity: Activity): ActionBar? {
        return (activity as? AppCompatActivity)?.supportActionBar
    }

    fun setActionBar(activity: Activity, actionBar: Toolbar) {
        (activity as? AppCompatActivity)?.setSupportActionBar(actionBar)
    }

    fun setActivityTitle(activity: Activity, title: String) {
        (activity as? AppCompatActivity)?.title = title
    }
}
