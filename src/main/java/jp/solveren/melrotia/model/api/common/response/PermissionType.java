/*
 * Serializable code-and-name pair; Lombok adds getCode, getName and toString.
 */
package jp.solveren.melrotia.model.api.common.response;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class PermissionType implements Serializable {

    private int code;

    private String name;
}
