/*
 * Navigation key for the settings_view layout, typed as a NoMiniPlayerScreen.
 */
package jp.solveren.melrotia.screen;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;

@Layout(R.layout.settings_view)
public class SettingsScreen extends NoMiniPlayerScreen {
}
