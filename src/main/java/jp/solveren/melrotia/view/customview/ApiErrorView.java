/*
 * Error panel whose icon, title, message and action button are set from an ErrorType; NONE makes
 * the panel invisible. Dagger injects the EventBus in the constructor. The child views are looked
 * up in onFinishInflate, which then sets the type to NONE, so setErrorType needs inflation to have
 * finished. The retry listener is stored separately and applied to the button when the type is
 * NETWORK, either by setErrorType or by setNetworkListener. The VERSION button posts an
 * OpenStoreEvent on the bus. ErrorType.fromThrowable maps a failure to a type.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.event.ApiStatus;
import jp.solveren.melrotia.event.OpenStoreEvent;
import jp.solveren.melrotia.util.ExceptionUtils;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;

public class ApiErrorView extends FrameLayout {

    ImageView iconView;
    TextView titleView;
    TextView messageView;
    Button actionButton;
    @Inject
    EventBus eventBus;

    private ErrorType errorType;
    private View.OnClickListener networkListener;

    public ApiErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection is skipped in the layout editor's edit mode, where eventBus stays null.
        if (!isInEditMode()) {
            MainActivityComponent component = DaggerService.getDaggerComponent(context);
            component.inject(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            actionButton = (Button) findViewById(R.id.button_action);
            iconView = (ImageView) findViewById(R.id.icon);
            titleView = (TextView) findViewById(R.id.title);
            messageView = (TextView) findViewById(R.id.message);
            // Starts hidden with no error shown.
            setErrorType(ErrorType.NONE);
        }
    }

    public void setErrorType(ErrorType type) {
        this.errorType = type;
        setVisibility(type == ErrorType.NONE ? View.INVISIBLE : View.VISIBLE);
        // The button is made visible first because MAINTENANCE and NOT_RETRYABLE hide it below,
        // and a later type must undo that.
        actionButton.setVisibility(VISIBLE);

        View.OnClickListener onClickListener = null;
        int iconResource = 0;
        int titleResource = 0;
        int buttonResource = 0;
        int messageResource = 0;
        switch (type) {
            case NONE:
                // NONE returns here while hidden, leaving the previous icon, texts and listener in
                // place.
                return;
            case NETWORK:
                iconResource = R.drawable.image_manner_ring;
                titleResource = R.string.error_title_network;
                // Reads networkListener at call time. If it is set later, setNetworkListener
                // updates the button.
                onClickListener = networkListener;
                buttonResource = R.string.error_button_retry;
                messageResource = R.string.error_message_network;
                break;
            case MAINTENANCE:
                iconResource = R.drawable.image_maintenance;
                titleResource = R.string.error_title_maintenance;
                messageResource = R.string.error_message_maintenance;
                actionButton.setVisibility(GONE);
                break;
            case VERSION:
                iconResource = R.drawable.image_version_up;
                titleResource = R.string.error_title_version;
                onClickListener = openStoreListener;
                buttonResource = R.string.action_update;
                messageResource = R.string.error_message_version;
                break;
            case NOT_RETRYABLE:
                iconResource = R.drawable.image_manner_ring;
                titleResource = R.string.error_title_network;
                messageResource = R.string.error_message_network;
                actionButton.setVisibility(GONE);
                break;
        }
        iconView.setImageResource(iconResource);
        titleView.setText(titleResource);
        messageView.setText(messageResource);
        // When buttonResource stays 0, the button keeps its previous text; this happens only for
        // types that hide the button.
        if (buttonResource != 0) {
            actionButton.setText(buttonResource);
        }

        // MAINTENANCE and NOT_RETRYABLE pass null here, clearing any earlier listener.
        actionButton.setOnClickListener(onClickListener);
    }

    public void setNetworkListener(OnClickListener listener) {
        this.networkListener = listener;
        // The button is updated only while NETWORK is showing; otherwise the listener is just
        // stored for the next setErrorType(NETWORK).
        if (errorType == ErrorType.NETWORK) {
            actionButton.setOnClickListener(listener);
        }
    }

    public void setMaintenanceListener(OnClickListener listener) {
    }

    private void onOpenStoreClicked(View v) {
        eventBus.post(new OpenStoreEvent());
    }

    /**
     * A field initialiser runs before the constructor body, so this listener already exists when
     * setErrorType is first called.
     */
    private final View.OnClickListener openStoreListener = this::onOpenStoreClicked;

    public enum ErrorType {
        NONE, NETWORK, MAINTENANCE, VERSION, NOT_RETRYABLE;

        /**
         * Checks run in order: maintenance beats update, which beats not-retryable. For example, a
         * status that is both in maintenance and needs an update gives MAINTENANCE. A retryable
         * status with no flags, or no status at all, gives NETWORK for a non-null throwable; a
         * null throwable with no status gives NONE.
         */
        public static ErrorType fromThrowable(Throwable t) {
            ApiStatus status = ExceptionUtils.getApiStatus(t);
            if (status != null && status.isInMaintenance()) {
                return MAINTENANCE;
            } else if (status != null && status.isNeedsUpdate()) {
                return VERSION;
            } else if (status != null && !status.isRetryable()) {
                return NOT_RETRYABLE;
            } else if (t != null) {
                return NETWORK;
            }
            return NONE;
        }
    }
}
