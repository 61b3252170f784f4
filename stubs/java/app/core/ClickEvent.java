// Stand-in for the analytics SDK's click event (not served): the fields a click report reads.
package app.core;

public final class ClickEvent {
    public String name;
    public String extra;
    public String sign;
    public int type;
    public Object data;
    public long timestamp;
    public float x;
    public float y;
    public float targetX;
    public float targetY;
}
