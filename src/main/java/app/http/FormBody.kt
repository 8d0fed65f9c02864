package app.http

import api.RequestParams

/**
 * A form request body (application/x-www-form-urlencoded).
 */
class FormBody(val params: RequestParams) : RequestData<RequestParams>()
