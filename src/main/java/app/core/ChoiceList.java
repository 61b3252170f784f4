package app.core;

/**
 * 下拉选项的编号：1..n 对应选项顺序.
 */
public final class ChoiceList {
    private ChoiceList() {
    }

    /** {1, 2, ..., n}. */
    public static int[] values(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** 编号对应的序号（从 0 开始）. */
    public static int toIndex(int value) {
        return value - 1;
    }
}
