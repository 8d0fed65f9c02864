/*
 * Mortar presenter that keeps an action bar Config, an action-mode callback and a Path, and pushes
 * the first two onto the attached Activity view. setConfig and setActionModeCallback store their
 * value first and push it only when a view exists, so values set earlier are replayed in onLoad,
 * config before action mode. The Path is only stored and returned here.
 */
package jp.solveren.melrotia.flow;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.appcompat.view.ActionMode;

import dagger.Provides;

import flow.path.Path;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

import mortar.MortarScope;
import mortar.Presenter;
import mortar.bundler.BundleService;

import rx.functions.Action0;

public class ActionBarOwner extends Presenter<ActionBarOwner.Activity> {

    /**
     * Each constant is a fixed set of display flags; DEFAULT_WITHOUT_DRAWER, DEFAULT_WITH_NOTHING
     * and SEARCH carry identical flags, so only the constant itself tells them apart.
     */
    public enum ActionBarMode {
        /** アクションバーを表示しない */
        NONE(false, false, false, false, false, false, false, true),
        /** ドロワーを表示する */
        DEFAULT_WITH_DRAWER(true, true, false, false, true, false, false, true),
        /** ドロワーを表示しない */
        DEFAULT_WITHOUT_DRAWER(true, false, false, true, false, false, false, true),
        /** 戻るボタンで戻るだけ */
        DEFAULT_WITH_NOTHING(true, false, false, true, false, false, false, true),
        /** 設定画面用 */
        SETTINGS(true, true, false, false, false, false, false, true),
        /** ランキング画面。 ロゴアイコンを表示する */
        RANKING(true, true, true, false, true, false, false, true),
        /** 検索ボックス用 */
        SEARCH(true, false, false, true, false, false, false, true),
        /** 検索結果用 */
        SEARCH_RESULT(true, false, false, true, false, true, false, true),
        /** プレイリスト(一覧) */
        PLAYLIST(true, true, false, false, true, false, true, true),
        /** プレイリスト(リスト詳細) */
        MY_PLAYLIST_DETAIL(true, false, false, true, false, false, true, true),
        /** プレイリスト(その他) */
        MY_PLAYLIST_DETAIL_OTHER(true, false, false, false, false, false, false, false),
        /** ホーム */
        HOME(true, true, false, false, true, false, true, false);

        @Getter
        private boolean showHomeButton;
        @Getter
        private boolean showActionBar;
        @Getter
        private boolean showTitle;
        @Getter
        private boolean showDrawerIndicator;
        @Getter
        private boolean showLogo;
        @Getter
        private boolean showSearchBox;
        @Getter
        private boolean showActionMenu;

        /**
         * Arguments bind by position, not field order: second is showHomeButton, then
         * showDrawerIndicator, showTitle, showLogo, showSearchBox, showActionMenu, showActionBar.
         * RANKING(true, true, true, false, true, false, false, true) gives home button, drawer
         * indicator, logo and action bar true, the rest false.
         */
        ActionBarMode(boolean enabled, boolean showHomeButton,
                      boolean showDrawerIndicator, boolean showTitle, boolean showLogo, boolean showSearchBox, boolean showActionMenu, boolean showActionBar) {
            this.showHomeButton = showHomeButton;
            this.showDrawerIndicator = showDrawerIndicator;
            this.showTitle = showTitle;
            this.showLogo = showLogo;
            this.showSearchBox = showSearchBox;
            this.showActionMenu = showActionMenu;
            this.showActionBar = showActionBar;
        }
    }

    /**
     * Immutable snapshot of what applyConfig pushes; the constructor is private, so build it with
     * the Lombok builder, whose methods take the set prefix (setMode, setTitle). Unset builder
     * fields default to null, false or 0.
     */
    @Builder(setterPrefix = "set")
    @AllArgsConstructor(access = AccessLevel.PRIVATE)
    public static class Config {
        public final ActionBarMode mode;
        public final CharSequence title;
        public final List<MenuAction> actions;
        private final boolean shadowHidden;
        private final boolean closeable;
        private final @DrawableRes int logo;
        /**
         * Compares titles by reference: the same object returns this instance, while an equal but
         * distinct CharSequence yields a new Config sharing the same actions list reference.
         */
        public Config withTitle(CharSequence title) {
            if (this.title == title) return this;
            return new Config(this.mode, title, this.actions, this.shadowHidden, this.closeable, this.logo);
        }
    }

    public interface Activity {
        void setTitle(CharSequence title);
        void setMode(ActionBarMode mode);
        void setActions(List<MenuAction> actions);
        void clearMenu();
        void navigateUp();
        void setLogo(@DrawableRes int icon);
        void startActionMode(ActionMode.Callback callback);
        void setShadowMode(boolean shadowHidden, ActionBarMode mode);
        void setCloseable(boolean closeable);
        MortarScope getScope();
    }

    private Path path;

    private ActionMode.Callback callback;

    private Config config;

    ActionBarOwner() { }

    /**
     * Mortar registers the presenter with the bundle service found in the attached view's scope,
     * which leads to onLoad being called.
     */
    @Override
    protected BundleService extractBundleService(Activity newView) {
        return BundleService.getBundleService(newView.getScope());
    }

    /**
     * The null check skips config before the first setConfig, because applyConfig reads config's
     * fields without checking; the saved bundle is not read.
     */
    @Override
    public void onLoad(Bundle savedInstanceState) {
        if (config != null) {
            applyConfig();
        }

        refreshActionMode();
    }

    public Path getPath() {
        return path;
    }

    public void clearTitle() {
        if (config != null) {
            setConfig(config.withTitle(""));
        }
    }

    public void goUp() {
        if (hasView()) {
            getView().navigateUp();
        }
    }

    public void setConfig(Config config) {
        this.config = config;

        applyConfig();
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setActionModeCallback(ActionMode.Callback callback) {
        this.callback = callback;

        refreshActionMode();
    }

    /**
     * Pushes title, logo, mode, actions, shadow and closeable in that order, passing mode to
     * setShadowMode too; with a view attached, config must already be non-null.
     */
    public void applyConfig() {
        if (!hasView()) return;

        Activity view = getView();
        view.setTitle(config.title);
        view.setLogo(config.logo);
        view.setMode(config.mode);
        view.setActions(config.actions);
        view.setShadowMode(config.shadowHidden, config.mode);
        view.setCloseable(config.closeable);
    }

    /**
     * With a view attached the menu is always cleared, and a new action mode starts only if a
     * callback is stored, so a null callback just clears the menu.
     */
    public void refreshActionMode() {
        if (!hasView()) return;

        Activity view = getView();

        view.clearMenu();

        if (callback != null) {
            view.startActionMode(callback);
        }
    }

    @Getter
    @AllArgsConstructor
    public static class MenuAction {
        private String label;
        private int icon;
        @NonNull private Action0 action;
    }

    /**
     * Dagger module whose package-private provider builds a new ActionBarOwner on each call.
     */
    @dagger.Module
    public static class ActionBarModule {
        @SuppressWarnings("WeakerAccess")
        @Provides
        ActionBarOwner provideActionBarOwner() {
            return new ActionBarOwner();
        }
    }
}
