/*
 * Wraps a lone LinearLayout as a binding with no children to look up; bind casts the given view
 * and stores it as both root and self.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class SingleViewBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout self;
    
    public SingleViewBinding(final LinearLayout root, final LinearLayout self) {
        this.root = root;
        this.self = self;
    }
    
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
    
    @NonNull
    public static SingleViewBinding bind(@NonNull final View rootView) {
        // Checked explicitly despite the annotation, so a null argument fails with the message
        // "rootView" instead of a failure inside the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A view that is not a LinearLayout throws ClassCastException here; the same object fills
        // both fields.
        final LinearLayout linearLayout = (LinearLayout)rootView;
        return new SingleViewBinding(linearLayout, linearLayout);
    }
}
