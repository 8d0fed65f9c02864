package multipart

/**
 * Parts of a multipart request body. HttpApiClient sends no multipart bodies, and
 * MultipartRequestData never carries any.
 */
class MultipartData
