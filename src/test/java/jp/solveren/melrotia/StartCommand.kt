package jp.solveren.melrotia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import testsupport.giveInternet
import java.io.File
import java.time.Duration

/**
 * The start command (README, "Start"): Robolectric hosts the app as a phone would. It creates the Application that the
 * manifest names, launches the activity that the launcher intent (or, with -Dstart.link=URI, the view intent of that
 * link) resolves to, follows the activities the app starts, and writes what the screen shows to target/start:
 * screen.png and texts.txt. With -Dstart.guest=true it taps the startup screen's guest start first. The app talks to
 * the stub server, started here unless -Dmelrotia.server names one.
 *
 *     mvn -o test -Dtest=StartCommand [-Dstart.link=melrotia://ranking] [-Dstart.guest=true]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartCommand {
    companion object {
        private var server: StubServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (System.getProperty("melrotia.server") == null) {
                server = StubServer.start(0).also { System.setProperty("melrotia.server", it.url()) }
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    @Test
    fun start() {
        initializeWorkManager()
        val app = RuntimeEnvironment.getApplication()
        giveInternet(app)
        val link = System.getProperty("start.link")?.takeIf { it.isNotEmpty() }
        val intent = if (link == null) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        }
        var activity = launch(intent)
        activity = settle(activity)
        if (System.getProperty("start.guest") == "true") {
            activity.findViewById<View>(R.id.startup_guest_start_bordered_button)!!.performClick()
            activity = settle(activity)
        }
        write(activity)
    }

    /** Builds the activity the intent resolves to, as the system would start it. */
    private fun launch(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?: error("No activity of the manifest handles $intent")
        val activityClass = try {
            Class.forName(info.name).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            error("${info.name} is not in the build yet (tools/left-out.txt)")
        }
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /**
     * Runs the main looper (and its clock, at the pace of real time) while the app's background work goes on, and
     * follows each activity of the manifest that the current one starts (the system's, such as the permission request,
     * stay unshown), until nothing new starts for two seconds.
     */
    private fun settle(start: Activity): Activity {
        var activity = start
        var quiet = 0L
        val step = Duration.ofMillis(100)
        while (quiet < 2_000) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(step.toMillis())
            val next = (shadowOf(activity).nextStartedActivity
                ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
                ?.takeIf { RuntimeEnvironment.getApplication().packageManager.resolveActivity(it, 0) != null }
            if (next != null) {
                activity = launch(next)
                quiet = 0
            } else {
                quiet += step.toMillis()
            }
        }
        return activity
    }

    private fun write(activity: Activity) {
        val root = activity.window.decorView
        val dir = File("target/start").apply { mkdirs() }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(dir, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf(activity.javaClass.name)
        collectTexts(root, texts)
        File(dir, "texts.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println(texts.joinToString("\n"))
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
        }
    }
}
