/*
 * Fills a navigation drawer list with a header row for the user's nickname and round thumbnail, an
 * optional member row with premium, register and login buttons, and then one row per menu item.
 * Position 0 is always the header, and position 1 is the member row only when shouldShowMemberRow
 * allows it. getItemCount, getItemViewType and menuPosition each ask shouldShowMemberRow again, so
 * they agree only while userStatus and the presenter's answer stay the same. Clicks are turned
 * into events posted on the event bus, or handed to the menu item itself.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.event.OpenWebEvent;
import jp.solveren.melrotia.event.SetScreenEvent;
import jp.solveren.melrotia.model.DrawerMenuItem;
import jp.solveren.melrotia.model.local.UserProfile;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.screen.LoginScreen;
import jp.solveren.melrotia.util.MemberUtils;

import lombok.NonNull;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private Context context;
    /**
     * Read only when the header row is bound, for the nickname and the thumbnail URL.
     */
    private UserProfile userProfile;
    @NonNull
    private List<DrawerMenuItem> menuItems;
    /**
     * Set once in the constructor; it decides whether the member row exists, which member controls
     * it shows, and how the thumbnail is styled.
     */
    private MemberUtils.UserStatus userStatus;
    private EventBus eventBus;
    /**
     * Consulted only for LOGIN users, to decide whether the member row appears.
     */
    private IMarketPresenter marketPresenter;
    private Picasso picasso;

    public DrawerAdapter(@NonNull Context context,
                         Picasso picasso,
                         UserProfile userProfile,
                         @NonNull List<DrawerMenuItem> menuItems,
                         MemberUtils.UserStatus userStatus,
                         EventBus eventBus,
                         MemberUtils memberUtils,
                         IMarketPresenter marketPresenter) {
        this.context = context;
        this.picasso = picasso;
        this.userProfile = userProfile;
        this.menuItems = menuItems;
        this.userStatus = userStatus;
        this.eventBus = eventBus;
        this.marketPresenter = marketPresenter;
    }

    /**
     * Turns an adapter position into a menuItems index by skipping the fixed rows: with the member
     * row, position 2 maps to index 0; without it, position 1 maps to index 0.
     */
    private int menuPosition(int position) {
        return position - (shouldShowMemberRow(userStatus) ? 2 : 1);
    }

    private void openPremiumRegister(View v) {
        // String.format fills the sub parameter from a constant; the event's subscriber opens the
        // page, and the clicked view is not used.
        String melrotiaMenuUrl = String.format("https://account.videoportal.example/premium/register?site=melrotia_android&sec=melrotia_android&sub=%s&show_merit=melrotia_android&specify_merit=melrotia", "melrotia_menu");
        eventBus.post(new OpenWebEvent(melrotiaMenuUrl));
    }

    private void openRegister(View v) {
        eventBus.post(new OpenWebEvent("https://account.videoportal.example/register/simple?site=melrotia_android&sec=melrotia_android_newaccount&after_landing=1&nolinks=1&show_merit=melrotia_android"));
    }

    private void openLogin(View v) {
        // Asks for a fresh LoginScreen in GOTO mode; the actual screen change is left to whoever
        // handles SetScreenEvent.
        eventBus.post(new SetScreenEvent(new LoginScreen(), SetScreenEvent.Mode.GOTO));
    }

    /**
     * PREMIUM never gets the member row, NOTLOGIN always gets it, and LOGIN gets it only when the
     * presenter allows premium signup.
     */
    private boolean shouldShowMemberRow(@NonNull MemberUtils.UserStatus userStatus) {
        switch (userStatus) {
            case PREMIUM:
                return false;
            case NOTLOGIN:
                return true;
            case LOGIN:
                return marketPresenter.canShowPremiumRegister();
        }
        // Reached only if the status matches no case; a null status already throws
        // NullPointerException at the switch.
        throw new IllegalArgumentException();
    }

    @Override
    public int getItemCount() {
        // Adds the fixed rows to the menu size: 5 menu items give 7 rows for NOTLOGIN and 6 for
        // PREMIUM.
        return menuItems.size() + (shouldShowMemberRow(userStatus) ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Codes are 0 header, 1 member row, 2 menu item, and onCreateViewHolder inflates by the
        // same codes; position 1 falls back to a menu item when the member row is hidden.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return shouldShowMemberRow(userStatus) ? 1 : 2;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = this.getItemViewType(position);
        switch (viewType) {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.nameView.setText(userProfile.getNickname());
                // Without a thumbnail URL, the default image goes straight into the holder, which
                // is the Picasso Target.
                if (userProfile.getThumbnailUrl() == null) {
                    picasso.load(R.drawable.default_user_thumb).into(headerViewHolder);
                } else {
                    boolean isPremium = userStatus == MemberUtils.UserStatus.PREMIUM ? true : false;

                    // Drops any cached copy, so an image changed at the same URL is fetched again.
                    picasso.invalidate(userProfile.getThumbnailUrl());
                    RequestCreator requestCreator = picasso.load(userProfile.getThumbnailUrl());
                    requestCreator.resizeDimen(R.dimen.user_thumb_size, R.dimen.user_thumb_size);
                    requestCreator.transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Crops a centered square, one border width smaller than the shorter
                            // side: a 120x100 source with a 4 px border gives size 96, x 12, y 2.
                            int size = Math.min(source.getWidth(), source.getHeight())
                                    - context.getResources().getDimensionPixelSize(R.dimen.user_thumb_border);
                            int x = (source.getWidth() - size) / 2;
                            int y = (source.getHeight() - size) / 2;

                            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
                            // createBitmap may return the source itself; Picasso expects a
                            // transform that returns a new bitmap to recycle its input.
                            if (squaredBitmap != source) {
                                source.recycle();
                            }

                            int drawableBorderWidth = context.getResources().getDimensionPixelSize(R.dimen.user_thumb_border);
                            // The output is one border width larger than the crop, so 96 becomes
                            // 100 in the example, and the circle is drawn with radius size/2
                            // centered at (r, r).
                            final int outputSize = size + drawableBorderWidth;
                            Bitmap bitmap = Bitmap.createBitmap(outputSize, outputSize, squaredBitmap.getConfig());

                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint();
                            // The shader paints the square crop inside the circle only; CLAMP
                            // repeats edge pixels if the circle reaches past the bitmap.
                            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            paint.setShader(shader);
                            paint.setAntiAlias(true);

                            float r = size / 2f;
                            canvas.drawCircle(r, r, r, paint);

                            // The mask is drawn unscaled from the top-left corner, on top of the
                            // circle.
                            Bitmap premiumOverlay = isPremium
                                    ? BitmapFactory.decodeResource(context.getResources(), R.drawable.user_thumb_premium_mask)
                                    : BitmapFactory.decodeResource(context.getResources(), R.drawable.user_thumb_normal_mask);
                            canvas.drawBitmap(premiumOverlay, 0, 0, null);

                            Paint drawableBorderPaint = new Paint();
                            int borderColor = isPremium ? R.color.premium : android.R.color.white;
                            drawableBorderPaint.setColor(ContextCompat.getColor(context, borderColor));
                            drawableBorderPaint.setAntiAlias(true);
                            // A 3 px stroke on radius r - 1.5 is centered on its path, so its
                            // outer edge ends exactly at r.
                            drawableBorderPaint.setStrokeWidth(3);
                            drawableBorderPaint.setStyle(Paint.Style.STROKE);
                            canvas.drawCircle(r, r, r - 1.5f, drawableBorderPaint);

                            // Its pixels are already copied into bitmap through the shader draw,
                            // so it can be freed here.
                            squaredBitmap.recycle();
                            return bitmap;
                        }

                        // Picasso adds this key to the request's cache key to tell transformed
                        // results apart.
                        @Override public String key() {
                            return "roundProfileImage()";
                        }
                    });
                    // The placeholder reaches the holder through onPrepareLoad while the load
                    // runs.
                    requestCreator.placeholder(R.drawable.default_user_thumb);
                    requestCreator.into(headerViewHolder);
                }
                break;
            case 1:
                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
                // PREMIUM hides both controls, NOTLOGIN shows only the login prompt, and LOGIN
                // shows only the premium button.
                switch (userStatus) {
                    case PREMIUM:
                        memberViewHolder.premiumButton.setVisibility(View.GONE);
                        memberViewHolder.loginPromptLayout.setVisibility(View.GONE);
                        break;
                    case NOTLOGIN:
                        memberViewHolder.premiumButton.setVisibility(View.GONE);
                        memberViewHolder.loginPromptLayout.setVisibility(View.VISIBLE);
                        break;
                    case LOGIN:
                        memberViewHolder.premiumButton.setVisibility(View.VISIBLE);
                        memberViewHolder.loginPromptLayout.setVisibility(View.GONE);
                        break;
                }
                // Listeners are set on every bind, so a recycled holder always calls this
                // adapter's handlers.
                memberViewHolder.premiumButton.setOnClickListener(v -> openPremiumRegister(v));
                memberViewHolder.registerButton.setOnClickListener(v -> openRegister(v));
                memberViewHolder.loginButton.setOnClickListener(v -> openLogin(v));
                break;
            case 2:
                DrawerViewHolder drawerViewHolder = (DrawerViewHolder) holder;
                DrawerMenuItem menuItem = menuItems.get(menuPosition(position));
                Drawable iconImage = menuItem.getIconImage();
                // setCompoundDrawables draws nothing unless bounds are set, so bounds are set from
                // the intrinsic size.
                iconImage.setBounds(0, 0, iconImage.getIntrinsicWidth(), iconImage.getIntrinsicHeight());
                drawerViewHolder.title.setText(menuItem.getTitle());
                drawerViewHolder.title.setCompoundDrawables(iconImage, null, null, null);
                drawerViewHolder.itemView.setOnClickListener(v -> menuItem.onItemClicked());

                // PLAYLIST_ITEM rows get the larger left padding, which indents them under their
                // playlist. The divider tag set after this follows the item type, but
                // forceFullDivider takes precedence and any other type gets style 0.
                int paddingRes = menuItem.getItemType() == DrawerMenuItem.ItemType.PLAYLIST_ITEM ? R.dimen.padding_lg : R.dimen.padding_md;
                final int padding = Math.round(context.getResources().getDimension(paddingRes));
                // Only the left padding changes; the other three keep the values from the layout.
                drawerViewHolder.title.setPadding(padding, drawerViewHolder.title.getPaddingTop(), drawerViewHolder.title.getPaddingRight(), drawerViewHolder.title.getPaddingBottom());

                // divider style: 0 = full, 1 = playlist, 2 = playlist item
                holder.itemView.setTag(R.id.drawer_item_divider_id, menuItem.isForceFullDivider() ? 0 : menuItem.getItemType() == DrawerMenuItem.ItemType.PLAYLIST_ITEM ? 2 : menuItem.getItemType() == DrawerMenuItem.ItemType.PLAYLIST ? 1 : 0);
                break;
            default:
                // An unknown type is only logged, and the row is left unbound.
                Timber.e("Unknown drawer item view type %d", viewType);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0, 1 or 2.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.drawer_header_view, parent, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
                holder = headerViewHolder;
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.drawer_member_view, parent, false);
                MemberViewHolder memberViewHolder = new MemberViewHolder(view);
                holder = memberViewHolder;
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.drawer_menu_item_view, parent, false);
                DrawerViewHolder drawerViewHolder = new DrawerViewHolder(view);
                holder = drawerViewHolder;
                break;
        }

        return holder;
    }

    /**
     * One TextView shows both the menu title and its icon as a left compound drawable.
     */
    public static class DrawerViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.menu_item_title);
        }
    }

    /**
     * Holds the member controls; binding switches premiumButton and loginPromptLayout by status.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        Button premiumButton;
        LinearLayout loginPromptLayout;
        Button registerButton;
        Button loginButton;

        public MemberViewHolder(View itemView) {
            super(itemView);
            premiumButton = (Button) itemView.findViewById(R.id.drawer_member_premium_button);
            loginPromptLayout = (LinearLayout) itemView.findViewById(R.id.drawer_login_prompt_layout);
            registerButton = (Button) itemView.findViewById(R.id.drawer_register_button);
            loginButton = (Button) itemView.findViewById(R.id.drawer_login_button);
        }
    }

    /**
     * Works as a Picasso Target, so the loaded thumbnail, placeholder or error image appears as a
     * drawable left of the nickname.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder implements Target {
        TextView nameView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.drawer_header_user_name_view);
        }

        /**
         * A null icon clears the drawable; a non-null one needs bounds before setCompoundDrawables
         * can draw it.
         */
        private void applyIcon(Drawable icon) {
            if (icon != null) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }

            nameView.setCompoundDrawables(icon, null, null, null);
        }

        @Override
        public void onPrepareLoad(Drawable placeholderDrawable) {
            applyIcon(placeholderDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            applyIcon(errorDrawable);
        }

        @Override
        public void onBitmapLoaded(Bitmap resizedBitmap, Picasso.LoadedFrom loadedFrom) {
            // Wrapping the bitmap with the context's resources sets its density for scaling.
            Drawable drawable = new BitmapDrawable(itemView.getContext().getResources(), resizedBitmap);
            applyIcon(drawable);
        }
    }
}
