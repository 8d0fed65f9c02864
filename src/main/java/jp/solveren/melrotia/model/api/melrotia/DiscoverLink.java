/*
 * Lombok generates getters, toString and both constructors; equality and hash code use only id, so
 * two links with the same id but different titles are equal.
 */
package jp.solveren.melrotia.model.api.melrotia;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * ディスカバーをリンクを保持するクラスです。
 */
@Getter
@ToString
@EqualsAndHashCode(of = "id")
@NoArgsConstructor
@AllArgsConstructor
public class DiscoverLink implements Serializable {

    private String id;
    private String title;

}
