/*
 * Holds one ad exposure event as an immutable value: when it happened, its tracking label and
 * source, the ad and feed-cell types, the feed index and how long it lasted.
 */
package app.stats;

public final class ExposureRecord {
    public final long timestamp; //曝光时间戳
    public final String label; //埋点label
    public final String source; //事件来源
    public final AdUnionType adType; //广告类型
    public final FeedCellType cellType; //信息流类型
    public final int position; //信息流索引
    public final long duration; //曝光时长

    /**
     * No argument is checked, so null strings or enums are stored as given.
     */
    public ExposureRecord(long timestamp,
                          String label,
                          String source,
                          AdUnionType adType,
                          FeedCellType cellType,
                          int position,
                          long duration){
        this.timestamp = timestamp;
        this.label = label;
        this.source = source;
        this.adType = adType;
        this.cellType = cellType;
        this.position = position;
        this.duration = duration;
    }
}
