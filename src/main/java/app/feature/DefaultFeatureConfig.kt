/*
 * Implements FeatureConfig with values that are already parsed. Its two nested classes implement
 * the two sections and are built by FeatureConfigParser.
 */
package app.feature

class DefaultFeatureConfig(
    override val commons: FeatureConfig.CommonsSection,
    override val ichiba: FeatureConfig.IchibaSection
) : FeatureConfig {

    class IchibaConfig(
        override val isEnabled: Boolean
    ) : FeatureConfig.IchibaSection

    class CommonsConfig(
        override val hasContentTree: Boolean
    ) : FeatureConfig.CommonsSection
}
