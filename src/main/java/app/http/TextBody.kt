package app.http

/**
 * A text request body; HttpApiClient sends it as JSON when it is valid JSON, else as plain text.
 */
class TextBody(val text: String) : RequestData<String>()
