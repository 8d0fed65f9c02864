/*
 * Navigation key for the tutorial view. It carries one of three TutorialType values, PLAYLIST,
 * LOGIN or NOT_LOGIN, and the view reads that value back.
 */
package jp.solveren.melrotia.screen;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;

@Layout(R.layout.tutorial_view)
public class TutorialScreen extends NoMiniPlayerScreen {

    public enum TutorialType {
        PLAYLIST, LOGIN, NOT_LOGIN
    }

    private TutorialType tutorialType;

    public TutorialScreen(TutorialType tutorialType) {
        this.tutorialType = tutorialType;
    }

    public TutorialType getTutorialType() {
        return tutorialType;
    }
}
