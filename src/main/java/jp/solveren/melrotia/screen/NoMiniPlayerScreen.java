package jp.solveren.melrotia.screen;

import flow.path.Path;

/**
 * ミニプレイヤーを表示しないScreenはこのクラスを継承する。
 */
public class NoMiniPlayerScreen extends Path {
}
