package cn.sylarel.xinangou.app.opportunity.enums;

/**
 * The opportunity lists: latest, recommended for my shop, stock, the server's smart pick, and the
 * ones I quoted (my opportunities).
 */
public enum FilterType {
    NEW, ME, STOCK, INTELLECT, MINE
}
