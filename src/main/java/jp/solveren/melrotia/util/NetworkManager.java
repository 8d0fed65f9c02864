/*
 * Answers questions about the device's current connection from ConnectivityManager's active
 * network, and passes through the user's cellular-data preference. Each check reads the active
 * network anew, so results reflect the moment of the call.
 */
package jp.solveren.melrotia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.solveren.melrotia.model.preference.DataPreference;

public class NetworkManager {
    private ConnectivityManager connectivityManager;
    private DataPreference dataPreference;

    public NetworkManager(Context context, DataPreference dataPreference) {
        super();
        this.dataPreference = dataPreference;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        // ConnectivityManagerのインスタンスを取得
    }

    /**
     * Wi-Fi, Bluetooth and Ethernet count as unmetered. Only the type is checked, not whether that
     * network is connected, and no active network gives false.
     */
    public boolean isUnmeteredNetworkActive() {
        // アクティブなネットワークの情報を取得
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if ( networkInfo != null) {
            // ネットワークタイプに応じて処理
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                    networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH ||
                    networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return true;
            }
        }

            return false;
    }

    public boolean isMobileNetworkActive() {
        // アクティブなネットワークの情報を取得
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if ( networkInfo != null) {
            // ネットワークタイプに応じて処理
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike the type checks, this also requires the active network to report itself connected.
     */
    public boolean isConnected() {
        // アクティブなネットワークの情報を取得
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Reads the stored setting only; it says nothing about whether a mobile network is active.
     */
    public boolean isCellularDataEnabled() {
        return dataPreference.useCellularData();
    }
}
