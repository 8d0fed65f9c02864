/*
 * Flow navigation key for the home screen, tied by its Layout annotation to home_view.
 */
package jp.solveren.melrotia.screen;

import flow.path.Path;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;

@Layout(R.layout.home_view)
public class HomeScreen extends Path {
}
