/*
 * Always reports the PRODUCT environment; the getter returns a constant.
 */
package app.login2

import environment.AppEnvironment

class ProductTypeHolder {
    val productType: AppEnvironment.Environment
        get() = AppEnvironment.Environment.PRODUCT
}
