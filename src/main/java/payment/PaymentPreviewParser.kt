package payment

import org.json.JSONObject

class PaymentPreviewParser {
    /**
     * Reads "preview" of the watch answer's "payment"; a kind that is absent counts as disabled.
     */
    fun parse(jsonObject: JSONObject): PaymentPreview {
        val preview = jsonObject.optJSONObject("preview") ?: JSONObject()
        fun kind(name: String) = PaymentPreview.Preview(
            preview.optJSONObject(name)?.optBoolean("isEnabled") ?: false
        )
        return PaymentPreview(kind("premium"), kind("channel"), kind("ppv"), kind("ticket"))
    }
}
