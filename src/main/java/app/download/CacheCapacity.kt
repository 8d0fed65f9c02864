/*
 * Lists the selectable cache sizes in gibibytes, with INFINITE meaning no limit. Each size can be
 * converted to bytes, compared against a download total, or looked up from its exact float value.
 */
package app.download

enum class CacheCapacity(val capacity: Float) {
    /**
     * Capacity 0 marks no limit, so bytes and exceedsCapacity treat it as a special case rather
     * than as zero bytes.
     */
    INFINITE(0f),
    G_0_1(0.1f),
    G_0_2(0.2f),
    G_0_3(0.3f),
    G_0_4(0.4f),
    G_0_5(0.5f),
    G_0_6(0.6f),
    G_0_7(0.7f),
    G_0_8(0.8f),
    G_0_9(0.9f),
    G_1_0(1.0f),
    G_1_5(1.5f),
    G_2_0(2.0f),
    G_2_5(2.5f),
    G_3_0(3.0f),
    G_3_5(3.5f),
    G_4_0(4.0f),
    G_4_5(4.5f),
    G_5_0(5.0f),
    G_5_5(5.5f),
    G_6_0(6.0f),
    G_6_5(6.5f),
    G_7_0(7.0f),
    G_7_5(7.5f),
    G_8_0(8.0f),
    G_8_5(8.5f),
    G_9_0(9.0f),
    G_9_5(9.5f),
    G_10(10f),
    G_11(11f),
    G_12(12f),
    G_13(13f),
    G_14(14f),
    G_15(15f),
    G_16(16f),
    G_17(17f),
    G_18(18f),
    G_19(19f),
    G_20(20f),
    G_21(21f),
    G_22(22f),
    G_23(23f),
    G_24(24f),
    G_25(25f),
    G_26(26f),
    G_27(27f),
    G_28(28f),
    G_29(29f),
    G_30(30f),
    G_31(31f),
    G_32(32f),
    G_33(33f),
    G_34(34f),
    G_35(35f),
    G_36(36f),
    G_37(37f),
    G_38(38f),
    G_39(39f),
    G_40(40f),
    G_41(41f),
    G_42(42f),
    G_43(43f),
    G_44(44f),
    G_45(45f),
    G_46(46f),
    G_47(47f),
    G_48(48f),
    G_49(49f),
    G_50(50f),
    G_51(51f),
    G_52(52f),
    G_53(53f),
    G_54(54f),
    G_55(55f),
    G_56(56f),
    G_57(57f),
    G_58(58f),
    G_59(59f),
    G_60(60f),
    G_61(61f),
    G_62(62f),
    G_63(63f),
    G_64(64f);

    /**
     * Returns the value of [capacity] converted to bytes. If this is [INFINITE], returns `null`.
     * */
    val bytes: Float?
        get() = when (this) {
            INFINITE -> null
            else -> capacity * 1024 * 1024 * 1024
        }

    /**
     * Returns `true` if the [capacity] is under 10GB.
     * */
    fun isUnderTenGibiBytes(): Boolean {
        // INFINITE has capacity 0, which would otherwise pass the under-10 test, so it is excluded
        // explicitly.
        return this != INFINITE && capacity < 10f
    }

    companion object {
        /**
         * Returns `true` if [downloadTotalBytes] exceeds the bytes of [capacityType]; never for [INFINITE].
         * */
        fun exceedsCapacity(capacityType: CacheCapacity, downloadTotalBytes: Long): Boolean {
            // Example: G_0_5 gives 0.5 * 1073741824 = 536870912 bytes, so a total of 600000000
            // exceeds it; the Long total is compared against a Float product.
            return when (capacityType) {
                INFINITE -> false
                else -> downloadTotalBytes > capacityType.capacity * 1024 * 1024 * 1024
            }
        }

        fun fromGigabytes(capacity: Float): CacheCapacity {
            // Matching uses exact float equality: 1.5f gives G_1_5, 0f gives INFINITE, and 1.25f
            // throws IllegalArgumentException.
            return values().find { capacity == it.capacity }
                    ?: throw IllegalArgumentException("Illegal capacity.")
        }
    }
}
