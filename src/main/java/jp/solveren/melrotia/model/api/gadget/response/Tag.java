package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;

import jp.solveren.melrotia.util.HtmlUtils;

public class Tag implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    /**
     * The name with its HTML character references decoded, e.g. "&amp;" as "&".
     */
    public CharSequence getDecodedName() {
        return HtmlUtils.htmlToPlainText(name);
    }

    @Override
    public String toString() {
        return "Tag(name=" + getName() + ")";
    }
}
