/*
 * Declares the marker interfaces and code-mapped enums that the comment payload parser returns and
 * fills: threads, layers with their thread ids, NG filter settings and the nvComment block. Each
 * enum pairs a constant with the code found in the JSON and maps back through a fromCode lookup
 * that scans values() linearly.
 */
package app.comment

interface Comment {

    interface Thread {

        enum class ThreadLabel(val code: String) {
            DEFAULT("default"),
            OWNER("owner"),
            COMMUNITY("community"),
            NICOS("nicos"),
            EASY("easy"),
            EXTRA_DEFAULT("extra-default"),
            EXTRA_OWNER("extra-owner"),
            EXTRA_COMMUNITY("extra-community"),
            EXTRA_NICOS("extra-nicos"),
            EXTRA_EASY("extra-easy"),
            UNKNOWN("unknown");

            companion object {
                /**
                 * Unknown codes fall back to UNKNOWN instead of failing, so "extra-owner" gives
                 * EXTRA_OWNER and "foo" gives UNKNOWN.
                 */
                fun fromCode(code: String): ThreadLabel {
                    return values().find { it.code == code } ?: UNKNOWN
                }
            }
        }

        enum class PostKeyStatus(val code: Int) {
            ISSUABLE(0),
            UNISSUABLE_TO_THREAD(1),
            UNISSUABLE_TO_VIDEO(2),
            UNISSUABLE_TO_COMMUNITY_CHANNEL(3),
            UNISSUABLE_TO_BANNED(4),
            UNISSUABLE_TO_HITORISUMO(5);

            companion object {
                /**
                 * Unlike ThreadLabel, an unmatched code throws IllegalArgumentException, so a
                 * postkeyStatus of 6 aborts parsing of the whole thread.
                 */
                fun fromCode(code: Int): PostKeyStatus {
                    return values().find { it.code == code }
                        ?: throw IllegalArgumentException("invalid code.")
                }
            }
        }
    }

    interface Layer {

        interface ThreadId
    }

    interface Ng {

        interface Channel

        interface Owner

        interface Viewer {

            interface Item {

                /**
                 * The code is private, so callers can map a string to a constant but cannot read
                 * the code back, and unknown codes throw.
                 */
                enum class ItemType(private val code: String) {
                    WORD("word"),
                    COMMAND("command"),
                    ID("id");

                    companion object {
                        fun fromCode(code: String): ItemType {
                            return values().find { it.code == code }
                                ?: throw IllegalArgumentException("Unknown code.")
                        }
                    }
                }
            }
        }
    }

    interface NvComment
}
