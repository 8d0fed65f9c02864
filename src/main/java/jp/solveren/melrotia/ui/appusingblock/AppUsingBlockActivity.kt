/*
 * Full-screen activity that blocks use of the app for an AppUsingBlockReason. launch writes the
 * reason into an intent extra. onCreate reads that extra back with the API suited to the running
 * version, sets back presses to go to the home screen, and shows AppUsingBlockFragment in the
 * content container. getAnchorView chooses between the root view and the content container based
 * on which fragment holds the player container. A lifecycle observer tracks the resumed state and
 * clears the DialogManager singleton when the activity is destroyed.
 */
package jp.solveren.melrotia.ui.appusingblock

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import common.ViewBindingHost
import databinding.ActivityAppUsingBlockBinding
import app.dialog.DialogManager
import jp.solveren.melrotia.ui.player.PlayerFragment
import kotlin.properties.Delegates
import model.AppUsingBlockReason

class AppUsingBlockActivity : AppCompatActivity(), ViewBindingHost {
    /**
     * Assigned in onCreate from the inflated layout. Because of the notNull delegate, reading it
     * before that throws.
     */
    var containerId by Delegates.notNull<Int>()
        private set
    var playerContainerId by Delegates.notNull<Int>()
        private set
    private lateinit var binding: ActivityAppUsingBlockBinding
    private var isResumed = false

    companion object {
        fun launch(
            activity: Activity,
            reason: AppUsingBlockReason,
        ) {
            val intent =
                Intent(
                    activity,
                    AppUsingBlockActivity::class.java,
                )
            // The cast picks the Parcelable overload of putExtra. onCreate reads the same key
            // back.
            intent.putExtra("app_using_block_reason", reason as Parcelable)
            activity.startActivity(intent)
        }
    }

    /**
     * Returns the whole root while a PlayerFragment occupies the player container. Otherwise it
     * returns only the content container.
     */
    override fun getAnchorView(): View {
        val fragment = supportFragmentManager.findFragmentById(playerContainerId)

        return if (fragment is PlayerFragment) {
            binding.root
        } else {
            binding.contentContainer
        }
    }

    fun showBlockFragment(appUsingBlockReason: AppUsingBlockReason) {
        // On recreation the fragment manager restores the earlier block fragment, and onCreate
        // calls this again. This guard stops a second fragment from being stacked on top.
        val existFragment = supportFragmentManager.findFragmentById(containerId)
        if (existFragment != null) {
            return
        }
        val fragment = AppUsingBlockFragment.newInstance(appUsingBlockReason)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(containerId, fragment)
        transaction.setReorderingAllowed(true)
        // The back stack entry is named after the fragment class.
        transaction.addToBackStack(fragment.javaClass.getName())
        transaction.commit()
    }

    fun returnToHome() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // NEW_TASK lets the home screen start in its own task. This activity is not finished here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityAppUsingBlockBinding.inflate(layoutInflater)

        // These ids are captured before showBlockFragment runs, because it looks up fragments by
        // them.
        containerId = binding.container.id
        playerContainerId = binding.playerContainer.id

        setContentView(binding.root)
        this.binding = binding
        val intent = getIntent()
        // On API 33 and later the typed lookup is used. Older versions read the extra untyped and
        // cast it. A missing extra, or one of the wrong type, yields null.
        val reason = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("app_using_block_reason", AppUsingBlockReason::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("app_using_block_reason") as? AppUsingBlockReason
        }
        // If there is no reason, neither the back callback nor the fragment is installed, and back
        // keeps its default behavior.
        if (reason != null) {
            // Back press sends the user to the home screen instead of leaving the block screen.
            onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        returnToHome()
                    }
                },
            )
            showBlockFragment(reason)
        }
        lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    isResumed = true
                }

                override fun onPause(owner: LifecycleOwner) {
                    isResumed = false
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    // Lifecycle onDestroy also fires when a configuration change recreates the
                    // activity, so the dialogs are cleared then as well.
                    DialogManager.getInstance().clear()
                }
            },
        )
    }
}
