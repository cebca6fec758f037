/*
 * The shop between levels (G3, ShopScreen): moving through the items, buying with the score (the price taken,
 * "no money" when short, "already own" for what is owned), leaving it, and the bought bomb at work in the next
 * level (the bomb key blows up what the hook holds); the prices of all ten items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorHarness.DOWN;
import static unnamed.EmulatorHarness.FIRE;
import static unnamed.EmulatorHarness.SOFT_LEFT;
import static unnamed.EmulatorHarness.SOFT_RIGHT;
import static unnamed.EmulatorHarness.UP;
import static unnamed.GameProbe.assertState;
import static unnamed.GameProbe.fireAt;
import static unnamed.GameProbe.game;
import static unnamed.GameProbe.key;
import static unnamed.GameProbe.num;
import static unnamed.GameProbe.onGameThread;
import static unnamed.GameProbe.scene;

import java.util.function.IntSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameShopTest {
    private static EmulatorHarness h;

    @BeforeClass
    public static void startGame() {
        h = GameProbe.start(false);
        GameProbe.toTitle(false);
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    private static ShopScreen shop() {
        return (ShopScreen) GameProbe.get(game(), "shopScreen");
    }

    /** Buys the selected item (left soft key); returns the shop's answer (0 no money, 1 bought, 2 already own). */
    private static int buy() {
        key(SOFT_LEFT);
        assertTrue(BaseScreen.soundOn); // the answer is shown ...
        int result = num(shop(), "purchaseResult");
        int selected = num(shop(), "selectedIndex");
        key(FIRE); // ... until a key, which does nothing else
        assertTrue(!BaseScreen.soundOn && selected == num(shop(), "selectedIndex"));
        return result;
    }

    @Test
    public void t1_buyInTheShopAndUseItInTheNextLevel() {
        GameProbe.newGameToLevel();
        key(FIRE);
        GameProbe.endLevelWith(1600); // level 0 passed with 1600
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        assertState(6);
        key(FIRE);
        assertState(7);
        key(FIRE, 2);
        assertState(10); // level 1's talk ends in the shop
        assertEquals(1, num(shop(), "state"));
        key(SOFT_LEFT); // into it: three items at level 1 (bomb, cage, animal factory)
        assertEquals(2, num(shop(), "state"));
        int[] keys = { DOWN, DOWN, DOWN, UP, DOWN };
        int[] selected = { 1, 2, 0, 2, 0 };
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertEquals("after key " + i, selected[i], num(shop(), "selectedIndex"));
        }
        assertEquals(1, buy()); // the bomb, 100
        assertEquals(1500, MiningScene.score);
        assertEquals(1, MiningScene.bombCount);
        key(DOWN);
        assertEquals(1, buy()); // the cage, 50
        assertEquals(1450, MiningScene.score);
        assertTrue(MiningScene.treasureFlag);
        assertEquals(2, buy()); // already own
        assertEquals(1450, MiningScene.score);
        key(SOFT_RIGHT); // back to the shop's front, then out
        assertEquals(1, num(shop(), "state"));
        key(SOFT_RIGHT);
        assertState(11);
        key(SOFT_RIGHT);
        assertState(5);
        MiningScene m = scene();
        assertEquals(1, num(m, "levelId"));
        fireAt(86); // a rock (20 points) ...
        assertTrue(h.waitFor(() -> num(m, "gameState") == 3 && num(m, "hitIndex") == 8, 5000));
        key(UP); // ... blown up on its way back: the bomb is used, no points
        assertEquals(0, MiningScene.bombCount);
        assertTrue(h.waitFor(() -> num(m, "gameState") == 1, 5000));
        assertTrue(((boolean[]) GameProbe.get(m, "isGrab"))[8]);
        assertEquals(1450, MiningScene.score);
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }

    @Test
    public void t2_pricesAndRefusals() {
        final GameCanvas game = game();
        onGameThread(() -> { // the shop before the last level (all ten items), nothing owned: as after a pass
            GameProbe.set(game, "currentLevel", (byte) 6);
            MiningScene.ropeLevel = 0;
            MiningScene.treasureFlag = MiningScene.animalBonus = MiningScene.doubleScore = false;
            MiningScene.fishBonus = MiningScene.bigBonus = MiningScene.bagBonus = MiningScene.luckyCharm = false;
            game.setState((byte) 10);
        });
        assertState(10);
        key(SOFT_LEFT);
        int[] prices = { 100, 50, 100, 150, 100, 250, 300, 100, 200, 400 }; // as the item texts say
        IntSupplier[] owned = { () -> MiningScene.bombCount, () -> MiningScene.treasureFlag ? 1 : 0,
                () -> MiningScene.animalBonus ? 1 : 0, () -> MiningScene.doubleScore ? 1 : 0,
                () -> MiningScene.fishBonus ? 1 : 0, () -> MiningScene.bigBonus ? 1 : 0,
                () -> MiningScene.ropeLevel == 1 ? 1 : 0, () -> MiningScene.bagBonus ? 1 : 0,
                () -> MiningScene.luckyCharm ? 1 : 0, () -> MiningScene.ropeLevel == 2 ? 1 : 0 };
        for (int i = 0; i < prices.length; i++) {
            assertEquals(i, num(shop(), "selectedIndex"));
            int had = owned[i].getAsInt(), price = prices[i];
            onGameThread(() -> MiningScene.score = price - 1);
            assertEquals("item " + i, 0, buy()); // no money
            assertEquals(price - 1, MiningScene.score);
            assertEquals(had, owned[i].getAsInt());
            onGameThread(() -> MiningScene.score = price);
            assertEquals("item " + i, 1, buy());
            assertEquals("item " + i, 0, MiningScene.score);
            assertEquals(had + 1, owned[i].getAsInt());
            if (i > 0) { // the bomb can be bought again, the rest only once
                onGameThread(() -> MiningScene.score = price);
                assertEquals("item " + i, 2, buy());
                assertEquals(price, MiningScene.score);
            }
            key(DOWN);
        }
        assertEquals(0, num(shop(), "selectedIndex"));
        assertTrue(h.uncaught.toString(), h.uncaught.isEmpty());
    }
}
