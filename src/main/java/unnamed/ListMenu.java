/*
 * Menu whose rows may carry their own panes. On each key, focus is taken off the selected row's
 * pane, the base Menu moves the selection, and the newly selected row's pane gets focus. Left or
 * right then steps that pane's inner selection. When the selected row is neither an ImageItem nor
 * a MessageItem, up and down step the selection directly.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class ListMenu extends Menu {

    public final void handleKey() {
        Component c = getSelected();
        if (c instanceof ImageItem) {
            ImageItem item = (ImageItem) getSelected();
            if (item != null) {
                // The old row's pane loses focus before the move, so only the new row's pane ends
                // up focused.
                item.info.focused = false;
            }
            super.handleKey();
            c = getSelected();
            if (c instanceof ImageItem) {
                item = (ImageItem) c;
                if (item != null) {
                    item.info.focused = true;
                    if (GameLoopCanvas.keyCode == Canvas.LEFT) {
                        // Left and right move among the row's selectables, and updateSelection
                        // then applies the new index.
                        item.info.selectedIndex--;
                    } else if (GameLoopCanvas.keyCode == Canvas.RIGHT) {
                        item.info.selectedIndex++;
                    }
                    item.info.updateSelection();
                }
            }
        } else if (c instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) getSelected();
            if (messageItem != null) {
                messageItem.pane.focused = false;
            }
            super.handleKey();
            c = getSelected();
            if (c instanceof MessageItem) {
                messageItem = (MessageItem) c;
                if (messageItem != null) {
                    messageItem.pane.focused = true;
                    if (GameLoopCanvas.keyCode == Canvas.LEFT) {
                        messageItem.pane.selectedIndex--;
                    } else if (GameLoopCanvas.keyCode == Canvas.RIGHT) {
                        messageItem.pane.selectedIndex++;
                    }
                    messageItem.pane.updateSelection();
                }
            }

        } else if (GameLoopCanvas.keyCode == Canvas.DOWN) {
            select(selectedIndex + 1);
        } else if (GameLoopCanvas.keyCode == Canvas.UP) {
            select(selectedIndex - 1);
        }
    }
}
