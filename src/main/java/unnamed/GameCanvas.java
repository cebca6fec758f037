/*
 * Runs a J2ME gold-mining game as a state machine keyed by the byte gameState. setState frees the
 * images of the state being left and loads the images of the state being entered. update advances
 * the current state's animation and then calls handleInput, and render draws whatever gameState
 * selects. A level moves from the map (6) through dialogue (7), the shop (10) or target screen
 * (11), play (5) and a result screen (12 or 13), and back to the map. Progress is shared with
 * MiningScene through its static fields and is saved in the record store "wjzk_1" as level byte,
 * score int, rope byte and bomb byte.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends BaseScreen {
    private MiningScene gameData;
    private ShopScreen shopScreen;
    /**
     * Static, so it keeps its value for the whole run. The tip screens 103, 104, 105 and 119 set
     * it, and in state 13 it sends the submit key to tip 119 instead of submitting straight away.
     */
    private static boolean firstLaunch = true;
    private boolean exitRequested = false;
    private boolean helpShown = false;
    /**
     * Set once in the constructor to the first state, 103. onShow compares gameState against it to
     * decide whether a hidden state must be restored.
     */
    private byte showState;
    private boolean paused;
    /**
     * Current screen. Values used here are 3 title, 4 story, 5 play, 6 map, 7 dialogue, 8 about, 9
     * help, 10 shop, 11 target, 12 result, 13 submit prompt, 15 game over, 16 hidden, 17, 18, 20,
     * and the tip screens 103/104/105/119.
     */
    private byte gameState;
    /**
     * Indexes targetScores and levelPositions (seven entries, levels 0-6) and levelMaps and
     * talkImages (eight slots). Level 7 is routed to game over (state 15) by the input handlers.
     */
    private byte currentLevel = 0;
    private Image[] levelMaps = new Image[8];
    /**
     * Set when the player confirms leaving a lost level. On the next entry to the title, the menu
     * cursor then starts on entry 1, which loads the save and opens the map.
     */
    private boolean returnedFromGame;
    private Image kIcon;
    private Image tipImage;
    private Image menuBg;
    private Image menuPressed;
    private Image flashEffect;
    private Image brightEffect;
    private Image ground;
    private Image fire;
    private Image hagSprite;
    private Image passButton;
    private Image scrollBg;
    private Image jixuButton;
    private Image menuPanel;
    private Image nextArrow;
    private Image pressImage;
    private Image tvImage;
    private Image bihuaImage;
    private Image zi1Image;
    private Image zi2Image;
    private Image xiaImage;
    private Image baoziImage;
    private Image zimuImage;
    private Image mapImage;
    private Image bianImage;
    private Image gangbanImage;
    private Image gemImage;
    private Image zuoyouImage;
    private Image beiImage;
    private Image yanImage;
    private Image mapNameImage;
    private Image helpBackground;
    private Image helpTxt0;
    private Image helpTxt1;
    private Image helpArrow;
    private Image aboutTxt;
    private Image backButton;
    private Image nextBackground;
    private Image nextSkip;
    private Image nextTxt;
    private Image nextNum;
    private Image nextBack;
    private Image passWin;
    private Image keyImage;
    private Image passLoseImage;
    private Image flash1;
    private Image boyTalk;
    private Image faShe;
    private Image kuangImage;
    private Image tuzhuImage;
    private Image renwuImage;
    private Image submenuImage;
    private Image submenuIcon;
    private Image skipImage;
    private Image gameOverImage;
    private Image aboutZi;
    private Image overTxt;
    /**
     * One dialogue text image per level. setState loads only the slot for currentLevel.
     */
    private Image[] talkImages = new Image[8];
    /**
     * General frame counter. Each state gives it its own wrap point: 12 on the title, 40 in the
     * story and on the map, 120 in dialogue, 20 on game over.
     */
    private int tick;
    /**
     * Horizontal scroll of the title strip, advanced 2 px per frame and reset once it passes the
     * strip's width.
     */
    private int scrollX;
    private int walkFrame;
    private byte animFrame;
    private byte menuIndex;
    /**
     * Step of the title intro animation run in update, from 0 to 11 and then back to 0.
     */
    private int introPhase;
    private int introFrame;
    private int introScrollY = 0;
    private int introBlinkFrame;
    private int introWaveFrame;
    /**
     * Score needed to clear each level 0-6. In update, a timed-out level counts as cleared when
     * MiningScene.score is at least targetScores[currentLevel]; the value is also handed to the
     * scene as its displayed score.
     */
    private int[] targetScores = {1600, 3200, 5460, 7514, 9538, 11412, 15722};
    /**
     * Map marker coordinates per level. Entries 0-3 are drawn on the unshifted map half and
     * entries 4-6 on the shifted half; the level name sits 30 px below each marker and the
     * current-level glow 10 px up and left.
     */
    private int[][] levelPositions = {{74, 83}, {120, 121}, {172, 117}, {210, 63}, {20, 35}, {66, 88}, {79, 148}};
    private int introX = 240;
    private int introY = 320;
    private int mapSlide;
    private byte mapFrame;
    /**
     * progress1 to progress6 are the revealed pixel widths of up to six text lines. advanceText
     * grows them, and drawTextBlock and drawTextLines use them as the drawn width of each row, so
     * text appears left to right.
     */
    private int progress1;
    private int progress2;
    private int progress3;
    private int progress4;
    private int progress5;
    private int progress6;
    /**
     * Story animation frame 0-3, stepped every 10 ticks in update. It picks the TV overlay piece
     * and the 1 px bob of the arrow.
     */
    private byte tipFrame;
    private byte bobFrame;
    private int talkX;

    /**
     * Per level, the row argument passed to drawTextBlock for each dialogue page, indexed by
     * talkIndex.
     */
    private byte[][] talkFrames = {{0, 2, 6, 9, 10, 14, 16}, {0, 2}, {0, 1}, {0, 1}, {0, 1}, {0, 2}, {0, 2}, {0, 2}};

    private boolean levelCleared;
    /**
     * Static story page 0-2. Page 1 advances by itself once its text is fully shown; a key press
     * on page 1 or 2 leaves for the map.
     */
    private static int storyPage = 0;
    private boolean menuOpen = false;
    private boolean confirmExit = false;
    /**
     * Chooses the map half: false shows levels 0-3, true shows levels 4-6.
     */
    private boolean mapShifted = false;
    private byte talkIndex;
    private byte faceFrame;

    /**
     * Per level, the number of text lines revealed on each dialogue page. Each row's length is
     * also the page count, so advanceTalk leaves the dialogue once talkIndex reaches it.
     */
    private byte[][] talkSpeeds = {{2, 4, 3, 1, 4, 2, 5}, {2, 4}, {1, 4}, {1, 3}, {1, 5}, {2, 4}, {2, 5}, {2, 2}};

    /**
     * Pixels added per advanceText step. setState writes values by rope level, but advanceText
     * overwrites it with 4 on every call.
     */
    private byte stepSize = 2;
    private boolean animDone;
    private boolean helpOpen;
    private boolean kOpen;
    private boolean loadedFlag = false;
    /**
     * Remaining play time captured when play is paused, hidden or overlaid. It is handed back to
     * MiningScene as extraTime on resume.
     */
    private long pausedTime;
    private int flashTick;
    private boolean hideFlag;
    private int cursorIndex;
    /**
     * Guards submitScore so that only one LoginTask thread is started while it is true.
     */
    public boolean submitting = false;
    /**
     * State to return to from screens 17 and 18, and the test handleDirectionalKey uses to tell
     * the in-play help overlay (5) from the menu help screen.
     */
    private byte prevState;
    /**
     * State saved by onHide and restored by onShow.
     */
    private byte pausedState;
    /**
     * False right after the help or k overlay is opened. update then loads that overlay's images
     * and sets it true, and only then does render draw the overlay.
     */
    private boolean overlayReady;
    private int introTimer;
    private boolean communityPending;
    private boolean quickStartPending;
    private int pullY;
    private int pullTimer;
    private int sparkTimer;
    /**
     * pixelBuffer and the fade fields are filled by initFade when the story screen is entered.
     */
    private int[] pixelBuffer;
    private int fadeWidth;
    private int fadeHeight;
    private int fadeCenterX;
    private int fadeCenterY;
    private int fadeFrame;
    private boolean fadeActive;

    /**
     * Registers the game with GameApi, with the soft keys -6 and -7 that the input handlers
     * compare against, before the first state is entered.
     */
    public GameCanvas() {
        GameApi.setConfig("黄金矿工-法老宝藏", 10336, "YOUR_APP_ID",
                "YOUR_APP_KEY", "/gamelogo.png");
        GameApi.setSoftKeys(-6, -7);
        GameApi.setPendingOperation(true);
        gameData = new MiningScene();
        // Entering state 103 first shows the opening tip, whose keys set firstLaunch and lead to
        // the title.
        setState((byte) 103);
        showState = gameState;
    }

    /**
     * The first switch runs on the old gameState and nulls its images so they can be collected.
     * gameState is assigned only after that, and the second switch loads the new state's images.
     * Each load is skipped when the field is already set, so images shared between states, such as
     * helpBackground for 8 and 9 or brightEffect for 3, 12 and 15, are not reloaded. All six text
     * progress widths are zeroed on every change.
     */
    public final void setState(byte newState) {
        progress1 = 0;
        progress2 = 0;
        progress3 = 0;
        progress4 = 0;
        progress5 = 0;
        progress6 = 0;
        switch (gameState) {
        case 3:
            menuBg = null;
            menuPressed = null;
            flashEffect = null;
            jixuButton = null;
            passButton = null;
            scrollBg = null;
            hagSprite = null;
            brightEffect = null;
            ground = null;
            fire = null;
            menuPanel = null;
            nextArrow = null;
            break;
        case 4:
            tipImage = null;
            skipImage = null;
            tvImage = null;
            bihuaImage = null;
            zi1Image = null;
            zi2Image = null;
            xiaImage = null;
            baoziImage = null;
            zimuImage = null;
            break;
        case 5:
            faShe = null;
            renwuImage = null;
            kuangImage = null;
            tuzhuImage = null;
            submenuImage = null;
            submenuIcon = null;
            // Frees only the map of the current level. No exit path from play changes currentLevel
            // before calling setState, so this is the same image that was loaded on entry.
            levelMaps[currentLevel] = null;
            menuPressed = null;
            // MiningScene drops its own images too when play is left.
            gameData.releaseImages();
            break;
        case 6:
            yanImage = null;
            beiImage = null;
            mapNameImage = null;
            bianImage = null;
            mapImage = null;
            gangbanImage = null;
            zuoyouImage = null;
            gemImage = null;
            break;
        case 7:
            boyTalk = null;
            for (int i = 0; i < talkImages.length; i++) {
                talkImages[i] = null;
            }
            break;
        case 8:
            helpBackground = null;
            backButton = null;
            aboutTxt = null;
            aboutZi = null;
            break;
        case 9:
            helpBackground = null;
            helpTxt0 = null;
            helpArrow = null;
            helpTxt1 = null;
            aboutTxt = null;
            backButton = null;
            break;
        case 10:
            // The shop object is built anew on every entry to state 10. Its background is released
            // here, before the reference is dropped.
            if (shopScreen != null) {
                shopScreen.clearShopBackground();
                shopScreen = null;
            }
            break;
        case 11:
            nextBackground = null;
            nextSkip = null;
            nextTxt = null;
            nextNum = null;
            keyImage = null;
            break;
        case 12:
            nextBackground = null;
            nextBack = null;
            nextNum = null;
            nextTxt = null;
            nextSkip = null;
            passWin = null;
            brightEffect = null;
            flash1 = null;
            keyImage = null;
            passLoseImage = null;
            // The key-drop animation counters start from zero the next time the result window
            // opens.
            pullY = 0;
            pullTimer = 0;
            sparkTimer = 0;
            break;
        case 15:
            gameOverImage = null;
            overTxt = null;
            brightEffect = null;
            // Leaving game over starts the next run from level 0.
            currentLevel = 0;
            stepSize = 2;
            progress1 = 0;
            progress2 = 0;
            progress3 = 0;
            progress4 = 0;
            progress5 = 0;
            progress6 = 0;
            break;
        default:
            break;
        }

        gameState = newState;
        switch (gameState) {
        case 3:
            if (pressImage == null) {
                pressImage = loadImage("press");
            }
            if (menuBg == null) {
                menuBg = loadImage("menu");
            }
            if (menuPressed == null) {
                menuPressed = loadImage("menu_p");
            }
            if (flashEffect == null) {
                flashEffect = loadImage("zhayan");
            }
            if (passButton == null) {
                passButton = loadImage("pass_bt");
            }
            if (scrollBg == null) {
                scrollBg = loadImage("dtchangjing");
            }
            if (jixuButton == null) {
                jixuButton = loadImage("jixu");
            }
            if (hagSprite == null) {
                hagSprite = loadImage("houzi");
            }
            if (fire == null) {
                fire = loadImage("huo");
            }
            if (brightEffect == null) {
                brightEffect = loadImage("baiguang");
            }
            if (ground == null) {
                ground = loadImage("dangban1");
            }
            if (menuPanel == null) {
                menuPanel = loadImage("caidan");
            }
            if (nextArrow == null) {
                nextArrow = loadImage("you");
            }
            loadImage("menu0");
            loadImage("dx");
            loadImage("qiandao");
            tick = 0;
            // Coming back from a lost level puts the cursor on entry 1 (continue), not on the
            // first entry.
            if (returnedFromGame) {
                returnedFromGame = false;
                menuIndex = 1;
            } else {
                menuIndex = 0;
            }
            break;
        case 4:
            if (skipImage == null) {
                skipImage = loadImage("skip");
            }
            if (tipImage == null) {
                tipImage = loadImage("tip");
            }
            tick = 0;
            tvImage = loadImage("dianshiji");
            bihuaImage = loadImage("baihua");
            zi1Image = loadImage("zi1");
            zi2Image = loadImage("zi2");
            xiaImage = loadImage("xia");
            baoziImage = loadImage("baozi");
            zimuImage = loadImage("zimu");
            // Story screen fade area. The shift binds after the subtraction, so with a 240x320
            // screen x = (40 >> 1) + 30 = 50 and y = 160 - 65 = 95.
            int fx = (screenWidth - 200 >> 1) + 30;
            int fy = screenHeight / 2 - 65;
            int fw = 141;
            int fh = 65;
            initFade(fx, fy, fw, fh);
            break;
        case 5:
            // The scene is reset and given the target and level before any play images are loaded.
            // State 1 is the scene's own starting state.
            gameData.reset();
            gameData.setDisplayedScore(targetScores[currentLevel]);
            gameData.setLevel(currentLevel);
            gameData.setState((byte) 1);
            if (menuPressed == null) {
                menuPressed = loadImage("menu_p");
            }
            menuIndex = 0;
            if (faShe == null) {
                faShe = loadImage("fashe");
            }
            if (tuzhuImage == null) {
                tuzhuImage = loadImage("tuzhu");
            }
            if (renwuImage == null) {
                renwuImage = loadImage("renwu");
            }
            if (kuangImage == null) {
                kuangImage = loadImage("kuang");
            }
            if (submenuImage == null) {
                submenuImage = loadImage("submenu");
            }
            if (submenuIcon == null) {
                submenuIcon = loadImage("submenuIcon");
            }
            if (levelMaps[currentLevel] == null) {
                // The map image name is built from the level, e.g. level 3 loads "map3".
                String mapImageName = new StringBuffer().append("map").append(String.valueOf(currentLevel)).toString();
                levelMaps[currentLevel] = loadImage(mapImageName);
            }
            // Rope level 0 gives step 8, 1 gives 10 and 2 gives 14; any other value keeps the
            // previous step.
            if (MiningScene.ropeLevel == 0) {
                stepSize = 8;
            }
            if (MiningScene.ropeLevel == 1) {
                stepSize = 10;
            } else if (MiningScene.ropeLevel == 2) {
                stepSize = 14;
            }
            break;
        case 6:
            if (mapImage == null) {
                mapImage = loadImage("ditu");
            }
            if (gangbanImage == null) {
                gangbanImage = loadImage("dangban");
            }
            if (gemImage == null) {
                gemImage = loadImage("gem6");
            }
            if (zuoyouImage == null) {
                zuoyouImage = loadImage("zuoyou");
            }
            if (bianImage == null) {
                bianImage = loadImage("bian");
            }
            if (beiImage == null) {
                beiImage = loadImage("bei");
            }
            if (yanImage == null) {
                yanImage = loadImage("yan");
            }
            if (mapNameImage == null) {
                mapNameImage = loadImage("mapname");
            }
            tick = 0;
            break;
        case 7:
            if (boyTalk == null) {
                boyTalk = loadImage("boy_talk");
            }
            for (int i = 0; i < talkImages.length; i++) {
                // Only the current level's talk text is loaded, e.g. level 2 loads "hagTalkTxt2".
                // The other slots stay as they are.
                if (i == currentLevel && talkImages[i] == null) {
                    String talkName = new StringBuffer().append("hagTalkTxt").append(String.valueOf(currentLevel))
                            .toString();
                    talkImages[i] = loadImage(talkName);
                }
            }
            tick = 0;
            talkIndex = 0;
            // Starts the dialogue with the boy off screen (talkX 0) and the first page.
            stepSize = 14;
            talkX = 0;
            break;
        case 8:
            if (helpBackground == null) {
                helpBackground = loadImage("help_di");
            }
            if (aboutZi == null) {
                aboutZi = loadImage("about_zi");
            }
            if (backButton == null) {
                backButton = loadImage("back");
            }
            if (aboutTxt == null) {
                aboutTxt = loadImage("about_txt");
            }
            break;
        case 9:
            if (helpBackground == null) {
                helpBackground = loadImage("help_di");
            }
            if (helpTxt0 == null) {
                helpTxt0 = loadImage("help_txt0");
            }
            if (helpTxt1 == null) {
                helpTxt1 = loadImage("help_txt1");
            }
            if (helpArrow == null) {
                helpArrow = loadImage("helparrow");
            }
            if (aboutTxt == null) {
                aboutTxt = loadImage("about_txt");
            }
            if (backButton == null) {
                backButton = loadImage("back");
            }
            break;
        case 10:
            // setLevel gives the shop the level it is stocking for. update moves on to state 11
            // once the shop reports confirmed.
            shopScreen = new ShopScreen();
            shopScreen.setLevel(currentLevel);
            break;
        case 11:
            if (nextBackground == null) {
                nextBackground = loadImage("next_di");
            }
            if (nextSkip == null) {
                nextSkip = loadImage("next_skip");
            }
            if (nextNum == null) {
                nextNum = loadImage("next_num");
            }
            if (nextTxt == null) {
                nextTxt = loadImage("next_txt");
            }
            if (keyImage == null) {
                keyImage = loadImage("key");
            }
            break;
        case 12:
            if (nextBackground == null) {
                nextBackground = loadImage("next_di");
            }
            if (nextBack == null) {
                nextBack = loadImage("next_back");
            }
            if (nextNum == null) {
                nextNum = loadImage("next_num");
            }
            if (nextTxt == null) {
                nextTxt = loadImage("next_txt");
            }
            if (passWin == null) {
                passWin = loadImage("passWin");
            }
            if (brightEffect == null) {
                brightEffect = loadImage("baiguang");
            }
            if (flash1 == null) {
                flash1 = loadImage("flash1");
            }
            if (keyImage == null) {
                keyImage = loadImage("key");
            }
            if (passLoseImage == null) {
                passLoseImage = loadImage("passLose");
            }
            if (nextSkip == null) {
                nextSkip = loadImage("next_skip");
            }
            break;
        case 15:
            if (gameOverImage == null) {
                gameOverImage = loadImage("game_over");
            }
            if (overTxt == null) {
                overTxt = loadImage("over_txt");
            }
            if (skipImage == null) {
                skipImage = loadImage("skip");
            }
            if (brightEffect == null) {
                brightEffect = loadImage("baiguang");
            }
            tick = 0;
            talkIndex = 0;
            stepSize = 14;
            talkX = 0;
            progress1 = 0;
            progress2 = 0;
            progress3 = 0;
            progress4 = 0;
            progress5 = 0;
            progress6 = 0;
            break;
        default:
            break;
        }
    }

    /**
     * fire is a sheet of four frames stacked vertically, and animFrame 0-3 selects one quarter;
     * with a 80 px sheet, frame 2 is taken from y 40 with height 20. tick runs 1 to 12 in update,
     * so the three two-frame sprites show their left half for ticks 6-12 and their right half
     * otherwise.
     */
    private void drawTitle(Graphics g) {
        g.drawImage(menuBg, 0, 0, 0);
        drawImageOffset(fire, 0, animFrame * fire.getHeight() / 4,
                0, 215, fire.getWidth(), fire.getHeight() / 4, g);
        g.drawImage(ground, 0, screenHeight - ground.getHeight(), 0);

        if (tick > 5) {
            drawImageOffset(brightEffect, 0, 0, 26, 15,
                    brightEffect.getWidth() / 2, brightEffect.getHeight(), g);
            drawImageOffset(flashEffect, 0, 0, 69, 17,
                    flashEffect.getWidth() / 2, flashEffect.getHeight(), g);
            drawImageOffset(hagSprite, 0, 0, 149, 30,
                    hagSprite.getWidth() / 2, hagSprite.getHeight(), g);
        } else {
            drawImageOffset(brightEffect, brightEffect.getWidth() / 2, 0, 26,
                    15, brightEffect.getWidth() / 2, brightEffect.getHeight(),
                    g);
            drawImageOffset(flashEffect, flashEffect.getWidth() / 2, 0, 69, 17,
                    flashEffect.getWidth() / 2, flashEffect.getHeight(), g);
            drawImageOffset(hagSprite, hagSprite.getWidth() / 2, 0, 149, 30,
                    hagSprite.getWidth() / 2, hagSprite.getHeight(), g);
        }

        // The left half of menuPanel is the menu and the right half holds highlighted rows 14 px
        // high. For menuIndex 3 the highlight is cut from y 42 and drawn at y 134 + 42 + 15 = 191,
        // with the arrow at y 192 swaying by animFrame.
        if (menuOpen) {
            drawImageOffset(menuPanel, 0, 0, 159, 149,
                    menuPanel.getWidth() / 2, menuPanel.getHeight(), g);
            g.drawImage(nextArrow, 136 + animFrame, 150 + menuIndex * 14, 0);
            drawImageOffset(menuPanel, menuPanel.getWidth() / 2, 14 * menuIndex, 159,
                    134 + menuIndex * 14 + 15, menuPanel.getWidth() / 2, 14, g);
        } else {
            // The scrolling strip is drawn twice once scrollX reaches 234, the second copy at 474
            // - scrollX, so the gap left by the first copy is filled until scrollX wraps.
            g.drawImage(scrollBg, -scrollX, 146, 0);
            if (scrollX >= 234) {
                g.drawImage(scrollBg, 474 - scrollX, 146, 0);
            }
            if (tick > 5) {
                drawImageOffset(passButton, 0, 0, 97, 258,
                        passButton.getWidth() / 2, passButton.getHeight(), g);
            } else {
                drawImageOffset(passButton, passButton.getWidth() / 2, 0, 97,
                        258, passButton.getWidth() / 2, passButton.getHeight(),
                        g);
            }
            g.drawImage(jixuButton,
                    screenWidth - jixuButton.getWidth() >> 1, 296, 0);
        }
    }

    /**
     * mapImage slides in by mapSlide, rightward on the unshifted half and leftward on the shifted
     * one. Markers are drawn only once mapSlide passes 100, i.e. after 26 frames at 4 px each.
     */
    private void drawMap(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(gangbanImage, 0, screenHeight - gangbanImage.getHeight(), 0);
        if (mapShifted) {
            g.drawImage(mapImage, -20 - mapSlide, -19, 0);
            drawImageOffset(bianImage, 0, 0,
                    screenWidth - bianImage.getWidth() / 2, 100,
                    bianImage.getWidth() / 2, bianImage.getHeight(), g);
            if (mapSlide > 100) {
                for (int i2 = 4; i2 < 7; i2++) {
                    // Levels below currentLevel use the left half of beiImage and the rest use the
                    // right half. mapNameImage holds seven name rows, one per level, and row i2 is
                    // drawn.
                    drawImageOffset(beiImage,
                            i2 < currentLevel ? 0 : beiImage.getWidth() / 2, 0,
                            levelPositions[i2][0], levelPositions[i2][1], beiImage.getWidth() / 2,
                            beiImage.getHeight(), g);
                    drawImageOffset(mapNameImage, 0, i2
                            * mapNameImage.getHeight() / 7, levelPositions[i2][0] - 10,
                            levelPositions[i2][1] + 30, mapNameImage.getWidth(),
                            mapNameImage.getHeight() / 7, g);
                }
                // The current level is marked only when it lies on the visible half. Its marker
                // blinks on even mapFrame values, and yanImage cycles through its three frames by
                // mapFrame % 3.
                if (currentLevel > 3) {
                    if (mapFrame % 2 == 0) {
                        drawImageOffset(beiImage, 0, 0, levelPositions[currentLevel][0],
                                levelPositions[currentLevel][1], beiImage.getWidth() / 2,
                                beiImage.getHeight(), g);
                    }
                    drawImageOffset(yanImage, mapFrame % 3
                            * yanImage.getWidth() / 3, 0, levelPositions[currentLevel][0]
                            - 10, levelPositions[currentLevel][1] - 10,
                            yanImage.getWidth() / 3, yanImage.getHeight(), g);
                    return;
                }
                return;
            }
        } else {
            g.drawImage(mapImage, -89 + mapSlide, -19, 0);
            drawImageOffset(bianImage, bianImage.getWidth() / 2, 0, 0, 100,
                    bianImage.getWidth() / 2, bianImage.getHeight(), g);
            if (mapSlide > 100) {
                for (int i2 = 0; i2 < 4; i2++) {
                    drawImageOffset(beiImage,
                            i2 < currentLevel ? 0 : beiImage.getWidth() / 2, 0,
                            levelPositions[i2][0], levelPositions[i2][1], beiImage.getWidth() / 2,
                            beiImage.getHeight(), g);
                    drawImageOffset(mapNameImage, 0, i2
                            * mapNameImage.getHeight() / 7, levelPositions[i2][0] - 10,
                            levelPositions[i2][1] + 30, mapNameImage.getWidth(),
                            mapNameImage.getHeight() / 7, g);
                }
                if (currentLevel < 4) {
                    if (mapFrame % 2 == 0) {
                        drawImageOffset(beiImage, 0, 0, levelPositions[currentLevel][0],
                                levelPositions[currentLevel][1], beiImage.getWidth() / 2,
                                beiImage.getHeight(), g);
                    }
                    drawImageOffset(yanImage, mapFrame % 3
                            * yanImage.getWidth() / 3, 0, levelPositions[currentLevel][0]
                            - 10, levelPositions[currentLevel][1] - 10,
                            yanImage.getWidth() / 3, yanImage.getHeight(), g);
                }
                return;
            }
        }
    }

    /**
     * Page 0 shows the TV scene with a frame-dependent overlay cut from fixed spots in tvImage,
     * and pages 1 and 2 show a picture with six text rows. The clip is reset to the full screen at
     * the end so the overlays that render draws next are not cut.
     */
    private void drawStory(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (storyPage) {
        case 0:
            drawImageOffset(bihuaImage,
                    tipFrame % 2 * bihuaImage.getWidth() / 2, 0, 0, 0,
                    bihuaImage.getWidth() / 2, bihuaImage.getHeight(), g);
            drawImageOffset(tvImage, 0, 0, 32, 46, 191,
                    tvImage.getHeight(), g);
            if (tipFrame == 1) {
                drawImageOffset(tvImage, 215, 8, 90, 99, 15, 15, g);
            } else if (tipFrame == 2) {
                drawImageOffset(tvImage, 215, 23, 90, 99, 15, 15, g);
            } else if (tipFrame == 3) {
                drawImageOffset(tvImage, 215, 43, 90, 99, 15, 15, g);
            }
            if (tipFrame % 2 == 0) {
                drawImageOffset(tvImage, 204, 66, 123, 112, 39, 14, g);
            }
            g.drawImage(xiaImage, 210, 295 + tipFrame % 2, 0);
            drawTextBlock(g, zimuImage, 0, 218);
            break;
        case 1:
            g.drawImage(baoziImage, 39, 49, 0);
            drawTextLines(g, zi1Image, 0, 218);
            g.drawImage(xiaImage, 210, 295 + tipFrame % 2, 0);
            break;
        case 2:
            g.drawImage(baoziImage, 39, 49, 0);
            drawTextLines(g, zi2Image, 0, 218);
            g.drawImage(xiaImage, 210, 295 + tipFrame % 2, 0);
            break;
        default:
            break;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws five rows of a text image centred horizontally, each as wide as its progress value.
     * The source offsets scale with row: for row 0 they are 0, 26, 41, 55 and 69, and for row 2
     * they are 36, 78, 123, 165 and 207.
     */
    private void drawTextBlock(Graphics g, Image image, int row, int y) {
        drawImageOffset(image, 0, row * 18,
                (screenWidth >> 1) - (image.getWidth() >> 1), y,
                progress1, 18, g);
        drawImageOffset(image, 0, (row + 1) * 26,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 26,
                progress2, 14, g);
        drawImageOffset(image, 0, (row + 1) * 41,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 42,
                progress3, 14, g);
        drawImageOffset(image, 0, (row + 1) * 55,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 55,
                progress4, 14, g);
        drawImageOffset(image, 0, (row + 1) * 69,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 69,
                progress5, 14, g);
    }

    /**
     * Draws six 15 px rows from the top of the image at fixed 15 px steps, each cut to the width
     * in progress1 to progress6.
     */
    private void drawTextLines(Graphics g, Image image, int row, int y) {
        drawImageOffset(image, 0, 0,
                (screenWidth >> 1) - (image.getWidth() >> 1), y,
                progress1, 15, g);
        drawImageOffset(image, 0, 15,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 15,
                progress2, 15, g);
        drawImageOffset(image, 0, 30,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 30,
                progress3, 15, g);
        drawImageOffset(image, 0, 45,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 45,
                progress4, 15, g);
        drawImageOffset(image, 0, 60,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 60,
                progress5, 15, g);
        drawImageOffset(image, 0, 75,
                (screenWidth >> 1) - (image.getWidth() >> 1), y + 75,
                progress6, 15, g);
    }

    private void drawHelp(Graphics g) {
        g.drawImage(helpBackground, 0, 0, 0);
        g.drawImage(backButton,
                (screenWidth - backButton.getWidth() - 10) + 4,
                (screenHeight - backButton.getHeight() - 10) + 4, 0);
        // cursorIndex picks the help page. Both pages are placed using helpTxt0's size, so they
        // share one position.
        if (cursorIndex == 0) {
            g.drawImage(helpTxt0,
                    screenWidth - helpTxt0.getWidth() >> 1,
                    (screenHeight - helpTxt0.getHeight() >> 1) + 2,
                    0);
        } else {
            g.drawImage(helpTxt1,
                    screenWidth - helpTxt0.getWidth() >> 1,
                    (screenHeight - helpTxt0.getHeight() >> 1) + 2,
                    0);
        }
        // helpArrow holds two stacked halves, and the source y is height - (cursorIndex + 1) *
        // height / 2. With height 20, page 0 uses y 10 (bottom half) and page 1 uses y 0 (top
        // half).
        drawImageOffset(helpArrow, 0, helpArrow.getHeight() - (cursorIndex + 1)
                * (helpArrow.getHeight() / 2),
                screenWidth - loadImage("helparrow").getWidth() >> 1,
                screenHeight - 12, loadImage("helparrow").getWidth(),
                loadImage("helparrow").getHeight() / 2, g);
        // The title is the first third of aboutTxt; the about screen draws the second third.
        drawImageOffset(aboutTxt, 0, 0,
                screenWidth - aboutTxt.getWidth() >> 1, 0, aboutTxt.getWidth(),
                aboutTxt.getHeight() / 3, g);
    }

    /**
     * Target screen before play. One key icon shows from level 3 on and two from level 5 on. The
     * fifth nextTxt row is the target label, with the level's target number to its right, and the
     * fourth row is split around the current score drawn at x 142.
     */
    private void drawLevelSelect(Graphics g) {
        g.drawImage(nextBackground, 0, 0, 0);
        if (currentLevel >= 5) {
            g.drawImage(keyImage, 67, 276, 0);
            g.drawImage(keyImage, 102, 276, 0);
        } else if (currentLevel >= 3) {
            g.drawImage(keyImage, 67, 276, 0);
        }
        drawImageOffset(nextTxt, 0, 4 * nextTxt.getHeight() / 5, 72,
                168 - nextTxt.getHeight() / 5 + 5 - 35, nextTxt.getWidth(),
                nextTxt.getHeight() / 5, g);
        drawNumber(g, nextNum, 8, 11, 0,
                targetScores[currentLevel], 72 + nextTxt.getWidth() - 10, 168
                        - nextTxt.getHeight() / 5 + 5 + 2 - 35);
        g.drawImage(nextSkip, 0, screenHeight - nextSkip.getHeight() - 10, 0);
        drawImageOffset(nextTxt, 0, nextTxt.getHeight() / 5 * 3, 72, 236, 28,
                nextTxt.getHeight() / 5, g);
        drawImageOffset(nextTxt, 44, nextTxt.getHeight() / 5 * 3, 158, 236, 14,
                nextTxt.getHeight() / 5, g);
        drawNumberRight(g, nextNum, 8, 11, 0, MiningScene.score,
                142, 238);
    }

    /**
     * Result window. levelCleared picks the win layout with the key-drop animation or the lose
     * layout with its exit prompt. The score line at the end is drawn in both layouts but not
     * while the exit prompt is shown.
     */
    private void drawPassWindow(Graphics g) {
        g.drawImage(nextBackground, 0, 0, 0);
        if (currentLevel > 5) {
            g.drawImage(keyImage, 67, 276, 0);
            g.drawImage(keyImage, 102, 276, 0);
        } else if (currentLevel > 3) {
            g.drawImage(keyImage, 67, 276, 0);
        }
        if (levelCleared) {
            g.drawImage(passWin, screenWidth - passWin.getWidth() >> 1,
                    (screenHeight >> 1) - passWin.getHeight() - 10 - 25, 0);
            g.drawImage(nextSkip, 0, screenHeight - nextSkip.getHeight() - 10, 0);
            drawImageOffset(nextTxt, 0, 0, 72,
                    168 - nextTxt.getHeight() / 5 - 25, nextTxt.getWidth(),
                    nextTxt.getHeight() / 5, g);
            drawImageOffset(nextTxt, 0, 1 * nextTxt.getHeight() / 5, 72, 148,
                    nextTxt.getWidth(), nextTxt.getHeight() / 5, g);
            drawNumber(g, nextNum, 8, 11, 0, targetScores[currentLevel],
                    72 + nextTxt.getWidth() - 10, 150);
            // Reached from state 13 after currentLevel has already been advanced, so clearing
            // level 2 drops the key at x 67 for level 3. The key slides down with pullY up to 32
            // px.
            if (currentLevel == 3) {
                g.drawImage(keyImage, 67, 246 + pullY, 0);
                // pullTimer rises by 2 per frame, so a flash frame is drawn at 0, 6, 12 and so on.
                // Frame pullTimer / 6 is used and rises 15 px per frame; at pullTimer 12, frame 2
                // is drawn at y 230.
                if (pullTimer % 6 == 0 && pullY > 30) {
                    drawImageOffset(flash1, pullTimer / 6 * flash1.getWidth()
                            / 5, 0, 47, 260 - 15 * (pullTimer / 6),
                            flash1.getWidth() / 5, flash1.getHeight(), g);
                }
                // After pullTimer passes 28 the key sparkles; brightEffect shows its left half
                // when sparkTimer is a multiple of 10.
                if (pullTimer > 28) {
                    drawImageOffset(brightEffect,
                            sparkTimer % 10 == 0 ? 0 : brightEffect.getWidth() / 2,
                            0, 63, 251, brightEffect.getWidth() / 2,
                            brightEffect.getHeight(), g);
                }
            }
            if (currentLevel == 5) {
                g.drawImage(keyImage, 102, 246 + pullY, 0);
                if (pullTimer % 6 == 0 && pullY > 30) {
                    drawImageOffset(flash1, pullTimer / 6 * flash1.getWidth()
                            / 5, 0, 82, 260 - 15 * (pullTimer / 6),
                            flash1.getWidth() / 5, flash1.getHeight(), g);
                }
                if (pullTimer > 28) {
                    drawImageOffset(brightEffect,
                            sparkTimer % 10 == 0 ? 0 : brightEffect.getWidth() / 2,
                            0, 98, 251, brightEffect.getWidth() / 2,
                            brightEffect.getHeight(), g);
                }
            }
            if (currentLevel == 7) {
                g.drawImage(keyImage, 137, 246 + pullY, 0);
                if (pullTimer % 6 == 0 && pullY > 30) {
                    drawImageOffset(flash1, pullTimer / 6 * flash1.getWidth()
                            / 5, 0, 117, 260 - 15 * (pullTimer / 6),
                            flash1.getWidth() / 5, flash1.getHeight(), g);
                }
                if (pullTimer > 28) {
                    drawImageOffset(brightEffect,
                            sparkTimer % 10 == 0 ? 0 : brightEffect.getWidth() / 2,
                            0, 133, 251, brightEffect.getWidth() / 2,
                            brightEffect.getHeight(), g);
                }
            }
        } else {
            // The exit prompt replaces the whole window. The bottom-left label answers the -6 key
            // and the bottom-right label the -7 key in handleMenuSelect.
            if (confirmExit) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                g.drawString("返回主菜单?", screenWidth >> 1, screenHeight >> 1, 17);
                g.drawString("否", 0, screenHeight - 2, 36);
                g.drawString("是", screenWidth, screenHeight - 2, 40);
                return;
            }
            g.drawImage(passLoseImage, screenWidth - passLoseImage.getWidth() >> 1,
                    (screenHeight >> 1) - 25 - passLoseImage.getHeight() - 10, 0);
            g.drawImage(nextBack, 0, screenHeight - nextBack.getHeight() - 10, 0);
            drawImageOffset(nextTxt, 0, 0, 72,
                    168 - nextTxt.getHeight() / 5 - 25, nextTxt.getWidth(),
                    nextTxt.getHeight() / 5, g);
            drawImageOffset(nextTxt, 0, 4 * nextTxt.getHeight() / 5, 72, 148,
                    nextTxt.getWidth(), nextTxt.getHeight() / 5, g);
            drawNumber(g, nextNum, 8, 11, 0, targetScores[currentLevel],
                    72 + nextTxt.getWidth() - 10, 168 - nextTxt.getHeight()
                            / 5 + 2 + 20 - 25);
            if (currentLevel >= 5) {
                g.drawImage(keyImage, 67, 276, 0);
                g.drawImage(keyImage, 102, 276, 0);
            } else if (currentLevel >= 3) {
                g.drawImage(keyImage, 67, 276, 0);
            }
        }
        drawNumber(g, nextNum, 8, 11, 0, MiningScene.score,
                72 + nextTxt.getWidth() - 10,
                168 - nextTxt.getHeight() / 5 + 2 - 25);
        drawImageOffset(nextTxt, 0, (nextTxt.getHeight() / 5) * 3, 72, 236, 28, nextTxt.getHeight() / 5, g);
        drawImageOffset(nextTxt, 44, (nextTxt.getHeight() / 5) * 3, 158, 236, 14, nextTxt.getHeight() / 5, g);
        drawNumberRight(g, nextNum, 8, 11, 0, MiningScene.score,
                142, 238);
    }

    /**
     * Keys -5 and -7 turn the dialogue page. Level 7 goes straight to game over; after the last
     * page, level 0 skips the shop and goes to the target screen, while other levels open the
     * shop.
     */
    private void advanceTalk() {
        switch (frameCounter) {
        case -5:
        case -7:
            if (currentLevel == 7) {
                setState((byte) 15);
            } else {
                progress1 = 0;
                progress2 = 0;
                progress3 = 0;
                progress4 = 0;
                progress5 = 0;
                progress6 = 0;
                talkIndex++;
                animDone = false;
                if (talkIndex >= talkSpeeds[currentLevel].length) {
                    if (currentLevel == 0) {
                        setState((byte) 11);
                    } else {
                        setState((byte) 10);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Key -7 clears the text widths and moves to the next story page. Reaching page 2 or 3 leaves
     * for the map.
     */
    private void onStoryDone() {
        switch (frameCounter) {
        case -7:
            animDone = false;
            progress1 = 0;
            progress2 = 0;
            progress3 = 0;
            progress4 = 0;
            progress5 = 0;
            progress6 = 0;
            storyPage++;
            if (storyPage == 3) {
                setState((byte) 6);
            } else if (storyPage == 2) {
                setState((byte) 6);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Result window keys. On a lost level, -6 either cancels the exit prompt or retries: score,
     * rope and bombs are zeroed, the save is reloaded over them, and play restarts through the
     * shop or target screen. On a cleared level, -7 saves and opens the map; on a lost level, the
     * first -7 raises the prompt and the second returns to the title.
     */
    private void handleMenuSelect() {
        switch (frameCounter) {
        default:
            break;
        case -6:
            if (!levelCleared) {
                if (confirmExit) {
                    confirmExit = false;
                    return;
                }
                MiningScene.score = 0;
                MiningScene.ropeLevel = 0;
                MiningScene.bombCount = 0;
                loadGame();
                if (currentLevel == 0) {
                    setState((byte) 11);
                } else {
                    setState((byte) 10);
                }
                // The rope level is zeroed after loadGame, which overwrites the value just read
                // from the save, and all round bonuses are cleared before the next attempt.
                MiningScene.ropeLevel = 0;
                MiningScene.treasureFlag = false;
                MiningScene.animalBonus = false;
                MiningScene.doubleScore = false;
                MiningScene.fishBonus = false;
                MiningScene.bigBonus = false;
                MiningScene.bagBonus = false;
                MiningScene.luckyCharm = false;
                return;
            }
            break;
        case -7:
            if (levelCleared) {
                // Levels 4 and up live on the right half of the map, so the map opens shifted for
                // them.
                if (currentLevel > 3) {
                    mapShifted = true;
                }
                setState((byte) 6);
                MiningScene.ropeLevel = 0;
                MiningScene.treasureFlag = false;
                MiningScene.animalBonus = false;
                MiningScene.doubleScore = false;
                MiningScene.fishBonus = false;
                MiningScene.bigBonus = false;
                MiningScene.bagBonus = false;
                MiningScene.luckyCharm = false;
                // The record layout is level byte, score int, rope byte and bomb byte, the same
                // order readState reads, 7 bytes in all. The rope level written here has just been
                // set to 0.
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                try {
                    dataOut.writeByte(currentLevel);
                    dataOut.writeInt(MiningScene.score);
                    dataOut.writeByte(MiningScene.ropeLevel);
                    dataOut.writeByte(MiningScene.bombCount);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                SaveStore saveStore = new SaveStore("wjzk_1");
                saveStore.save(byteOut.toByteArray());
                saveStore.close();
                return;
            }
            // A second -7 while the prompt is shown returns to the title with the menu cursor on
            // continue.
            if (confirmExit) {
                confirmExit = false;
                returnedFromGame = true;
                setState((byte) 3);
                MiningScene.ropeLevel = 0;
                MiningScene.treasureFlag = false;
                MiningScene.animalBonus = false;
                MiningScene.doubleScore = false;
                MiningScene.fishBonus = false;
                MiningScene.bigBonus = false;
                MiningScene.bagBonus = false;
                MiningScene.luckyCharm = false;
                return;
            }
            confirmExit = true;
            break;
        }
    }

    /**
     * Map keys. -7 returns to the title, and -6 or -5 enters dialogue for the current level. -4/-2
     * and -3/-1 switch map halves, and zeroing mapSlide replays the slide-in and hides the markers
     * until it passes 100 again.
     */
    private void handleLevelSelect() {
        switch (frameCounter) {
        case -7:
            gameData.setLevel(currentLevel);
            setState((byte) 3);
            break;
        case -6:
        case -5:
            gameData.setLevel(currentLevel);
            if (currentLevel == 7) {
                setState((byte) 15);
                return;
            }
            progress1 = 0;
            progress2 = 0;
            progress3 = 0;
            progress4 = 0;
            progress5 = 0;
            progress6 = 0;
            talkIndex++;
            animDone = false;
            // only a level on the visible half of the map can be entered
            if (currentLevel < 4 && mapShifted || currentLevel > 3 && !mapShifted) {
                break;
            }
            // setState zeroes talkIndex again on entry to state 7, so the increment above does not
            // carry into the dialogue.
            setState((byte) 7);
            return;
        case -4:
        case -2:
            if (!mapShifted) {
                mapShifted = true;
                mapSlide = 0;
                return;
            }
            break;
        case -3:
        case -1:
            if (mapShifted) {
                mapShifted = false;
                mapSlide = 0;
                return;
            }
            break;
        default:
            break;
        }
    }

    /**
     * tick wraps at 120. The boy slides in 10 px per frame on page 1 for level 0 and on page 0 for
     * other levels. On the pages where he speaks, faceFrame toggles between 0 and 1 every third
     * tick until the page's text is fully shown.
     */
    private void updateTalk() {
        tick++;
        if (tick >= 120) {
            tick = 0;
        }

        if (currentLevel == 0) {
            if (talkIndex == 1) {
                // With screenWidth 240 and a 160 px wide boyTalk, the limit is 70, so talkX runs
                // 0, 10, ..., 80 and the boy is drawn from x 160.
                if (talkX <= screenWidth - boyTalk.getWidth() - 10) {
                    talkX += 10;
                }
            }
            if (talkIndex % 2 == 0 && !animDone) {
                if (tick % 3 == 0) {
                    bobFrame++;
                }
                // Once bobFrame reaches 2 it stays within 2 and 3: 2 maps to 2, and 4 maps back to
                // 2.
                if (bobFrame >= 2) {
                    bobFrame = (byte) (bobFrame % 2);
                    bobFrame = (byte) (bobFrame + 2);
                }
            } else {
                if (!animDone && tick % 3 == 0) {
                    faceFrame++;
                    faceFrame = (byte) (faceFrame % 2);
                }
            }
        } else {
            if (talkIndex == 0) {
                if (talkX <= screenWidth - boyTalk.getWidth() - 10) {
                    talkX += 10;
                }
            }
            if (talkIndex % 2 == 1 && !animDone) {
                if (tick % 3 == 0) {
                    bobFrame++;
                }
                if (bobFrame >= 2) {
                    bobFrame = (byte) (bobFrame % 2);
                    bobFrame = (byte) (bobFrame + 2);
                }
            } else {
                if (!animDone && tick % 3 == 0) {
                    faceFrame++;
                    faceFrame = (byte) (faceFrame % 2);
                }
            }
        }
        // talkSpeeds gives the number of lines to reveal on this page.
        advanceText(talkImages[currentLevel], talkSpeeds[currentLevel][talkIndex], false);
    }

    // Reveals the text image line by line, one step per call.
    private void advanceText(Image image, int lines, boolean flag) {
        // Each call grows only the first unfinished line among the first `lines` lines by 4 px. A
        // 200 px wide line takes 50 calls before the next line starts.
        stepSize = 4;

        if (progress1 < image.getWidth() && lines >= 1) {
            progress1 += stepSize;
        } else if (progress2 < image.getWidth() && lines >= 2) {
            progress2 += stepSize;
        } else if (progress3 < image.getWidth() && lines >= 3) {
            progress3 += stepSize;
            // On story page 3, the reveal ends as soon as the third line reaches 30 px.
            if (storyPage == 3) {
                if (progress3 >= 30) {
                    animDone = true;
                    talkIndex++;
                    return;
                }
            }
        } else if (progress4 < image.getWidth() && lines >= 4) {
            progress4 += stepSize;
        } else if (progress5 < image.getWidth() && lines >= 5) {
            progress5 += stepSize;
        } else if (progress6 < image.getWidth() && lines >= 6) {
            progress6 += stepSize;
        } else {
            animDone = true;
            if (gameState != 7) {
                talkIndex++;
            }
        }
    }

    /**
     * Serves the help screen and the in-play help overlay. -1 and -2 flip between the two pages.
     * -7 closes the overlay and restores the saved play time when it was opened from play, and
     * returns to the title otherwise.
     */
    private void handleDirectionalKey() {
        frameCounter = mapKeyCode(frameCounter);
        switch (frameCounter) {
        case -1:
            if (cursorIndex == 1) {
                cursorIndex = 0;
                return;
            }
            return;
        case -2:
            if (cursorIndex == 0) {
                cursorIndex = 1;
                return;
            }
            return;
        case -7:
            cursorIndex = 0;
            if (prevState == 5) {
                // Play stays paused after the overlay closes, so the pause menu is shown again.
                gameData.remainingTime = pausedTime;
                helpOpen = false;
            } else {
                setState((byte) 3);
            }
            return;
        default:
            return;
        }
    }

    /**
     * Draws the screen for gameState, then the overlays in order: help (only once overlayReady is
     * set), the k overlay, and the hidden-state screen. The hidden-state screen is drawn last over
     * everything.
     */
    public final void render(Graphics g) {
        switch (gameState) {
        case 3:
            drawTitle(g);
            break;
        case 4:
            if (loadedFlag) {
                g.drawImage(tipImage, screenWidth - tipImage.getWidth() >> 1,
                        screenHeight - tipImage.getHeight() >> 1, 0);
            } else {
                drawStory(g);
            }
            break;
        case 5:
            g.drawImage(levelMaps[currentLevel], 0, 0, 0);
            gameData.render(g);
            // While initialized is true, play has not started yet; the decorations jiggle 2 px
            // once every ten ticks, and renwuImage's third frame shows for ticks 0-4.
            if (initialized) {
                g.drawImage(faShe, 44, tick % 10 == 0 ? 116 : 114, 0);
                g.drawImage(kuangImage, 9, tick % 10 == 0 ? 195 : 197, 0);
                drawImageOffset(tuzhuImage, tick % 10 == 0 ? 0
                        : (tuzhuImage.getWidth() / 2), 0, 167, 226,
                        tuzhuImage.getWidth() / 2, tuzhuImage.getHeight(), g);
                if (tick < 5) {
                    drawImageOffset(renwuImage,
                            2 * renwuImage.getWidth() / 3, 0, 150, 27,
                            renwuImage.getWidth() / 3, renwuImage.getHeight(), g);
                }
            }
            g.drawImage(submenuIcon, 5, screenHeight - submenuIcon.getHeight() - 5, 0);
            // Pause menu: the highlight row is drawn at y 137 + menuIndex * 15, and animFrame 0-2
            // picks a third of menuPressed.
            if (paused) {
                g.drawImage(submenuImage, screenWidth - submenuImage.getWidth() >> 1,
                        screenHeight - submenuImage.getHeight() >> 1, 0);
                drawImageOffset(menuPressed, animFrame
                        * menuPressed.getWidth() / 3, 0, 80, 137 + menuIndex * 15,
                        menuPressed.getWidth() / 3, menuPressed.getHeight(), g);
            }
            break;
        case 6:
            drawMap(g);
            break;
        case 7:
            // faceFrame selects the left or right half of boyTalk, and the boy's left edge is
            // screenWidth - talkX.
            drawImageOffset(boyTalk, faceFrame * (boyTalk.getWidth() >> 1), 0, screenWidth - talkX, 0, boyTalk.getWidth() >> 1, boyTalk.getHeight(), g);
            drawTextBlock(g, talkImages[currentLevel], talkFrames[currentLevel][talkIndex], (screenHeight >> 1) - 40);
            break;
        case 8:
            g.drawImage(helpBackground, 0, 0, 0);
            drawImageOffset(aboutTxt, 0, aboutTxt.getHeight() / 3, (screenWidth - aboutTxt.getWidth()) >> 1, 26, aboutTxt.getWidth(), aboutTxt.getHeight() / 3, g);
            g.drawImage(backButton, screenWidth - backButton.getWidth() - 10, screenHeight - backButton.getHeight() - 10, 0);
            g.drawImage(aboutZi, ((screenWidth - aboutZi.getWidth()) + 10) >> 1, ((screenHeight + 10) - aboutZi.getHeight()) >> 1, 0);
            break;
        case 9:
            drawHelp(g);
            break;
        case 10:
            shopScreen.render(g);
            break;
        case 11:
            drawLevelSelect(g);
            break;
        case 12:
            drawPassWindow(g);
            break;
        case 13:
            // Submit prompt: the bottom-left "yes" answers -6 and the bottom-right "no" answers -7
            // in handleInput.
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.setFont(font);
            g.drawString(new StringBuffer().append("您当前积分为：").append(MiningScene.score).toString(), 10, 40, 0);
            g.drawString("是否提交成绩？", 10, 70, 0);
            g.drawString("选择 是 提交成绩", 10, 100, 0);
            g.drawString("选择 否 进入下一关", 10, 130, 0);
            g.drawString("是", 0, screenHeight - font.getHeight() - 10, 0);
            g.drawString("否", screenWidth - font.stringWidth("否") - 10, screenHeight - font.getHeight() - 10, 0);
            break;
        case 15:
            g.drawImage(gameOverImage, 0, 0, 0);
            // Sparkles flash at four fixed spots, each for two ticks of the 0-20 cycle. tick % 2
            // picks the image half, so tick 5 draws the right half at (111, 185).
            if (tick == 0 || tick == 1) {
                drawImageOffset(brightEffect, tick % 2 * brightEffect.getWidth() / 2, 0, 30, 180, brightEffect.getWidth() / 2, brightEffect.getHeight(), g);
            } else if (tick == 5 || tick == 6) {
                drawImageOffset(brightEffect, tick % 2 * brightEffect.getWidth() / 2, 0, 111, 185, brightEffect.getWidth() / 2, brightEffect.getHeight(), g);
            } else if (tick == 10 || tick == 11) {
                drawImageOffset(brightEffect, tick % 2 * brightEffect.getWidth() / 2, 0, 59, 237, brightEffect.getWidth() / 2, brightEffect.getHeight(), g);
            } else if (tick == 15 || tick == 16) {
                drawImageOffset(brightEffect, tick % 2 * brightEffect.getWidth() / 2, 0, 150, 236, brightEffect.getWidth() / 2, brightEffect.getHeight(), g);
            }
            drawTextLines(g, overTxt, 0, 48);
            break;
        case 17:
            g.drawImage(loadImage("last"), 0, 0, 0);
            drawImageOffset(loadImage("more"), 0, 0, (screenWidth - 200) >> 1, (screenHeight - 48) >> 1, 200, 11, g);
            drawImageOffset(loadImage("more"), 0, 90, 2, screenHeight - 15, 23, 11, g);
            drawImageOffset(loadImage("more"), 24, 90, screenWidth - 25, screenHeight - 15, 23, 11, g);
            break;
        case 18:
            // helpShown is set by the first confirm key on state 18 and switches to the second
            // layout.
            if (helpShown) {
                g.drawImage(loadImage("last"), 0, 0, 0);
                drawImageOffset(loadImage("more"), 54, 36, (screenWidth - 77) >> 1, (screenHeight - 48) >> 1, 77, 48, g);
                drawImageOffset(loadImage("more"), 0, 90, 2, screenHeight - 15, 23, 11, g);
                drawImageOffset(loadImage("more"), 48, 90, screenWidth - 25, screenHeight - 15, 23, 11, g);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawImageOffset(loadImage("more"), 54, 18, (screenWidth - 80) >> 1, (screenHeight - 11) >> 1, 80, 11, g);
                drawImageOffset(loadImage("more"), 73, 90, 2, screenHeight - 15, 11, 11, g);
                drawImageOffset(loadImage("more"), 85, 90, screenWidth - 13, screenHeight - 15, 11, 11, g);
            }
            break;
        case 20:
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.setFont(font);
            g.drawString("成绩已经提交！", screenWidth >> 1, (screenHeight - 20) >> 1, 17);
            g.drawString("返回", screenWidth - font.stringWidth("返回") - 10, screenHeight - font.getHeight() - 10, 0);
            break;
        case 103:
            drawTip(g);
            break;
        case 104:
        case 105:
            if (firstLaunch) {
                drawTip(g);
            }
            break;
        case 119:
            drawTip(g);
            break;
        default:
            break;
        }
        if (helpOpen && overlayReady) {
            drawHelp(g);
        }
        if (kOpen) {
            g.drawImage(kIcon, screenWidth - kIcon.getWidth() >> 1,
                    screenHeight - kIcon.getHeight() >> 1, 0);
        }
        // Hidden-state screen: black with the press image blinking on 3 of every 7 frames, counted
        // by flashTick.
        if (hideFlag) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            flashTick++;
            if (flashTick % 7 == 0 || flashTick % 7 == 1 || flashTick % 7 == 2) {
                g.drawImage(pressImage, screenWidth
                        - pressImage.getWidth() >> 1, screenHeight
                        - pressImage.getHeight() >> 1, 0);
            }
        }
    }

    /**
     * Static, so it uses only the shared screen size and loaded images. The tip sheet's banner and
     * the two bottom corner labels are cut from fixed offsets.
     */
    private static void drawTip(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        drawImageOffset(loadImage("tip0"), 0, 0, 13, 90, 214, 44, g);
        drawImageOffset(loadImage("tip0"), 0, 53, 0, screenHeight - 24, 30,
                24, g);
        drawImageOffset(loadImage("tip0"), 180, 53, screenWidth - 30,
                screenHeight - 24, 30, 24, g);
    }

    /**
     * The MIDlet is shut down after the platform request, whether the request returns or throws
     * ConnectionNotFoundException.
     */
    private void openUrl() {
        String url = "  ";
        try {
            ((MIDlet) GameMIDlet.instance).platformRequest(url);
        } catch (ConnectionNotFoundException ex) {
            GameMIDlet.shutdown();
            ex.printStackTrace();
            System.out.println("Open URL fail");
        }
        GameMIDlet.shutdown();
    }

    /**
     * Handles one key per call, with overlays first: the hidden screen, then help, then the k
     * overlay, then the current state. frameCounter is read as the pending key code throughout.
     */
    private void handleInput() {
        if (hideFlag) {
            if (gameState == 104 || gameState == 105) {
                setState((byte) 3);
            }
            hideFlag = false;
            // Any key dismisses the hidden screen. The key is replaced with a code that no handler
            // matches.
            frameCounter = -100;
        } else if (helpOpen) {
            handleDirectionalKey();
        } else if (kOpen) {
            switch (frameCounter) {
            // k overlay: -7 closes it and restores the saved play time, and -6 leaves play for the
            // title.
            case -7:
                gameData.remainingTime = pausedTime;
                kOpen = false;
                break;
            case -6:
                kOpen = false;
                paused = false;
                setState((byte) 3);
                break;
            default:
                break;
            }
        } else {
            switch (gameState) {
            case 3:
                // The title first waits for -5 or 53 to open the menu. Once open, the eight
                // entries 0-7 wrap at both ends.
                if (menuOpen) {
                    frameCounter = mapKeyCode(frameCounter);
                    switch (frameCounter) {
                    case -6:
                    case -5:
                        switch (menuIndex) {
                        case 0:
                            // New game: loadGame may set loadedFlag when a save exists, which
                            // makes the story screen show its tip first. The level, score, rope
                            // and bombs read from the save are then zeroed.
                            loadGame();
                            setState((byte) 4);
                            progress1 = 0;
                            progress2 = 0;
                            progress3 = 0;
                            progress4 = 0;
                            progress5 = 0;
                            progress6 = 0;
                            currentLevel = 0;
                            storyPage = 0;
                            MiningScene.score = 0;
                            MiningScene.ropeLevel = 0;
                            MiningScene.bombCount = 0;
                            break;
                        case 1:
                            // Continue: the saved level, score, rope and bombs are read and the
                            // map opens.
                            storyPage = 0;
                            loadGame();
                            setState((byte) 6);
                            break;
                        case 2:
                            if (firstLaunch) {
                                setState((byte) 104);
                            } else {
                                setState((byte) 104);
                                firstLaunch = false;
                                communityPending = true;
                            }
                            break;
                        case 3:
                            if (firstLaunch) {
                                setState((byte) 105);
                            } else {
                                setState((byte) 105);
                                firstLaunch = false;
                                quickStartPending = true;
                            }
                            break;
                        case 4:
                            if (vibrateOn) {
                                collectGarbage();
                            }
                            prevState = gameState;
                            setState((byte) 17);
                            break;
                        case 5:
                            prevState = gameState;
                            setState((byte) 9);
                            break;
                        case 6:
                            setState((byte) 8);
                            break;
                        case 7:
                            if (vibrateOn) {
                                collectGarbage();
                            }
                            prevState = gameState;
                            setState((byte) 18);
                            break;
                        default:
                            break;
                        }
                        break;
                    case -4:
                    case -2:
                        if (menuIndex < 7) {
                            menuIndex++;
                        } else {
                            menuIndex = 0;
                        }
                        break;
                    case -3:
                    case -1:
                        if (menuIndex > 0) {
                            menuIndex--;
                        } else {
                            menuIndex = 7;
                        }
                        break;
                    default:
                        break;
                    }
                } else if (frameCounter == -5 || frameCounter == 53) {
                    menuOpen = true;
                }
                break;
            case 4:
                // Story tip shown when a save exists: -7 returns to the title, and -6 deletes the
                // save, reopens the store and clears loadedFlag so the story plays.
                if (loadedFlag) {
                    switch (frameCounter) {
                    case -7:
                        setState((byte) 3);
                        break;
                    case -6:
                        try {
                            RecordStore.deleteRecordStore("wjzk_1");
                        } catch (RecordStoreNotFoundException e) {
                            e.printStackTrace();
                        } catch (RecordStoreException e) {
                            e.printStackTrace();
                        }
                        SaveStore saveStore = new SaveStore("wjzk_1");
                        if (saveStore.isEmpty()) {
                            MiningScene.score = 0;
                        }
                        if (!saveStore.isEmpty()) {
                            loadedFlag = true;
                            byte[] data = saveStore.load();
                            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                            DataInputStream dataIn = new DataInputStream(byteIn);
                            try {
                                readState(dataIn);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        saveStore.close();
                        loadedFlag = false;
                        break;
                    default:
                        break;
                    }
                } else {
                    onStoryDone();
                }
                break;
            case 5:
                // Play starts only after startTime is set. Until initialized is cleared, the start
                // keys -5 or 53 set startTime; any key while initialized is true clears it and
                // sets extraTime to 59889.
                if (!paused && gameData.startTime != 0L) {
                    System.out.println(new StringBuffer().append("firstshow=").append(initialized).toString());
                    if (initialized) {
                        if (frameCounter == -5 || frameCounter == 53) {
                            gameData.startTime = System.currentTimeMillis();
                        }
                        gameData.extraTime = 59889L;
                        initialized = false;
                    } else {
                        // In play, keys go to the scene, and -6 also pauses, saving the remaining
                        // time.
                        gameData.onKeyInput();
                        if (frameCounter == -6) {
                            paused = true;
                            pausedTime = gameData.remainingTime;
                        }
                    }
                } else if (frameCounter == -7) {
                    paused = false;
                    gameData.startTime = System.currentTimeMillis();
                    System.out.println(new StringBuffer().append("-----zt---------").append(pausedTime).toString());
                    gameData.extraTime = pausedTime;
                } else if (frameCounter == -1) {
                    if (menuIndex > 0) {
                        menuIndex--;
                    } else {
                        menuIndex = 2;
                    }
                } else if (frameCounter == -2) {
                    if (menuIndex < 2) {
                        menuIndex++;
                    } else {
                        menuIndex = 0;
                    }
                } else if (frameCounter == -5 || frameCounter == -6) {
                    switch (menuIndex) {
                    case 0:
                        paused = false;
                        gameData.startTime = System.currentTimeMillis();
                        gameData.extraTime = pausedTime;
                        break;
                    case 1:
                        prevState = gameState;
                        helpOpen = true;
                        // Clearing overlayReady makes update load the overlay's images before
                        // render draws it.
                        overlayReady = false;
                        break;
                    case 2:
                        if (kIcon == null) {
                            kIcon = loadImage("k");
                        }
                        prevState = gameState;
                        kOpen = true;
                        overlayReady = false;
                        break;
                    default:
                        break;
                    }
                }
                break;
            case 6:
                handleLevelSelect();
                break;
            case 7:
                advanceTalk();
                break;
            case 8:
                if (frameCounter == -7) {
                    setState((byte) 3);
                }
                break;
            case 9:
                handleDirectionalKey();
                break;
            case 10:
                shopScreen.handleInput();
                break;
            case 11:
                if (frameCounter == -7) {
                    setState((byte) 5);
                }
                break;
            case 12:
                handleMenuSelect();
                break;
            case 13:
                // left soft key submits the score, right soft key goes on to the next level
                switch (frameCounter) {
                case -7:
                    // Levels 0-5 advance to the next level's result window. After level 6 the
                    // level becomes 7 and game over follows.
                    if (currentLevel < 6) {
                        currentLevel++;
                        setState((byte) 12);
                    } else {
                        currentLevel = 7;
                        setState((byte) 15);
                    }
                    break;
                case -6:
                    if (firstLaunch) {
                        setState((byte) 119);
                    } else {
                        submitScore(MiningScene.score);
                    }
                    break;
                default:
                    break;
                }
                break;
            case 15:
                if (frameCounter == -7) {
                    setState((byte) 3);
                }
                break;
            case 17:
                frameCounter = mapKeyCode(frameCounter);
                switch (frameCounter) {
                case -5:
                case -6:
                    openUrl();
                    break;
                case -7:
                    setState(prevState);
                    break;
                default:
                    break;
                }
                break;
            case 18:
                frameCounter = mapKeyCode(frameCounter);
                switch (frameCounter) {
                case -7:
                    // On state 18, the first confirm key only sets exitRequested and helpShown.
                    // After that, -7 shuts down and confirm calls openUrl.
                    if (!exitRequested) {
                        setState(prevState);
                    } else if (exitRequested) {
                        GameMIDlet.shutdown();
                    }
                    break;
                case -5:
                case -6:
                    if (!exitRequested) {
                        exitRequested = true;
                        helpShown = true;
                    } else if (exitRequested) {
                        openUrl();
                    }
                    break;
                default:
                    break;
                }
                break;
            case 20:
                switch (frameCounter) {
                case -7:
                    if (currentLevel < 6) {
                        currentLevel++;
                        setState((byte) 12);
                    } else {
                        currentLevel = 7;
                        setState((byte) 15);
                    }
                    break;
                default:
                    break;
                }
                break;
            case 103:
                if (frameCounter == -7) {
                    firstLaunch = true;
                    setState((byte) 3);
                } else if (frameCounter == -6) {
                    firstLaunch = false;
                    setState((byte) 3);
                }
                break;
            case 104:
                if (frameCounter == -7) {
                    if (firstLaunch) {
                        firstLaunch = true;
                        setState((byte) 3);
                    }
                } else if (frameCounter == -6) {
                    // When firstLaunch is set, -6 clears it and sets communityPending; update sees
                    // the flag while still in state 104 and starts StartupThread.
                    if (firstLaunch) {
                        firstLaunch = false;
                        communityPending = true;
                    } else {
                        setState((byte) 3);
                    }
                }
                break;
            case 105:
                if (frameCounter == -7) {
                    if (firstLaunch) {
                        firstLaunch = true;
                        setState((byte) 3);
                    } else {
                        setState((byte) 3);
                    }
                } else if (frameCounter == -6) {
                    // Same pattern for state 105: quickStartPending makes update start
                    // ShutdownThread.
                    if (firstLaunch) {
                        firstLaunch = false;
                        quickStartPending = true;
                    }
                }
                break;
            case 119:
                if (frameCounter == -7) {
                    firstLaunch = true;
                    if (currentLevel < 6) {
                        currentLevel++;
                        setState((byte) 12);
                    } else {
                        currentLevel = 7;
                        setState((byte) 15);
                    }
                } else if (frameCounter == -6) {
                    firstLaunch = false;
                    submitScore(MiningScene.score);
                }
                break;
            default:
                break;
            }
        }
        // Setting the shared BaseScreen.paused flag stops update from calling handleInput again
        // until the flag is cleared, so each key is handled once.
        BaseScreen.paused = true;
    }

    /**
     * Repeat calls are ignored while submitting is true. The score is passed to a LoginTask run on
     * its own thread, so the game loop keeps running.
     */
    private void submitScore(int score) {
        if (submitting) {
            return;
        }
        submitting = true;
        LoginTask task = new LoginTask(this, score);
        new Thread(task).start();
    }

    public final void update() {
        // The pending flags are cleared before the thread starts, so the thread starts only once
        // per request.
        if (gameState == 104 && communityPending) {
            GameApi.setConfig("黄金矿工-法老宝藏", 10336, "YOUR_APP_ID",
                    "YOUR_APP_KEY", "/gamelogo.png");
            GameApi.setSoftKeys(-6, -7);
            GameApi.setPendingOperation(true);
            System.out.println("进入.........");
            communityPending = false;
            new StartupThread(this).start();
        }
        if (gameState == 105 && quickStartPending) {
            GameApi.setConfig("黄金矿工-法老宝藏", 10336, "YOUR_APP_ID",
                    "YOUR_APP_KEY", "/gamelogo.png");
            GameApi.setSoftKeys(-6, -7);
            GameApi.setPendingOperation(true);
            System.out.println("进入1.........");
            quickStartPending = false;
            new ShutdownThread(this).start();
        }
        if (gameState == 3) {
            // title intro animation; phases 7 and 8 also walk the figure upwards
            boolean walking = false;
            switch (introPhase) {
            // With screenWidth 240 the figure moves up-left 5 px per frame from (240, 320) and
            // reaches phase 1 at x 200 after 8 frames. Phases 1-6 then each wait 3 frames.
            case 0:
                introX -= 5;
                introY -= 5;
                if (introX <= screenWidth - 40) {
                    introPhase = 1;
                }
                break;
            case 1:
                introTimer++;
                if (introTimer == 3) {
                    introTimer = 0;
                    introPhase = 2;
                }
                break;
            case 2:
                introTimer++;
                if (introTimer == 3) {
                    introTimer = 0;
                    introPhase = 3;
                }
                break;
            case 3:
                introTimer++;
                if (introTimer == 3) {
                    introTimer = 0;
                    introPhase = 4;
                }
                break;
            case 4:
                introTimer++;
                if (introTimer == 3) {
                    introTimer = 0;
                    introPhase = 5;
                }
                break;
            case 5:
                introTimer++;
                if (introTimer == 3) {
                    introTimer = 0;
                    introPhase = 6;
                }
                break;
            case 6:
                introTimer++;
                if (introTimer == 3) {
                    introTimer = 0;
                    introPhase = 7;
                }
                break;
            case 7:
                introTimer++;
                // After 15 frames the figure moves 10 px down-right per frame; combined with the
                // walking step below, y nets +5. Once x reaches screenWidth + 60 it restarts at
                // bottom centre.
                if (introTimer >= 15) {
                    introX += 10;
                    introY += 10;
                    if (introX >= screenWidth + 60) {
                        introPhase = 8;
                        introTimer = 0;
                        introX = screenWidth / 2;
                        introY = screenHeight - 50;
                    }
                }
                walking = true;
                break;
            case 8:
                walking = true;
                break;
            case 9:
                introTimer++;
                // introTimer is not zeroed on entering phase 9, so the wait ends as soon as the
                // count reaches 8.
                if (introTimer >= 8) {
                    introPhase = 10;
                }
                break;
            case 10:
                introTimer++;
                if (introTimer == 3) {
                    introTimer = 0;
                    walkFrame++;
                    if (walkFrame == 0) {
                        walkFrame = 1;
                    } else {
                        walkFrame = 0;
                    }
                }
                // Phase 10 drops the figure 25 px per frame until it passes the bottom edge. Phase
                // 11 then scrolls from 240 to -300 at 6 px per frame, 90 frames, before the intro
                // loops back to phase 0.
                introY += 25;
                if (introY >= screenHeight + 10) {
                    introPhase = 11;
                    introFrame = 0;
                    introScrollY = 240;
                }
                break;
            case 11:
                introScrollY -= 6;
                introTimer++;
                if (introTimer > 2) {
                    introWaveFrame++;
                    if (introWaveFrame == 4) {
                        introWaveFrame = 0;
                    }
                    introBlinkFrame++;
                    if (introBlinkFrame == 4) {
                        introBlinkFrame = 0;
                    }
                    introFrame++;
                    introTimer = 0;
                    if (introFrame == 6) {
                        introFrame = 0;
                    }
                }
                if (introScrollY <= -300) {
                    introPhase = 0;
                    introX = 240;
                    introY = 320;
                }
                break;
            default:
                break;
            }
            // In the walking phases, walkFrame toggles between 0 and 1 every 3 frames and the
            // figure climbs 5 px per frame. Reaching screenHeight - 100 ends the walk with
            // walkFrame 2.
            if (walking) {
                introTimer++;
                if (introTimer == 3) {
                    introTimer = 0;
                    walkFrame++;
                    if (walkFrame == 0) {
                        walkFrame = 1;
                    } else {
                        walkFrame = 0;
                    }
                }
                introY -= 5;
                if (introY <= screenHeight - 100) {
                    introPhase = 9;
                    walkFrame = 2;
                }
            }
        }
        // Overlay images are loaded here rather than in input, and overlayReady lets render draw
        // the overlay from the next frame on.
        if (kOpen && !overlayReady) {
            if (kIcon == null) {
                kIcon = loadImage("k");
            }
            overlayReady = true;
        }
        if (helpOpen && !overlayReady) {
            if (helpBackground == null) {
                helpBackground = loadImage("help_di");
            }
            if (helpTxt0 == null) {
                helpTxt0 = loadImage("help_txt0");
            }
            if (helpTxt1 == null) {
                helpTxt1 = loadImage("help_txt1");
            }
            if (helpArrow == null) {
                helpArrow = loadImage("helparrow");
            }
            if (aboutTxt == null) {
                aboutTxt = loadImage("about_txt");
            }
            if (backButton == null) {
                backButton = loadImage("back");
            }
            overlayReady = true;
        }
        switch (gameState) {
        case 3:
            scrollX += 2;
            if (scrollX > scrollBg.getWidth()) {
                scrollX = 0;
            }
            tick++;
            // tick runs 1 to 12 and then drops to 0, so each of animFrame 0-3 lasts 3 frames.
            if (tick >= 0 && tick < 3) {
                animFrame = 0;
            } else if (tick >= 3 && tick < 6) {
                animFrame = 1;
            } else if (tick >= 6 && tick < 9) {
                animFrame = 2;
            } else if (tick >= 9 && tick < 12) {
                animFrame = 3;
            } else {
                tick = 0;
            }
            break;
        case 4:
            if (!loadedFlag) {
                switch (storyPage) {
                case 0:
                    advanceText(zimuImage, 5, false);
                    break;
                // Page 1 moves to page 2 by itself once all six lines are shown, zeroing the
                // widths for the new page.
                case 1:
                    advanceText(zi1Image, 6, false);
                    if (animDone) {
                        storyPage++;
                        progress1 = 0;
                        progress2 = 0;
                        progress3 = 0;
                        progress4 = 0;
                        progress5 = 0;
                        progress6 = 0;
                    }
                    break;
                case 2:
                    advanceText(zi2Image, 3, false);
                    break;
                default:
                    break;
                }
                tick++;
                // tipFrame steps 0-3 every 10 ticks over a 40-tick cycle.
                if (tick >= 0 && tick < 10) {
                    tipFrame = 0;
                } else if (tick >= 10 && tick < 20) {
                    tipFrame = 1;
                } else if (tick >= 20 && tick < 30) {
                    tipFrame = 2;
                } else if (tick >= 30 && tick < 40) {
                    tipFrame = 3;
                } else {
                    tick = 0;
                }
            }
            break;
        case 5:
            if (!paused) {
                tick++;
                if (initialized) {
                    // Before play starts, the remaining time is copied each frame so a pause or
                    // hide keeps it current.
                    pausedTime = gameData.remainingTime;
                    if (tick > 10) {
                        tick = 0;
                    }
                } else {
                    gameData.update();
                }
                // When the scene reports timeFlag, the level is judged: with level 2's target of
                // 5460, a score of 5500 goes to the submit prompt as cleared and 5000 goes to the
                // result window as lost.
                if (gameData.timeFlag) {
                    if (MiningScene.score >= targetScores[currentLevel]) {
                        levelCleared = true;
                        setState((byte) 13);
                    } else {
                        levelCleared = false;
                        setState((byte) 12);
                    }
                }
                break;
            }
            // While paused, animFrame cycles 0-2 every 3 frames to animate the pause menu
            // highlight.
            tick++;
            if (tick >= 0 && tick < 3) {
                animFrame = 0;
            } else if (tick >= 3 && tick < 6) {
                animFrame = 1;
            } else if (tick >= 6 && tick < 9) {
                animFrame = 2;
            } else {
                tick = 0;
            }
            break;
        case 6:
            tick++;
            // mapSlide grows 4 px per frame from 0 and stops at 116, the first value not below
            // 114.
            if (mapSlide < 114) {
                mapSlide += 4;
            }
            if (tick >= 0 && tick < 10) {
                mapFrame = 0;
            } else if (tick >= 10 && tick < 20) {
                mapFrame = 1;
            } else if (tick >= 20 && tick < 30) {
                mapFrame = 2;
            } else if (tick >= 30 && tick < 40) {
                mapFrame = 3;
            } else {
                tick = 0;
            }
            break;
        case 7:
            updateTalk();
            break;
        case 10:
            shopScreen.update();
            // The shop signals completion through confirmed, which leads to the target screen.
            if (shopScreen.confirmed) {
                setState((byte) 11);
            }
            break;
        case 12:
            sparkTimer++;
            if (sparkTimer > 30) {
                sparkTimer = 0;
            }
            // The key drops 2 px per frame until pullY passes 30 (32). Only then does pullTimer
            // count up to 32 for the flash and sparkle frames.
            if (pullY <= 30) {
                pullY += 2;
            } else if (pullTimer <= 30) {
                pullTimer += 2;
            }
            break;
        case 15:
            tick++;
            if (tick > 20) {
                tick = 0;
            }
            advanceText(overTxt, 5, false);
            break;
        default:
            break;
        }
        // Input runs after the state's animation step, and only when no key is pending
        // consumption.
        if (!BaseScreen.paused) {
            handleInput();
        }
    }

    // Prepares the fade-in buffer for the story screen.
    private void initFade(int fx, int fy, int fw, int fh) {
        // The buffer is sized for a fixed 141x65 area, 9165 pixels, and the loop masks off the
        // alpha byte of each entry. animDone is cleared so the story text starts unfinished.
        fadeActive = false;
        animDone = false;
        fadeFrame = 0;
        fadeCenterX = fx;
        fadeCenterY = fy;
        fadeWidth = 141;
        fadeHeight = 65;
        pixelBuffer = null;
        pixelBuffer = new int[9165];
        for (int ci = 0; ci < pixelBuffer.length; ci++) {
            pixelBuffer[ci] &= 0x00FFFFFF;
        }
    }

    /**
     * A repeat hide is ignored. In play the remaining time is saved, the state is stored in
     * pausedState, and gameState becomes 16, which render does not draw, so only the press screen
     * shows. The press image is loaded here because the hidden screen needs it whatever state was
     * left.
     */
    protected final void onHide() {
        if (hideFlag) {
            return;
        }
        System.out.println(new StringBuffer().append("hidenotify state").append(gameState).toString());
        System.out.println(new StringBuffer().append("hidenotify showState").append(showState).toString());
        System.out.println(new StringBuffer().append("hidenotify backstate").append(prevState).toString());
        if (gameState == 5) {
            pausedTime = gameData.remainingTime;
        }
        pausedState = gameState;
        gameState = 16;
        if (vibrateOn) {
            collectGarbage();
        }
        if (pressImage == null) {
            pressImage = loadImage("press");
        }
        hideFlag = true;
    }

    /**
     * Restores the state saved by onHide unless gameState equals showState. Play comes back
     * paused, with its timer restarted from the saved remaining time.
     */
    protected final void onShow() {
        if (gameState != showState) {
            if (pausedState == 5) {
                gameData.startTime = System.currentTimeMillis();
                gameData.extraTime = pausedTime;
            }
            if (pausedState == 5) {
                paused = true;
            } else {
                paused = false;
            }
            gameState = pausedState;
        }
    }

    /**
     * An empty store zeroes the score. Otherwise loadedFlag is set and the record is decoded by
     * readState; a read failure is printed and leaves the fields read so far in place.
     */
    private void loadGame() {
        SaveStore saveStore = new SaveStore("wjzk_1");
        if (saveStore.isEmpty()) {
            MiningScene.score = 0;
        }
        if (!saveStore.isEmpty()) {
            loadedFlag = true;
            byte[] data = saveStore.load();
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            DataInputStream dataIn = new DataInputStream(byteIn);
            try {
                readState(dataIn);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        saveStore.close();
    }

    /**
     * Reads the fields in the order the result window writes them: level byte, score int, rope
     * byte, bomb byte.
     */
    private void readState(DataInputStream dataIn) throws IOException {
        currentLevel = dataIn.readByte();
        MiningScene.score = dataIn.readInt();
        MiningScene.ropeLevel = dataIn.readByte();
        MiningScene.bombCount = dataIn.readByte();
    }
}
