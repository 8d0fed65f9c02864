/*
 * Dagger module that binds IMarketPresenter to GooglePlayPresenter; the method is unscoped, so
 * each provision builds a new presenter.
 */
package jp.solveren.melrotia.di.module;

import dagger.Module;
import dagger.Provides;

import jp.solveren.melrotia.presenter.GooglePlayPresenter;
import jp.solveren.melrotia.presenter.IMarketPresenter;

/**
 * マーケットモジュール。
 */
@Module
public class MarketModule {

    /**
     * マーケット。
     *
     * @return マーケットプレゼンター。
     */
    @Provides
    public IMarketPresenter provideMarketPresenter() {
        return new GooglePlayPresenter();
    }
}
