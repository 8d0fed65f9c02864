/*
 * Describes per-feature settings as two sections, commons and ichiba. Because it is sealed, its
 * implementations must be in this module and package.
 */
package app.feature

/**
 * 機能ごとの情報
 */
sealed interface FeatureConfig {
    val commons: CommonsSection
    val ichiba: IchibaSection

    interface CommonsSection {
        val hasContentTree: Boolean
    }

    interface IchibaSection {
        val isEnabled: Boolean
    }
}
