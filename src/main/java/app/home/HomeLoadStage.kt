/*
 * Names the three stages of loading the home screen; it has no fields.
 */
package app.home

/**
 * ホーム画面読み込みフレーム
 *
 */
enum class HomeLoadStage {
    FIRST_LOADING,
    OFFLINE,
    CONTENTS,
    ;
}
