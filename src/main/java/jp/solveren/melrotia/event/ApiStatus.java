package jp.solveren.melrotia.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * API 状態。
 */
@Data
@AllArgsConstructor
public final class ApiStatus {

    /**
     * アップデートが必要か否か。
     * true はアップデートが必要であることを表す。
     */
    private final boolean needsUpdate;

    /**
     * メンテナンス中か否か。
     * true はメンテナンス中であることを表す。
     */
    private final boolean inMaintenance;

    /**
     * リトライ可能な状態か否か。
     * true はリトライ可能な状態であることを表す。
     */
    private final boolean isRetryable;

    /**
     * コンストラクタ。
     * リトライは可能な状態と仮定する。
     *
     * @param needsUpdate   アップデートが必要か否か
     * @param inMaintenance メンテナンス中か否か
     */
    public ApiStatus(boolean needsUpdate, boolean inMaintenance) {
        this.needsUpdate = needsUpdate;
        this.inMaintenance = inMaintenance;
        // The two-argument form always sets isRetryable to true; use the three-argument
        // constructor otherwise.
        this.isRetryable = true;
    }
}
