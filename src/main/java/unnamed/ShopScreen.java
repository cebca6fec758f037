/*
 * Runs the in-game shop as a two-state screen. State 1 shows a single intro picture, and state 2
 * is the item menu. setState swaps each state's images in and out. handleInput turns key codes
 * into purchases, which change the static score and power-up fields of MiningScene, or into cursor
 * moves. update advances the animation counters that render reads. setLevel must run before the
 * menu is used, because it sets how many of the ten items can be chosen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends BaseScreen {
    // state
    private byte state;
    private byte level;
    /**
     * Set only by the right soft key on the intro screen and cleared each time state 1 is entered;
     * nothing in this class reads it back.
     */
    boolean confirmed;

    // images
    private Image shopBackground;
    private Image menuBackground;
    private Image tuzhuImage;
    private Image downArrow;
    private Image upArrow;
    private Image shopName;

    private Image itemPanel;
    private Image grayPanel;
    private Image numberImage;
    private Image moneyDigits;

    private Image whatImage;
    private Image noMoneyImage;

    // layout
    private int itemCount;

    // items
    private String[] itemTexts = new String[]{
            "炸药：当你抓到较重且钱不多的物品时，按'方向上键/2键'即可将它炸毁，以便节省时间。价格：100金",
            "无敌笼子：可以避免在不小心抓到强盗的时候被扣除50金，只能本关使用。价格：50金",
            "动物加工厂：可以拉起动物，并获得200金，只能本关使用.价格：100金",
            "探宝镜：探宝镜能够发现稀有矿物，每拉上一块黄金或石头可得到5个金币的额外奖励，只能本关使用。价格：150金",
            "美味鱼饵：可以有机率在水中抓起金色鲤鱼，获得200金，只能本关使用.价格：100金",
            "能量菠菜:吃了它力大无比，可以从强盗身上抢夺500金财物，只能本关使用。价格：250金",
            "木质挖掘机：提高你的挖掘速度，只能本关使用。价格：300金",
            "机会口袋:可以有机率从布口袋中获得200金或者时间倒退10秒，只能本关使用.价格：100金",
            "幸运项链：可以从问号宝石中获得更多财宝和道具，只能本关使用。价格：200金",
            "钢制挖掘机：先进的挖掘机，可以大幅提高挖掘速度，只能本关使用。价格：400金"
    };
    /**
     * Indexed in step with itemTexts and with the cases of the buy switch in handleInput, so index
     * 5 means the same item in all three places; each price also appears at the end of its
     * description text.
     */
    private int[] itemPrices = new int[]{100, 50, 100, 150, 100, 250, 300, 100, 200, 400};

    // UI state
    private int frameTimer;
    private byte purchaseResult; // 0=不够钱, 1=成功, 2=已拥有
    private byte selectedIndex;
    /**
     * Restarted whenever the cursor moves and wrapped in update once it passes thirty times the
     * length of the selected item's text.
     */
    private int  scrollTick;
    private int  animFrame;

     private int  introTimer;

    public ShopScreen() {

        setState((byte) 1);
     }

    /**
     * Drops the images of the state being left by nulling them, then loads the ones the new state
     * needs. The null guards skip an image that is still held, so numberImage, which leaving state
     * 1 does not clear, carries over into state 2 without a reload.
     */
    private void setState(byte newState) {
        // unload current state images
        switch (state) {
            case 1: // 开场动画
                shopBackground = null;
                break;
            case 2: // 商店主画
                menuBackground = null;
                tuzhuImage = null;
                downArrow = null;
                upArrow = null;
                shopName = null;
                itemPanel = null;
                grayPanel = null;
                numberImage = null;
                whatImage = null;
                noMoneyImage = null;
                moneyDigits = null; // 金钱数字
                break;
        }

        state = newState;

        // load next state
        switch (state) {
            case 1: // 开场
                if (shopBackground == null) shopBackground = loadImage("shop_di");
                if (numberImage == null) numberImage = loadImage("num");
                introTimer = 0;
                confirmed = false;
                break;

            case 2: // 商店主
                if (menuBackground == null) menuBackground = loadImage("shop_menu");
                if (tuzhuImage == null) tuzhuImage = loadImage("tuzhu");
                if (downArrow == null)  downArrow = loadImage("xia");
                if (upArrow == null)    upArrow = loadImage("shang");
                if (shopName == null)   shopName = loadImage("shop_name");
                if (itemPanel == null)  itemPanel = loadImage("shiban");
                if (grayPanel == null)  grayPanel = loadImage("huishiban");
                if (moneyDigits == null) moneyDigits = loadImage("next_num");
                if (numberImage == null) numberImage = loadImage("num");
                if (whatImage == null)  whatImage = loadImage("what");
                if (noMoneyImage == null) noMoneyImage = loadImage("nomoney");

                // 初始化选中项
                selectedIndex = 0;
                break;
        }
    }

    public final void clearShopBackground() {
        shopBackground = null;
    }

    public final void handleInput() {
         // frameCounter holds the key code for this call; after mapping it is matched against
         // negative codes, where per the existing comments -6 and -7 are the left and right soft
         // keys and -1 to -4 move the cursor.
         frameCounter = mapKeyCode(frameCounter);

        switch (state) {
            case 1: // 开场（静止图片）
                switch (frameCounter) {
                    case -7: // 右软键
                        confirmed = true; break;
                    case -6: // 左软键 跳过
                        setState((byte) 2); break;
                    default: break;
                }
                break;

            case 2: { // 商店主画
                 // soundOn is also the flag for the purchase pop-up. While a result is shown, the
                 // next key press only clears it, so that press cannot buy again or move the
                 // cursor.
                 if(soundOn==false){
                switch (frameCounter) {
                    case -6: // 左软键：购买
                        // One check covers every item: when the price is more than score, nothing
                        // changes and the result is 0. Example: score 120 on item 3 (150) gives
                        // result 0, while score 300 on item 0 leaves 200 and one more bomb.
                        if (MiningScene.score >=  itemPrices[selectedIndex]){
                            switch (selectedIndex) {
                                case 0: // 炸药
                                    MiningScene.score -= itemPrices[selectedIndex];
                                    // Bombs are the only item that stacks, so this case never
                                    // reports "already owned".
                                    MiningScene.bombCount++; purchaseResult = 1;  break;
                                case 1: // 无敌笼子
                                    if (!MiningScene.treasureFlag) { MiningScene.score -= itemPrices[selectedIndex];
                                          MiningScene.treasureFlag = true; purchaseResult = 1; }
                                        else purchaseResult = 2;
                                      break;
                                case 2: // 动物加工厂
                                    if (!MiningScene.animalBonus) { MiningScene.score -= itemPrices[selectedIndex];
                                          MiningScene.animalBonus = true; purchaseResult = 1; }
                                        else purchaseResult = 2;
                                    break;
                                case 3: // 探宝镜
                                    if (!MiningScene.doubleScore) { MiningScene.score -= itemPrices[selectedIndex];
                                          MiningScene.doubleScore = true; purchaseResult = 1; }
                                        else purchaseResult = 2;
                                    break;
                                case 4: // 美味鱼饵
                                    if (!MiningScene.fishBonus) { MiningScene.score -= itemPrices[selectedIndex];
                                        MiningScene.fishBonus = true; purchaseResult = 1; }
                                        else purchaseResult = 2;
                                    break;
                                case 5: // 能量菠菜
                                    if (!MiningScene.bigBonus) { MiningScene.score -= itemPrices[selectedIndex];
                                            MiningScene.bigBonus = true; purchaseResult = 1; }
                                      else purchaseResult = 2;
                                     break;
                                case 6: // 木质挖掘机
                                    // The two diggers share ropeLevel and are refused only when
                                    // that exact level is already set, so buying the wooden one
                                    // (1) after the steel one (2) is charged and sets the level
                                    // back to 1.
                                    if (MiningScene.ropeLevel != 1) { MiningScene.score -= itemPrices[selectedIndex];
                                        MiningScene.ropeLevel = 1; purchaseResult = 1; }
                                        else purchaseResult = 2;
                                    break;
                                case 7: // 机会口袋
                                    if (!MiningScene.bagBonus) { MiningScene.score -= itemPrices[selectedIndex];
                                          MiningScene.bagBonus = true; purchaseResult = 1; }
                                         else purchaseResult = 2;
                                       break;
                                case 8: // 幸运项链
                                    if (!MiningScene.luckyCharm) { MiningScene.score -= itemPrices[selectedIndex];
                                           MiningScene.luckyCharm = true; purchaseResult = 1; }
                                       else purchaseResult = 2;
                                     break;
                                case 9: // 钢制挖掘机
                                    if (MiningScene.ropeLevel != 2) { MiningScene.score -= itemPrices[selectedIndex];
                                            MiningScene.ropeLevel = 2; purchaseResult = 1; }
                                        else purchaseResult = 2;
                                    break;
                            }

                        } else {
                            purchaseResult = 0;
                        }
                        // Shows the pop-up on every buy attempt, whether it succeeded or not; the
                        // next key press clears it.
                        soundOn = true;
                        break;
                    case -4: // 下一项
                    case -2:
                        // Wraps within the items that setLevel allows. With itemCount 5, moving
                        // down from index 4 goes to 0, and moving up from 0 goes to 4.
                        if (selectedIndex < itemCount - 1) selectedIndex++;
                        else selectedIndex = 0;
                        scrollTick = 0; // 重置滚动
                        break;
                    case -3: // 上一项
                    case -1:
                        if (selectedIndex > 0) selectedIndex--;
                        else selectedIndex = (byte)(itemCount - 1);
                        scrollTick = 0; // 重置滚动
                        break;
                    case -7: // 右软键：返回
                        setState((byte) 1);
                        break;
                    default: break;
                }
                 }else{
                     soundOn = false;
                 }
                break;
            }

            default: break;
        }
    }

    public final void render(Graphics g) {
        switch (state) {
            case 1: // 开场（静止图片）
                g.drawImage(shopBackground, 0, 0, 0); // 直接画 shop_di   背景
                break;

            case 2: { // 商店主画
                // 背景与标题
                g.drawImage(menuBackground, 0, 0, 0);//shop_menu      背景2
                // tuzhuImage holds two frames side by side; the left half is shown only when
                // animFrame is a multiple of 5, so the right half is shown most of the time.
                drawImageOffset(tuzhuImage,animFrame % 5 == 0 ? 0 : tuzhuImage.getWidth() / 2, 0, 138, 153, tuzhuImage.getWidth() / 2, tuzhuImage.getHeight(), g);
                // The arrows move 2 pixels on alternate animFrame values, which makes them bob.
                g.drawImage(downArrow,31, animFrame % 2 == 0 ? 221 : 219, 0);//xia
                g.drawImage(upArrow,  31, animFrame % 2 == 0 ?  40 : 42, 0);//shang

                // 选项卡

                int highlightIndex;
                highlightIndex = selectedIndex;
                // Only five slots are on screen, so for items 5 to 9 the highlight stays on the
                // bottom slot and the list scrolls under it instead.
                if(selectedIndex > 4) highlightIndex =4;

                // 选中槽的动画
                int vis;
                // itemPanel stacks four frames vertically; the selected slot cycles through them
                // with animFrame % 4, while the other slots always use the top frame.
                drawImageOffset(itemPanel,0, (animFrame % 4) * itemPanel.getHeight() / 4, 0, 57 + highlightIndex * 33, itemPanel.getWidth(), itemPanel.getHeight() / 4, g);

                // 名称列表的滚动偏移
                vis=0;
                // vis always equals selectedIndex - 4 when the index is above 4. Example: index 7
                // gives vis 3, so slot i shows name row i+3 and the highlighted slot 4 shows row
                // 7.
                if(selectedIndex == 5) vis =1;
                else if(selectedIndex == 6) vis =2;
                else if(selectedIndex == 7) vis =3;
                else if(selectedIndex == 8) vis =4;
                else if(selectedIndex == 9) vis =5;

                // 道具名称槽
                for (int i = 0; i < 5; i++) {
                    if (i != highlightIndex) {
                        drawImageOffset(itemPanel, 0, 0, 0, 57 + i * 33, itemPanel.getWidth(), itemPanel.getHeight() / 4, g); // 画槽
                    }
                    // Slots beyond itemCount keep their panel but get no name. Names sit 8 pixels
                    // below their panel at 65 + 32i, which is slightly less than the 33-pixel
                    // panel spacing.
                    if (i < itemCount) {
                        if (highlightIndex == i) {
                            // 选中项名称
                            drawImageOffset(shopName,  0, (i+vis) * 14, 3, 65 + (i << 5), 72, 14, g);
                        } else {
                            // shopName is two 72-pixel columns of 14-pixel rows: the left column
                            // is the highlighted style and the right column the plain style.
                            drawImageOffset(shopName, 72, (i+vis) * 14, 3, 65 + (i << 5), 72, 14, g); // 未选中项名称
                        }
                    }
                }

                // 灰显未开放的栏位
                if(level ==1){
                    // These y values are slot tops 3 and 4 (57 + 3·33 = 156 and 57 + 4·33 = 189),
                    // the two slots without names when level 1 gives itemCount 3.
                    g.drawImage(grayPanel, 0, 156, 0);
                    g.drawImage(grayPanel, 0, 189, 0);
                }
                // 金钱显示
                drawNumberRight(g, moneyDigits, 8, 11, 0, MiningScene.score, 134, 283);

                // 道具属性/金额
                g.setFont(font);
                g.setColor(0xFFFFFF);

                switch (selectedIndex) {
                    // The description strip is 140 pixels wide, and each item takes its own
                    // vertical band. For example, item 5 copies rows 237 to 306 (height 70) to the
                    // point (88, 66). The image is fetched through loadImage on every call rather
                    // than kept in a field.
                    case 0: drawImageOffset(loadImage("daojuwz"),  0,  0, 88, 66, 140, 28, g); break;
                    case 1: drawImageOffset(loadImage("daojuwz"),  0, 28, 88, 66, 140, 56, g); break;
                    case 2: drawImageOffset(loadImage("daojuwz"),  0, 84, 88, 66, 140, 42, g); break;
                    case 3: drawImageOffset(loadImage("daojuwz"),  0, 126, 88, 66, 140, 55, g); break;
                    case 4: drawImageOffset(loadImage("daojuwz"),  0, 181, 88, 66, 140, 56, g); break;
                    case 5: drawImageOffset(loadImage("daojuwz"),  0, 237, 88, 66, 140, 70, g); break;
                    case 6: drawImageOffset(loadImage("daojuwz"),  0, 307, 88, 66, 140, 42, g); break;
                    case 7: drawImageOffset(loadImage("daojuwz"),  0, 349, 88, 66, 140, 42, g); break;
                    case 8: drawImageOffset(loadImage("daojuwz"),  0, 391, 88, 66, 140, 42, g); break;
                    case 9: drawImageOffset(loadImage("daojuwz"),  0, 434, 88, 66, 140, 56, g); break;


                }

                // 购买提示（图片资源） 我不够钱或者不能重复购买
                if(soundOn) {
                    if ( purchaseResult == 1) {
                        // noMoneyImage is three bands of equal height: top for success (1), middle
                        // for lack of money (0) and bottom for already owned (2). Example: a
                        // 90-pixel image gives a source y of 0, 30 or 60 for a 30-pixel band,
                        // centred on the screen.
                        drawImageOffset(noMoneyImage, 0, 0, (BaseScreen.screenWidth - noMoneyImage.getWidth()) >> 1, (BaseScreen.screenHeight - (noMoneyImage.getHeight() / 3)) >> 1, noMoneyImage.getWidth(), noMoneyImage.getHeight() / 3, g);//nomoney
                    }else if (purchaseResult == 0) {
                        drawImageOffset(noMoneyImage, 0, noMoneyImage.getHeight() / 3, (BaseScreen.screenWidth - noMoneyImage.getWidth()) >> 1, (BaseScreen.screenHeight - (noMoneyImage.getHeight() / 3)) >> 1, noMoneyImage.getWidth(), noMoneyImage.getHeight() / 3, g);
                    } else if ( purchaseResult == 2) {
                        drawImageOffset(noMoneyImage, 0, (noMoneyImage.getHeight() / 3) << 1, (BaseScreen.screenWidth - noMoneyImage.getWidth()) >> 1, (BaseScreen.screenHeight - (noMoneyImage.getHeight() / 3)) >> 1, noMoneyImage.getWidth(), noMoneyImage.getHeight() / 3, g);
                    }
                }
                break;
            }
        }
    }

    public final void update() {
        switch (state) {
            case 1: // 开场动画
                // Only raises introTimer to 30; the intro does not end here, and leaving it takes
                // the left soft key in handleInput.
                if (introTimer < 30) introTimer = 30;
                break;

            case 2: // 商店主画动画
                frameTimer++;
                // The reset happens when frameTimer reaches 11, so animFrame advances once every
                // 11 updates and runs from 0 to 40 before wrapping.
                if (frameTimer > 10) {
                    animFrame++;
                    if (animFrame > 40) animFrame = 0;
                    frameTimer = 0;
                }
                // Adds 2 per update up to thirty times the text length. Example: a 50-character
                // text reaches 1500 after 750 updates and restarts at 0.
                if (scrollTick < itemTexts[selectedIndex].length()*30) {
                    scrollTick+=2; /* 文字移动速度*/
                } else {
                     scrollTick=0;
                }
                break;
        }
    }

    // setter
    public final void setLevel(byte level) {
        this.level = level;
        // Level values outside 1 to 6 leave itemCount as it was; before any call it is 0, and the
        // menu then shows no item names.
        switch (this.level) {
            case  1: itemCount = 3; break;
            case  2: itemCount = 5; break;
            case  3: itemCount = 6; break;
            case  4: itemCount = 8; break;
            case  5: itemCount = 9; break;
            case  6: itemCount = 10; break;
        }
    }
}
