/*
 * Read-only card data: four strings declared together (the info page link, name, icon and QR code
 * link), the seller's badge list and one AdvResponse tip. Nothing is initialised, so sellerBadges
 * and tip are null when the data lacks them.
 */
package cn.sylarel.xinangou.app.store.model.response;

import cn.sylarel.xinangou.lib.base.model.BadgesIcon;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

import java.util.List;

/**
 * The shop's business card: logo, name, QR code, badges and a tip line.
 */
public class BusinessCard {
    private String shopInfoUrl, shopName, shopIcon, qrCodeUrl;
    private List<BadgesIcon> sellerBadges;
    private AdvResponse tip;

    public String getShopInfoUrl() {
        return shopInfoUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public List<BadgesIcon> getSellerBadges() {
        return sellerBadges;
    }

    public AdvResponse getTip() {
        return tip;
    }
}
