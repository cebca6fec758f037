/*
 * The quick start's game list (states 100/110): the server's games one at a time, picture and type; the left soft
 * key (下载) opens the shown game's details address and drops it from the list, the right one (返回) leaves.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends DialogPanel {
    public Vector items;
    public GameInfo item;
    private Image picture;

    public ResultScreen() {
        labels = new String[] { "下载", "返回" };
        items = GameCanvas2.getMoreGameList();
        detach(this);
    }

    // takes the shown game off the screen; the first game left in the list becomes the item
    static void detach(ResultScreen screen) {
        screen.picture = null;
        screen.item = screen.items.isEmpty() ? null : (GameInfo) screen.items.firstElement();
    }

    // loads the game's picture and shows its type (nothing when there is no game left)
    void showItem(GameInfo game) {
        if (game == null) {
            setMessage("");
            return;
        }
        if (game.imageUrl != null)
            picture = GameCanvas2.getImage(game.imageUrl);
        setMessage((game.typeName == null) ? "" : game.typeName);
    }

    public final void handleKey() {
        int key = GameLoopCanvas.keyCode;
        if ((key == 99 || key == Canvas.FIRE) && item != null) {
            if (item.detailsUrl != null) {
                try {
                    GameCanvas2.midlet.platformRequest(item.detailsUrl);
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
            }
            GameCanvas2.showLoading();
            new RemoveTask(this).start();
        } else if (key == 98) {
            GameCanvas2.endGame();
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (picture != null) {
            g.setClip(screenX, screenY, screenWidth, screenHeight);
            g.drawImage(picture, x + (width >> 1), y + 5, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
