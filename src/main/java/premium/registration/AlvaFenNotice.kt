/*
 * Holds a notice's title, description, button label and button link URL.
 */
package premium.registration

data class AlvaFenNotice(val title: String, val description: String, val buttonText: String, val buttonLinkUrl: String)
