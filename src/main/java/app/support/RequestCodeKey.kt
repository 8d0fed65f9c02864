/*
 * Binds PreferenceIdGenerator to the REQUEST_CODE group under one fixed key.
 */
package app.support

import app.preferences2.PreferenceGroup
import app.preferences2.PreferenceIdGenerator

object RequestCodeKey : PreferenceIdGenerator(PreferenceGroup.REQUEST_CODE, "key_of_request_code")
