/*
 * Ad categories, with NO_VALUE for an unset type.
 */
package app.stats;

public enum  AdUnionType {
    NO_VALUE,
    AD_UNION_EXCITATION,    // 激励广告
    AD_UNION_INSERT,        // 插屏广告
    AD_UNION_FEED,          // 信息流广告
    AD_UNION_DRAW;          // 视频广告

    /**
     * Example: AD_UNION_FEED gives ad_union_feed.
     */
    public String lowerCaseName() {
        return this.name().toLowerCase();
    }
}
