package cn.sylarel.xinangou.lib.base.http;

/**
 * What an uploaded file is for; sent as the "type" part of an upload.
 */
public enum UploadFileType {
    AVATAR,
    PRODUCT,
    BILLS,
    PROMOTION_PRODUCT,
    PROMOTION_STOCK
}
