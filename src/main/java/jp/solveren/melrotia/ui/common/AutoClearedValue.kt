/*
 * Keeps a value only for the lifetime of a Fragment's current view. The constructor adds a
 * Fragment lifecycle observer whose onCreate starts watching viewLifecycleOwnerLiveData. For every
 * view lifecycle owner that appears, it adds an observer that nulls the stored value on that
 * view's onDestroy. A value therefore has to be set again for each new view.
 */
package jp.solveren.melrotia.ui.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Fragment の View が破棄されたときに値を破棄するプロパティ.
 *
 * View の生存期間だけ持つ値 (ViewBinding、Adapter など) に使う. 破棄後に読むと例外になる.
 *
 * @param fragment 値を持つ Fragment
 */
class AutoClearedValue<T>(val fragment: Fragment) : ReadWriteProperty<Fragment, T> {
    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // View が作られるたびに、その View の破棄で値を破棄する
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            value = null
                        }
                    })
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // While no value is held, whether before the first set or after the view was destroyed,
        // reading throws instead of returning null.
        return value ?: throw IllegalStateException("${property.name} is not available outside the view lifecycle")
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}

/**
 * Same as [Fragment.autoCleared], for callers that pass the fragment.
 */
fun <T> autoCleared(fragment: Fragment) = AutoClearedValue<T>(fragment)
