/*
 * Declares a final widget type with a nested item type. Both constructors have empty bodies and
 * ignore their arguments.
 */
package widget;

import a3.BaseItem;
import a3.WidgetContext;
import a3.BaseWidget;

public final class WidgetView extends BaseWidget {

    public static final class WidgetItem extends BaseItem {
        public WidgetItem(WidgetView widgetView) {
        }
    }


    public WidgetView(int id, WidgetContext widgetContext) {
    }
}
