/*
 * Settings screen view that shows language, cellular-data, cache-limit, cache-clearing, legal,
 * help and login/logout rows, and forwards each tap to the injected SettingsPresenter. Child views
 * are looked up in onFinishInflate. The presenter is attached and the listeners are wired in
 * onAttachedToWindow, and the presenter is released in onDetachedFromWindow, so the view fields
 * stay null until inflation finishes. In the other direction, the presenter pushes state back
 * through the public setters and populateLabels, and reaches the dialogs through the popup
 * getters. Apart from the super calls, all of this is skipped in the layout editor's edit mode.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Arrays;
import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.popup.CacheLimitPopup;
import jp.solveren.melrotia.popup.SimpleAlertPopup;
import jp.solveren.melrotia.popup.SimpleConfirmPopup;
import jp.solveren.melrotia.presenter.SettingsPresenter;

import mortar.dagger2support.DaggerService;

public class SettingView extends FrameLayout {
    // 設定項目
    List<TextView> titleViews;

    /**
     * Label views in the same order as the string ids in populateLabels, which sets their text by
     * index, so reordering one list without the other puts the wrong text on a row.
     */
    List<TextView> settingLabels;

    // 言語
    RelativeLayout languageRow;
    // キャッシュ使用量の文字列表示用
    TextView cacheSizeText;
    /**
     * Any setChecked on this switch, including one from setUseCellularSwitchChecked, fires the
     * checked listener once it is set, and that listener writes the value back to the presenter.
     */
    SwitchCompat useCellularSwitch;
    RelativeLayout useCellularRow;
    RelativeLayout clearCacheRow;
    RelativeLayout termsRow;
    RelativeLayout privacyRow;
    RelativeLayout licenseRow;
    // バージョンの文字列表示用
    TextView versionText;
    Button loginButton;
    Button logoutButton;
    RelativeLayout helpRow;
    //言語設定用Spinner
    Spinner languageSpinner;
    //キャッシュ容量設定
    ViewGroup cacheLimitRow;
    /**
     * Used for display only: its adapter holds just the current value, and its touch listener
     * turns a press into a click on cacheLimitRow instead of opening the dropdown.
     */
    Spinner cacheLimitSpinner;

    /**
     * Assigned by SettingView_MembersInjector when the constructor calls component.inject, and
     * left null in edit mode.
     */
    SettingsPresenter presenter;

    /**
     * These popups are created once in the constructor and handed to the presenter through the
     * getters below; nothing in this class shows them.
     */
    private SimpleConfirmPopup logoutConfirmPopup;
    private SimpleConfirmPopup loginConfirmPopup;
    private SimpleAlertPopup alertPopup;
    private CacheLimitPopup cacheLimitPopup;
    private SimpleConfirmPopup exceedCacheLimitPopup;

    /**
     * Injection runs here, before inflation finishes, so presenter is set by the time
     * onFinishInflate and onAttachedToWindow use it; the layout editor has no Dagger component, so
     * injection and popup creation are skipped in edit mode.
     */
    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            final MainActivityComponent component =
                    DaggerService.getDaggerComponent(context);
            component.inject(this);
            logoutConfirmPopup = new SimpleConfirmPopup(context);
            loginConfirmPopup = new SimpleConfirmPopup(context);
            alertPopup = new SimpleAlertPopup(context);
            cacheLimitPopup = new CacheLimitPopup(context);
            exceedCacheLimitPopup = new SimpleConfirmPopup(context);
        }
    }

    private void onUseCellularChecked(CompoundButton button, boolean checked) {
        presenter.setUseCellularData(checked);
    }

    /**
     * Flips the switch so that a tap anywhere on the row acts as the toggle; the setChecked call
     * also triggers the switch's checked listener.
     */
    private void onUseCellularRowClicked(View v) {
        useCellularSwitch.setChecked(!useCellularSwitch.isChecked());
        presenter.setUseCellularData(useCellularSwitch.isChecked());
    }

    /**
     * Only ACTION_DOWN becomes a row click, so a press followed by moves and ACTION_UP yields a
     * single click. Returning true consumes every event, which keeps the spinner's own dropdown
     * from opening.
     */
    private boolean onCacheLimitTouched(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cacheLimitRow.performClick();
        }
        return true;
    }

    /**
     * Goes to the presenter's cache-limit popup rather than the spinner, because the spinner only
     * ever holds the current value.
     */
    private void onCacheLimitClicked(View v) {
        presenter.showCacheLimitPopup();
    }

    private void onTermsClicked(View v) {
        presenter.onSpSiteClicked();
    }

    private void onPrivacyClicked(View v) {
        presenter.onTermsClicked();
    }

    private void onLicenseClicked(View v) {
        presenter.onLicensesClicked();
    }

    private void onLoginClicked(View v) {
        presenter.showLoginScreen();
    }

    private void onLogoutClicked(View v) {
        presenter.onLogoutClicked();
    }

    private void onClearCacheClicked(View v) {
        presenter.loadUserLogins();
    }

    private void onHelpClicked(View v) {
        presenter.onQaClicked();
    }

    /**
     * Opens the language spinner's dropdown when any part of the row is tapped, not only the
     * spinner itself.
     */
    private void onLanguageRowClicked(View v) {
        languageSpinner.performClick();
    }

    /**
     * These getters let the presenter reach the popups built in the constructor; each returns null
     * in edit mode.
     */
    public SimpleAlertPopup getAlertPopup() {
        return alertPopup;
    }

    public CacheLimitPopup getCacheLimitPopup() {
        return cacheLimitPopup;
    }

    public SimpleConfirmPopup getExceedCacheLimitPopup() {
        return exceedCacheLimitPopup;
    }

    public SimpleConfirmPopup getLoginConfirmPopup() {
        return loginConfirmPopup;
    }

    public SimpleConfirmPopup getLogoutConfirmPopup() {
        return logoutConfirmPopup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The presenter is attached before the listeners below exist, so a
            // setUseCellularSwitchChecked call made during takeView does not reach
            // onUseCellularChecked.
            presenter.takeView(this);

            // リスナーをセット

            // WiFiモードの変更
            useCellularSwitch.setOnCheckedChangeListener((button, checked) -> onUseCellularChecked(button, checked));

            // モバイル通信使用の行のタップ
            useCellularRow.setOnClickListener(view -> onUseCellularRowClicked(view));

            // 利用規約の行のタップ
            termsRow.setOnClickListener(view -> onTermsClicked(view));

            // プライバシーポリシーの行のタップ
            privacyRow.setOnClickListener(view -> onPrivacyClicked(view));

            // ライセンス規約の行のタップ
            licenseRow.setOnClickListener(view -> onLicenseClicked(view));

            loginButton.setOnClickListener(view -> onLoginClicked(view));

            // ログアウトボタンのタップ
            logoutButton.setOnClickListener(view -> onLogoutClicked(view));

            // キャッシュ削除の行のタップ
            clearCacheRow.setOnClickListener(view -> onClearCacheClicked(view));

            // ヘルプ設定の行のタップ
            helpRow.setOnClickListener(view -> onHelpClicked(view));

            // 初期状態はログインボタンを表示
            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);

            // 言語設定のSpinner
            languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected position goes straight to the presenter. Spinner can also
                    // deliver onItemSelected for programmatic changes such as
                    // setSelectedLanguageIndex, so setLanguageIndex may receive the value it
                    // already holds.
                    presenter.setLanguageIndex(i);
                }

                // Left empty because, with no selection, there is nothing to report to the
                // presenter.
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // 言語の行のタップ
            languageRow.setOnClickListener(view -> onLanguageRowClicked(view));

            //キャッシュ上限設定のSpinner
            cacheLimitSpinner.setOnTouchListener((view, event) -> onCacheLimitTouched(view, event));

            //キャッシュ上限の行のタップ
            cacheLimitRow.setOnClickListener(view -> onCacheLimitClicked(view));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // プレゼンタからViewをクリア
        if (!isInEditMode()) {
            // Paired with takeView in onAttachedToWindow; a view that is attached again takes the
            // presenter again there and rewires its listeners.
            presenter.dropView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only once inflation is done, so the lookups happen here rather than in
        // the constructor.
        if (!isInEditMode()) {
            // Listを作成
            titleViews = Arrays.asList(
                    (TextView) findViewById(R.id.text_setting_item_header),
                    (TextView) findViewById(R.id.text_setting_wifi_only_header),
                    (TextView) findViewById(R.id.text_setting_my_list_header));
            settingLabels = Arrays.asList(
                    (TextView) findViewById(R.id.text_language),
                    (TextView) findViewById(R.id.text_setting_use_cellular),
                    (TextView) findViewById(R.id.text_setting_cache_limit),
                    (TextView) findViewById(R.id.text_setting_clear_cache),
                    (TextView) findViewById(R.id.text_terms_of_service),
                    (TextView) findViewById(R.id.text_privacy_policy),
                    (TextView) findViewById(R.id.text_license_terms),
                    (TextView) findViewById(R.id.text_login),
                    (TextView) findViewById(R.id.text_setting_logout),
                    (TextView) findViewById(R.id.text_setting_from_help));
            languageRow = (RelativeLayout) findViewById(R.id.layout_language);
            cacheSizeText = (TextView) findViewById(R.id.cache_size_text);
            useCellularSwitch = (SwitchCompat) findViewById(R.id.use_cellular_switch);
            useCellularRow = (RelativeLayout) findViewById(R.id.use_cellular_row);
            clearCacheRow = (RelativeLayout) findViewById(R.id.clear_cache_row);
            termsRow = (RelativeLayout) findViewById(R.id.terms_of_service_row);
            privacyRow = (RelativeLayout) findViewById(R.id.privacy_policy_row);
            licenseRow = (RelativeLayout) findViewById(R.id.license_terms_row);
            versionText = (TextView) findViewById(R.id.text_app_version);
            loginButton = (Button) findViewById(R.id.button_login);
            logoutButton = (Button) findViewById(R.id.button_setting_logout);
            helpRow = (RelativeLayout) findViewById(R.id.layout_setting_from_help);
            languageSpinner = (Spinner) findViewById(R.id.text_language_spinner);
            cacheLimitRow = (ViewGroup) findViewById(R.id.layout_cache_limit);
            cacheLimitSpinner = (Spinner) findViewById(R.id.spinner_cache_limit);
        }
    }

    public void setCacheSizeString(String useCacheSize) {
        cacheSizeText.setText(useCacheSize);
    }

    /**
     * Exactly one of the two buttons is visible: true hides login and shows logout, and false does
     * the reverse.
     */
    public void setHasLoginUser(boolean hasLoginUser) {
        loginButton.setVisibility(hasLoginUser ? View.GONE : View.VISIBLE);
        logoutButton.setVisibility(hasLoginUser ? View.VISIBLE : View.GONE);
    }

    public void setSelectedLanguageIndex(int index) {
        languageSpinner.setSelection(index);
    }

    /**
     * Replaces the spinner's adapter with a one-item list, so the spinner can only display value;
     * for example, passing the cache_limit_none string makes that string the sole entry.
     */
    public void setSelectedValueToCacheLimitSpinner(String value) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] { value });
        cacheLimitSpinner.setAdapter(adapter);
    }

    /**
     * Fires the switch's checked listener when the state actually changes, which then calls
     * presenter.setUseCellularData with the same value.
     */
    public void setUseCellularSwitchChecked(boolean checked) {
        useCellularSwitch.setChecked(checked);
    }

    public void setVersionInfoString(String versionInfo) {
        versionText.setText(versionInfo);
    }

    /**
     * Sets every header, label and button text from string resources, pairing views and ids by
     * position: titleViews[i] gets titleIds[i] and settingLabels[i] gets labelIds[i]. Each loop
     * runs to the size of the view list, so adding a view without its id throws
     * IndexOutOfBoundsException.
     */
    public void populateLabels() {
        List<Integer> titleIds = Arrays.asList(R.string.setting_item_header,
                R.string.setting_wifi_only_header,
                R.string.setting_my_list_header);

        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setText(titleIds.get(i));
        }

        List<Integer> labelIds = Arrays.asList(R.string.language,
                R.string.setting_use_cellular,
                R.string.setting_cache_limit,
                R.string.setting_clear_cache,
                R.string.terms_of_service,
                R.string.privacy_policy,
                R.string.license_terms,
                R.string.text_login,
                R.string.setting_logout,
                R.string.setting_from_help);

        for (int i = 0; i < settingLabels.size(); i++) {
            settingLabels.get(i).setText(labelIds.get(i));
        }

        loginButton.setText(R.string.login_submit_button);
        logoutButton.setText(R.string.logout);

        // キャッシュ上限のインデックスが0の場合は、Spinnerの表示を個別に設定する
        if (presenter.getCacheLimitIndex() ==  0) {
            setSelectedValueToCacheLimitSpinner(getContext().getString(R.string.cache_limit_none));
        }
    }
}
