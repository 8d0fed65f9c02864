/*
 * Serializable holder of a channel id, a ppv type and a permission type, read through Lombok
 * getters and toString.
 */
package jp.solveren.melrotia.model.api.common.response;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

/**
 * Video response model
 */
@Getter
@ToString
public class ChannelVideoOptions implements Serializable {

    private String channelId;

    // 動画タイプ
    private PpvType ppvType;

    // 視聴権限タイプ
    private PermissionType permissionType;
}
