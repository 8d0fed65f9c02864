// Stand-in for the Ad Generation SDK (com.socdm.d.adgeneration.nativead), which no registry
// serves: the parts of a native ad. The stand-in ADG never receives one; this holds what it is
// built with.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

public class ADGNativeAd {
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Title {
        private final String text;

        public Title(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class Data {
        private final String value;

        public Data(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public interface ClickListener {
        void onClick();
    }

    private final Image mainImage;
    private final Title title;
    private final Data sponsored;
    private final String clickUrl;

    public ADGNativeAd(Image mainImage, Title title, Data sponsored, String clickUrl) {
        this.mainImage = mainImage;
        this.title = title;
        this.sponsored = sponsored;
        this.clickUrl = clickUrl;
    }

    public Image getMainImage() {
        return mainImage;
    }

    public Title getTitle() {
        return title;
    }

    public Data getSponsored() {
        return sponsored;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /** Clicks on the view go to the listener, if one is given. */
    public void setClickEvent(Context context, View view, ClickListener listener) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }
}
