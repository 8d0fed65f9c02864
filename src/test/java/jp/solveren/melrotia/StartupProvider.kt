package jp.solveren.melrotia

import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.RuntimeEnvironment

/**
 * On a device androidx.startup's InitializationProvider (manifest) initializes WorkManager before Application.onCreate.
 * Robolectric creates no manifest provider in tests (only its simulator does: each test has a new application, while
 * WorkManager is a process singleton), so a test that reaches the app's workers initializes it here, once a test.
 */
fun initializeWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication())
