/*
 * Four level figures copied unchanged from the response's userLevel object.
 */
package user2

data class NvUserLevel(
    val currentLevel: Int, val nextLevelThresholdExperience: Int,
    val currentLevelExperience: Int, val nextLevelExperience: Int
)
