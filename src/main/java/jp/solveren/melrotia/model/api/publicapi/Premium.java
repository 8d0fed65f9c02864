/*
 * A package-private holder for a single type string, read through getType.
 */
package jp.solveren.melrotia.model.api.publicapi;

import java.io.Serializable;

class Premium implements Serializable {
    private String type;

    public String getType() {
        return type;
    }
}
