/*
 * Feed cell kinds, with NO_VALUE for an unset type.
 */
package app.stats;

public enum  FeedCellType {
    NO_VALUE,
    VIDEO_CELL,     //视频封面
    VIDEO_HEAD,     //视频总体
    LIVE_CELL,      //直播封面
    LIVE_CARD;      //直播卡片

    /**
     * Example: LIVE_CARD gives live_card.
     */
    public String lowerCaseName() {
        return this.name().toLowerCase();
    }
}
