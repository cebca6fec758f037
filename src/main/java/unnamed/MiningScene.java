/*
 * Runs one level of a hook-and-line grabbing game. A hook swings on a pivot and shoots out on a
 * key press. It collides with items from a per-level table and reels them in for points, and each
 * level adds its own extras: fish, animals, a bird, a bag or a moving panel. The owner calls
 * setLevel, then setState((byte) 1) to load images and start the clock, then drives update each
 * tick, render each frame and onKeyInput on key events. Nearly all behaviour hangs off gameState,
 * which updateGame switches on; side paths go back to swinging by way of state 3. score,
 * bombCount, ropeLevel and the bonus flags are public static fields that reset and setLevel leave
 * alone.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * gameState values used here: 1 swinging, 2 extending, 3 reeling in, 4 the short pause after a
 * panel catch, 5 fish, 6 elephant, 7 giraffe, 8 bird, 9 bag. The inherited alpha field serves as a
 * general tick counter in several of these states.
 */
public final class MiningScene extends BaseScreen {

	// 钩子基准X坐标，默认 = 屏幕宽度/2 ，用于旋转角度计算
	private int		hookOriginX		= BaseScreen.screenWidth >> 1;

	// 钩子基准Y坐标（支点Y坐标）
	private int		hookOriginY		= 107;

	// 钩子当前X位置
	private int		hookX;

	// 钩子当前Y位置
	private int		hookY;

	// 钩绳当前长度（像素）
	private int		hookLength;

	// 钩子最小长度（像素），钩绳收回的下限
	private int		minHookLength	= 60;

	// 当前旋转角度（degree）
	private int		swingAngle;

	// 钩子能摆到的最大角度（degree）
	private int		maxSwingAngle;

	// 钩子能摆到的最小角度（degree）
	private int		minSwingAngle;

	// 得分
	public static int		score;

	// 炸弹数量
	public static byte		bombCount;

	// 钩子等级：0、1、2，决定钩子图片和速度
	public static byte		ropeLevel;

	// 普通宝物额外加5分，类型5的宝物有一半几率得100分
	public static boolean	doubleScore;

	// 类型4的宝物有几率变成炸弹或额外加分
	public static boolean	luckyCharm;

	// 撞到移动面板时加500分
	public static boolean	bigBonus;

	// 撞到移动面板时显示笼子动画
	public static boolean	treasureFlag;

	// 是处于后摆阶段flag
	private boolean	swingingBack;

	// 当前游戏状态
	private byte	gameState;

	// 拉重物时冒烟的阶段
	private byte	clawStage;

	// 抓住宝物后的闪光计数
	private byte	flashCount;

	// 关卡ID
	private byte	levelId;

	/**
	 * Hook sheet for ropeLevel 0, six frames stacked vertically; drawn while swingAngle is 90 or
	 * less.
	 */
	private Image	crookImage;

	/**
	 * Sheet for ropeLevel 0 used above 90 degrees; its row offsets are taken from crookImage's
	 * height.
	 */
	private Image	transCrookImage;

	/**
	 * Hook sheet for ropeLevel 1, used like crookImage.
	 */
	private Image	crookImage1;

	/**
	 * Sheet for ropeLevel 1 above 90 degrees.
	 */
	private Image	transCrookImage1;

	/**
	 * Hook sheet for ropeLevel 2, used like crookImage.
	 */
	private Image	crookImage2;

	/**
	 * Sheet for ropeLevel 2 above 90 degrees.
	 */
	private Image	transCrookImage2;

	/**
	 * Five-column sheet drawn beside the machine; the column is actFrame % 5.
	 */
	private Image	quanImage;

	/**
	 * Three-column figure sheet standing on the pivot line; column 0 and then column actFrame % 3
	 * are drawn.
	 */
	private Image	renwuImage;

	//挖矿机
	private Image	wakuangImage;

	/**
	 * Smoke strips, picked by clawStage during a heavy pull.
	 */
	private Image	yanImage;

	/**
	 * Three stacked strips along the bottom edge on levels 2 and 6.
	 */
	private Image	waterImage;

	/**
	 * Two stacked strips along the bottom edge on level 0.
	 */
	private Image	water1Image;

	/**
	 * Digit sheet drawn in 11×12 cells for score, gscore, time and bomb count.
	 */
	private Image	numberImage;

	/**
	 * Loaded and drawn on level 3 only.
	 */
	private Image	skyImage;

	/**
	 * Three equal horizontal strips used as HUD labels.
	 */
	private Image	playTextImage;

	/**
	 * Digits in 8×11 cells for the rising score popup.
	 */
	private Image	nextNumImage;

	/**
	 * Five-column burst shown together with the score popup.
	 */
	private Image	flash1Image;

	/**
	 * Three-column flash drawn over a held item's map position.
	 */
	private Image	flash2Image;

	/**
	 * Four-column explosion, centred on rX2/rY2.
	 */
	private Image	explodeImage;

	/**
	 * Two stacked rows that alternate with bmState while the bomb flies.
	 */
	private Image	bombImage;

	/**
	 * Icon beside the bomb count; it is also the popup when a charm roll gives a bomb.
	 */
	private Image	zdIconImage;

	/**
	 * Drawn between the bomb icon and the bomb count.
	 */
	private Image	closeImage;

	// 宝物图片
	private Image[]	loadImgs	= new Image[9];

	/**
	 * Five-column panel sheet used while the panel moves left.
	 */
	private Image	qiandaoImage;

	/**
	 * Panel sheet used while the panel moves right.
	 */
	private Image	transQiandaoImage;

	/**
	 * Two-column sprite shown at the hook during state 4.
	 */
	private Image	dadouImage;

	/**
	 * Popup image for the penalty after a panel catch that pays nothing.
	 */
	private Image	nextNum2Image;

	/**
	 * Three-column cage sheet.
	 */
	private Image	longziImage;

	// 移动面板的动画帧
	private byte	qiandaoFrame;

	// 移动面板的位置
	private int		panelX;

	/**
	 * The panel is drawn here. Collision tests use the fixed y 260, and panelY leaves 260 only
	 * while the panel hangs on the hook.
	 */
	private int		panelY		= 260;

	/**
	 * True while the panel moves left.
	 */
	private boolean	isPanelDir;

	//开始游戏时钟，剩余时间
	public long		startTime;

	/**
	 * Milliseconds left: extraTime minus the time since startTime. A negative value means time is
	 * up.
	 */
	public long		remainingTime;

	/**
	 * Source for the charm, doubleScore and bag rolls.
	 */
	private Random	r;

	/**
	 * Fish sheet in 87×68 frames; fishFrame1 picks the frame.
	 */
	private Image	fishImage;

	/**
	 * Fish frame 0..2 in state 5, and also the toggle for the left tod strip during the elephant
	 * intro.
	 */
	private int		fishFrame1;

	/**
	 * Toggle for the right tod strip during the giraffe intro.
	 */
	private int		fishFrame2;

	/**
	 * Tick counter shared by the fish, elephant and giraffe stages; each stage resets it when it
	 * needs to.
	 */
	private int		animTimer;

	/**
	 * Once a fished hook rises above this y, the catch counts as out of the water.
	 */
	private int		waterLine	= 220;

	// 鱼被拉出水面时的位置
	private int		cX;

	/**
	 * y of the fish once it leaves the water; it grows while the fish falls back.
	 */
	private int		cY;

	/**
	 * Set once the fished hook passes waterLine; it is cleared only when a new fish catch starts.
	 */
	private boolean	backMove;

	/**
	 * Two strips drawn at the bottom of level 1.
	 */
	private Image	todImage;

	/**
	 * Several elephant poses, cut from one sheet by source rectangle.
	 */
	private Image	elephantImage;

	/**
	 * Step counter within an animal stage.
	 */
	private int		animStep;

	// 大象、长颈鹿动画的状态
	private int		animalState;

	/**
	 * The fast animal lift ends once hookY is above this line.
	 */
	private int		animalLiftLine	= 180;

	// 摇晃动画
	private int		wobbleIndex;

	//摇晃的状态
	private byte[]	pos			= { 0, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0, 1, 1, 2, 2, 1, 1, 0 };

	// 动物落下时的位置
	private int		jToNum1;

	/**
	 * y of a falling animal; the fall ends at 240.
	 */
	private int		jToNum2;

	/**
	 * Index into pos during the elephant wobble.
	 */
	private int		pathValue;

	/**
	 * Two 21×16 frames, one per leaf.
	 */
	private Image	leafImage;

	// 树叶动画
	private int		leafImage_x;

	/**
	 * y of the first leaf.
	 */
	private int		leafImage_y;

	/**
	 * x of the second leaf.
	 */
	private int		leafImage_x1;

	/**
	 * y of the second leaf.
	 */
	private int		leafImage_y1;

	/**
	 * True while the leaves thrown by an animal lift are moving.
	 */
	private boolean	isMove;

	/**
	 * True while the leaves thrown by an animal drop are moving.
	 */
	private boolean	isMove2;

	// 树叶飞起动画状态：0-上升，1-下降
	private int		leafState;

	/**
	 * Giraffe body plus head or hand pieces, cut by source rectangle.
	 */
	private Image	giraffeImage;

	/**
	 * x of the piece that moves in giraffe stages 3 and 4.
	 */
	private int		cHand1X;

	/**
	 * y of that piece; it rises 2 px per tick in stage 3.
	 */
	private int		cHand1Y;

	// 钓到鱼时加分
	public static boolean	fishBonus;

	// 抓到大象、长颈鹿或飞鸟时加分
	public static boolean	animalBonus;

	// 抓到袋子时随机加分或加时间
	public static boolean	bagBonus	= true;

	// 水花动画
	private boolean	fishSplashing;

	/**
	 * Frame of the landing splash when a fish drops back.
	 */
	private int		water1FrameState;

	/**
	 * Ticks since that splash started.
	 */
	private int		water1Timer;

	/**
	 * Bird sheet in 52×40 frames; duration picks the frame.
	 */
	private Image	gleImage;

	/**
	 * Bird x in flight. Collision uses a 52×40 box from bonusX/bonusY.
	 */
	private int		bonusX;

	/**
	 * Bird y in flight.
	 */
	private int		bonusY;

	// 飞鸟的动画帧
	private int		duration;

	/**
	 * The wing frame advances every 3 ticks.
	 */
	private int		gCount;

	/**
	 * The vertical drift reverses every 10 ticks.
	 */
	private int		gCount1;

	/**
	 * True while the bird drifts down.
	 */
	private boolean	gledeMovingDown;

	/**
	 * True while the bird flies right.
	 */
	private boolean	gledeMovingRight;

	/**
	 * Ticks the bird hangs on the hook without animalBonus; 20 ends it.
	 */
	private int		gledeHoldTimer;

	/**
	 * Bag sprite, 28×36.
	 */
	private Image	bagImage2;

	/**
	 * Set once the bag reaches the top; it then stops being drawn and tested until setLevel.
	 */
	private boolean	bagTaken;

	/**
	 * Bag spot, set per level in setLevel.
	 */
	private int		bag2X;

	/**
	 * y of the bag spot.
	 */
	private int		bag2Y;

	/**
	 * Jumping fish sheet in 43×34 frames.
	 */
	private Image	liyuImage;

	// 跳鱼动画
	private int		fishTimer;

	/**
	 * True while a jump cycle runs.
	 */
	private boolean	fishJumping;

	/**
	 * 0 rising, 1 falling, 2 resting after the landing.
	 */
	private int		fishJumpStage;

	/**
	 * Each jump starts at x 190.
	 */
	private int		jumpFishX	= 190;

	/**
	 * Each jump starts at y 320.
	 */
	private int		jumpFishY	= 320;

	/**
	 * Splash x, set at the jump start and again at the landing.
	 */
	private int		jumpSplashX;

	private int		jumpSplashY;

	/**
	 * Frame of the jumping fish: 2 at the start, 0 after the peak, 4 near the water.
	 */
	private int		jumpFishFrame	= 2;

	/**
	 * True while the jump splash is drawn.
	 */
	private boolean	jumpSplashing;

	/**
	 * Ticks since the jump splash started; it ends at 7.
	 */
	private int		jumpSplashTimer;

	/**
	 * Splash frame: 2 then 3 on level 0, 0 then 1 on other levels.
	 */
	private int		jumpSplashFrame;

	// 动物待机时的晃动
	private int		animalShake;

	/**
	 * Flips every 30 ticks on level 1 and decides which idle animal shakes.
	 */
	private boolean	animalFidget;

	/**
	 * Counts ticks toward the next fidget flip.
	 */
	private int		fidgetTimer;

	// 宝物信息：帧宽，帧高，帧数，拉回速度，分数
	private int[][]	hookGemInfo	= { { 11, 9, 1, 8, 100 }, { 19, 18, 1, 4, 200 }, { 27, 24, 1, 2, 500 }, { 23, 20, 1, 8, 40 },
			{ 22, 19, 1, 8, 50 }, { 23, 29, 1, 8, 5 }, { 16, 13, 3, 8, 1000 }, { 27, 22, 1, 4, 20 }, { 41, 36, 1, 2, 25 } };

	// 各关宝物：类型，X，Y
	private int[][]	hookL1		= { { 0, 57, 187 }, { 0, 175, 177 }, { 0, 145, 242 }, { 1, 23, 177 }, { 1, 91, 206 },
			{ 1, 152, 199 }, { 2, 21, 262 }, { 2, 95, 246 }, { 2, 203, 199 }, { 4, 164, 264 }, { 6, 6, 273 }, { 6, 203, 259 },
			{ 8, 52, 259 }, { 5, 0, 320 }, { 5, 120, 320 }, { 5, 180, 320 }, { 5, 240, 320 }, { 1, 14, 215 }, { 1, 60, 237 },
			{ 7, 114, 185 }, { 7, 177, 230 } };

	/**
	 * Item map for level 3.
	 */
	private int[][]	hookL2		= { { 0, 68, 216 }, { 0, 146, 232 }, { 0, 173, 276 }, { 1, 146, 207 }, { 1, 109, 248 },
			{ 1, 163, 249 }, { 1, 137, 291 }, { 2, 8, 268 }, { 2, 67, 253 }, { 2, 197, 285 }, { 6, 88, 285 }, { 7, 88, 224 },
			{ 8, 22, 224 }, { 8, 193, 245 }, { 1, 84, 192 }, { 1, 52, 284 }, { 7, 135, 262 }, { 7, 206, 201 } };

	/**
	 * Item map for level 5.
	 */
	private int[][]	hookL3		= { { 0, 55, 158 }, { 0, 30, 190 }, { 0, 96, 227 }, { 1, 152, 217 }, { 1, 16, 257 },
			{ 2, 9, 154 }, { 2, 59, 273 }, { 2, 157, 244 }, { 4, 51, 197 }, { 4, 203, 197 }, { 6, 203, 272 }, { 7, 166, 170 },
			{ 8, 109, 177 }, { 1, 30, 220 }, { 1, 51, 244 }, { 7, 111, 275 }, { 7, 191, 230 } };

	/**
	 * Item map for level 2.
	 */
	private int[][]	hookL6		= { { 0, 36, 170 }, { 0, 73, 176 }, { 0, 99, 215 }, { 1, 188, 192 }, { 1, 142, 202 },
			{ 1, 179, 231 }, { 2, 63, 268 }, { 2, 160, 260 }, { 7, 148, 176 }, { 7, 120, 227 }, { 8, 43, 198 }, { 6, 43, 249 },
			{ 1, 94, 192 }, { 1, 34, 281 }, { 7, 103, 262 }, { 7, 202, 218 } };

	/**
	 * Item map for level 1.
	 */
	private int[][]	hookL7		= { { 0, 13, 180 }, { 0, 178, 153 }, { 0, 99, 215 }, { 0, 138, 244 }, { 1, 131, 199 },
			{ 1, 50, 142 }, { 2, 6, 251 }, { 2, 203, 237 }, { 7, 98, 167 }, { 7, 175, 204 }, { 8, 49, 212 }, { 6, 23, 227 },
			{ 1, 46, 182 }, { 1, 101, 242 }, { 7, 161, 244 } };

	/**
	 * Item map for level 0.
	 */
	private int[][]	hookL4		= { { 0, 29, 204 }, { 0, 125, 194 }, { 0, 162, 211 }, { 6, 183, 226 }, { 1, 188, 200 },
			{ 1, 83, 217 }, { 2, 48, 272 }, { 0, 230, 276 }, { 7, 0, 208 }, { 8, 109, 219 }, { 5, 0, 320 }, { 5, 60, 320 },
			{ 5, 150, 320 }, { 5, 210, 320 }, { 1, 52, 199 }, { 1, 165, 187 }, { 7, 49, 239 }, { 7, 129, 277 } };

	/**
	 * Item map for level 4. At 29 rows it is the largest map, and every map must fit the 30 slots
	 * of isGrab, x and y.
	 */
	private int[][]	hookL5		= { { 0, 68, 216 }, { 0, 146, 232 }, { 0, 173, 276 }, { 1, 146, 207 }, { 1, 109, 248 },
			{ 1, 163, 249 }, { 1, 137, 291 }, { 2, 8, 268 }, { 2, 67, 253 }, { 2, 197, 285 }, { 6, 88, 285 }, { 7, 88, 224 },
			{ 8, 22, 224 }, { 8, 193, 245 }, { 5, 0, 320 }, { 5, 30, 320 }, { 5, 60, 320 }, { 5, 90, 320 }, { 5, 120, 320 },
			{ 5, 150, 320 }, { 5, 180, 320 }, { 5, 210, 320 }, { 5, 240, 320 }, { 1, 51, 200 }, { 1, 156, 180 },
			{ 1, 24, 196 }, { 1, 122, 218 }, { 7, 196, 207 }, { 7, 102, 276 } };

	// 当前钩子图片帧
	private byte	crookImgIdx;

	// 钩子图片相对钩子位置的偏移
	private byte	dIconX;

	/**
	 * Vertical offset between the hook point and the sprite; it is updated only while swinging.
	 */
	private byte	dIconY;

	// 目标分数
	private int		gscore;

	/**
	 * Cage frame 0..2; it rests on 2.
	 */
	private byte	longziFrame;

	// 得分动画显示的分数
	private int		score1		= 0;

	// 显示扣分提示
	private boolean	hit;

	/**
	 * Frame of the state-4 sprite, 0 or 1.
	 */
	private byte	dadouFrame;

	// 炸弹动画
	private int		pX;

	/**
	 * Start y of the bomb, 9 px above the pivot.
	 */
	private int		pY;

	/**
	 * Current bomb x.
	 */
	private int		rX;

	/**
	 * Current bomb y. The flight ends once it reaches hookY.
	 */
	private int		rY;

	/**
	 * Distance the bomb has travelled, in the same units as hookLength.
	 */
	private int		rJuli;

	/**
	 * Bomb row, alternating 0 and 1 each tick in flight.
	 */
	private byte	bmState;

	/**
	 * Explosion frame; it advances one per tick.
	 */
	private byte	explodeFrame;

	// 爆炸位置
	private int		rX2;

	/**
	 * The explosion centre is taken from the hook when the bomb arrives.
	 */
	private int		rY2;

	/**
	 * True while the explosion animates.
	 */
	private boolean	exploding;

	// 得分提示上升的距离
	private int		index;

	//碰撞检测 - 击中某个对象的序号
	private int		hitIndex	= -1;

	/**
	 * Frame counter for multi-frame items; it wraps from 121 to 0.
	 */
	private byte	gemFrame;

	/**
	 * A 0..30 cycle that gates gemFrame and the sky redraw.
	 */
	private byte	gemTick;

	/**
	 * Draw x of each map row, reloaded from the map while nothing is held.
	 */
	private int[]	x			= new int[30];

	/**
	 * Draw y of each map row, handled like x.
	 */
	private int[]	y			= new int[30];

	/**
	 * Rows already taken this level; the indexes match the current map's rows.
	 */
	private boolean[]	isGrab	= new boolean[30];

	/**
	 * A byte tick counter; the water frame advances when it is a multiple of 5.
	 */
	private byte	water2Timer;

	/**
	 * Water strip index: 0..1 on level 0, 0..2 elsewhere.
	 */
	private byte	water1FrameIndex;

	// 炸弹已扔出
	private boolean	bombThrown;

	// 总时长
	public long		extraTime;

	//时间是否用完
	public boolean	timeFlag;

	// 显示得分提示
	private boolean	hit1;

	/**
	 * Stops the bomb's flight once it reaches the hook's y.
	 */
	private boolean	bombArrived;

	/**
	 * Makes the popup show the bomb icon instead of a number; it is cleared when the popup ends.
	 */
	private boolean	bombRewarded;

	// 钩子撞到移动面板
	private boolean	panelHit;

	/**
	 * Extension speed in length units per tick, set from ropeLevel on entering state 1.
	 */
	private byte	factor		= 8;

	/**
	 * Shows the cage after a panel catch with treasureFlag.
	 */
	private boolean	showLongzi;

	/**
	 * Splash sheet in 73×49 frames, shared by the landing and jump splashes.
	 */
	private Image	shImage;

	// 矿工动画帧
	private int		actFrame;

	/**
	 * Miner animation tick, 1..20.
	 */
	private int		actTimer;

	// 正弦表（0~90度，放大4096倍）
	private static int[]	sinTable	= { 0, 71, 142, 214, 285, 357, 428, 499, 570, 641, 711, 781, 851, 921, 990, 1060,
			1128, 1197, 1265, 1333, 1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985, 2048, 2109, 2170, 2230, 2290,
			2349, 2407, 2464, 2521, 2577, 2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995, 3043, 3091, 3137, 3183, 3227, 3271,
			3313, 3355, 3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770, 3797, 3823, 3849, 3872, 3895,
			3917, 3937, 3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090, 4093, 4095, 4096 };

	/**
	 * Returns the item type (column 0) of row hitIndex in the current level's map. The
	 * level-to-table pairing (0 hookL4, 1 hookL7, 2 hookL6, 3 hookL2, 4 hookL5, 5 hookL3, 6
	 * hookL1) must match the ones in paintHud, the mayHit calls and the reel-in switches of
	 * updateGame. hitIndex must not be -1, and its only call site tests that first. Any other
	 * levelId yields type 0.
	 */
	private int getTargetType() {
		int type = 0;
		switch (levelId) {
			case 0:
				type = hookL4[hitIndex][0];
				break;
			case 1:
				type = hookL7[hitIndex][0];
				break;
			case 2:
				type = hookL6[hitIndex][0];
				break;
			case 3:
				type = hookL2[hitIndex][0];
				break;
			case 4:
				type = hookL5[hitIndex][0];
				break;
			case 5:
				type = hookL3[hitIndex][0];
				break;
			case 6:
				type = hookL1[hitIndex][0];
				break;
			default:
				break;
		}
		return type;
	}

	/**
	 * Creates the random source for the bonus rolls and puts the hook and timer at their start
	 * values. Images are not loaded until setLevel and setState((byte) 1).
	 */
	public MiningScene() {
		r = new Random();
		reset();
	}

	/**
	 * Zeroes the clock fields so the next setState((byte) 1) restarts a 60 000 ms countdown. Sets
	 * the hook to its shortest length at angle 20 and moves the panel to x -55, off the left edge.
	 * hookX/hookY sit on the pivot until the next update recomputes them. hookOriginY, gameState,
	 * isGrab and the static score fields are left as they are.
	 */
	public final void reset() {
		startTime = 0L;
		extraTime = 0L;
		remainingTime = 0L;
		maxSwingAngle = 160;
		minSwingAngle = 20;
		hookLength = minHookLength;
		swingAngle = 20;
		hookX = BaseScreen.screenWidth >> 1;
		hookY = hookOriginY;
		alpha = 0;
		panelHit = false;
		panelX = -55;
		panelY = 260;
		hit = false;
		bombRewarded = false;
		index = 0;
	}

	/**
	 * Switches to level `level`. Drops every level-specific image, loads only the ones this level
	 * uses, resets the jumping-fish cycle and clears isGrab so every map row is live again. Levels
	 * 3 to 6 start the bird right of the screen, and levels 4 to 6 place the bag at a per-level
	 * spot. hookOriginY is set here only for levels 0 to 2, while setState((byte) 1) sets it for
	 * every level and loads the background by levelId, so call setState((byte) 1) after this.
	 */
	public final void setLevel(byte level) {
		duration = 0;
		this.levelId = level;
		fishSplashing = false;
		jumpSplashing = false;
		fishJumping = false;
		fishTimer = 0;
		fishJumpStage = 0;
		showLongzi = false;
		jumpFishX = 190;
		jumpFishY = 320;
		jumpSplashTimer = 0;
		jumpFishFrame = 2;

		fishImage = null;

		shImage = null;

		liyuImage = null;

		todImage = null;

		leafImage = null;

		elephantImage = null;

		giraffeImage = null;

		dadouImage = null;

		nextNum2Image = null;

		longziImage = null;

		gleImage = null;
		switch (this.levelId) {
			case 0:
				hookOriginY = 107;
				fishImage = BaseScreen.loadImage("fish");
				shImage = BaseScreen.loadImage("sh");
				liyuImage = BaseScreen.loadImage("liyu");
				break;
			case 1:
				todImage = BaseScreen.loadImage("tod");
				leafImage = BaseScreen.loadImage("leaf");
				elephantImage = BaseScreen.loadImage("elephant");
				giraffeImage = BaseScreen.loadImage("giraffe");
				dadouImage = BaseScreen.loadImage("dadou");
				nextNum2Image = BaseScreen.loadImage("next_num2");
				longziImage = BaseScreen.loadImage("longziImg");
				hookOriginY = 80;
				break;
			case 2:
				fishImage = BaseScreen.loadImage("fish");
				shImage = BaseScreen.loadImage("sh");
				liyuImage = BaseScreen.loadImage("liyu");
				hookOriginY = 107;
				break;
			case 3:
				gleImage = BaseScreen.loadImage("glede");
				dadouImage = BaseScreen.loadImage("dadou");
				nextNum2Image = BaseScreen.loadImage("next_num2");
				longziImage = BaseScreen.loadImage("longziImg");
				bonusX = BaseScreen.screenWidth + 100;
				bonusY = BaseScreen.screenHeight / 2 + 50;
				break;
			case 4:
				gleImage = BaseScreen.loadImage("glede");
				bonusX = BaseScreen.screenWidth + 100;
				bonusY = BaseScreen.screenHeight / 2 + 50;
				bagTaken = false;
				bag2X = 47;
				bag2Y = 280;
				bagImage2 = BaseScreen.loadImage("bag");
				break;
			case 5:
				gleImage = BaseScreen.loadImage("glede");
				dadouImage = BaseScreen.loadImage("dadou");
				nextNum2Image = BaseScreen.loadImage("next_num2");
				longziImage = BaseScreen.loadImage("longziImg");
				bonusX = BaseScreen.screenWidth + 100;
				bonusY = BaseScreen.screenHeight / 2 + 50;
				bagTaken = false;
				bag2X = 127;
				bag2Y = 223;
				bagImage2 = BaseScreen.loadImage("bag");
				break;
			case 6:
				gleImage = BaseScreen.loadImage("glede");
				bonusX = BaseScreen.screenWidth + 100;
				bonusY = BaseScreen.screenHeight / 2 + 50;
				bagTaken = false;
				bag2X = 42;
				bag2Y = 200;
				bagImage2 = BaseScreen.loadImage("bag");
				fishImage = BaseScreen.loadImage("fish");
				shImage = BaseScreen.loadImage("sh");
				liyuImage = BaseScreen.loadImage("liyu");
				break;
			default:
				break;
		}

		for (int i = 0; i < isGrab.length; i++) {
			isGrab[i] = false;
		}
	}

	/**
	 * Drops the shared images so that the next setState((byte) 1) reloads them through its null
	 * checks. Level images such as the fish, animal and bird sheets are dropped by setLevel
	 * instead, and bagImage2 is left as is.
	 */
	public final void releaseImages() {
		//钩子图片
		crookImage = null;
		transCrookImage = null;
		//钩子图片
		crookImage1 = null;
		transCrookImage1 = null;
		//钩子图片
		crookImage2 = null;
		transCrookImage2 = null;

		quanImage = null;
		renwuImage = null;
		wakuangImage = null;
		yanImage = null;
		waterImage = null;
		water1Image = null;
		numberImage = null;
		skyImage = null;
		playTextImage = null;
		nextNumImage = null;
		flash1Image = null;
		flash2Image = null;
		explodeImage = null;

		bombImage = null;

		zdIconImage = null;

		closeImage = null;

		qiandaoImage = null;

		transQiandaoImage = null;

		dadouImage = null;

		nextNum2Image = null;

		longziImage = null;
		for (int i = 0; i < loadImgs.length; i++) {
			loadImgs[i] = null;
		}
	}

	/**
	 * Leaving state 3 always clears flashCount, clawStage and alpha, whatever the new state is.
	 * Entering state 1 does the main setup: lazy image loads, starting the clock on first entry,
	 * clearing hitIndex and the bomb, and picking the speed from ropeLevel. Calling it with the
	 * current state is allowed and redoes that work; updateGame calls setState((byte) 3) on every
	 * tick while panelHit is set.
	 */
	public final void setState(byte state) {
		switch (this.gameState) {
			case 3:
				flashCount = 0;
				clawStage = 0;
				alpha = 0;
				break;
			default:
				break;
		}
		this.gameState = state;
		switch (this.gameState) {
			case 1:
				// Only a zero extraTime is replaced, so time added by the bag survives each return
				// to state 1; reset() zeroes it for a new run.
				if (extraTime == 0)
					extraTime = 60000;
				if (qiandaoImage == null)
					qiandaoImage = BaseScreen.loadImage("qiandao");
				if (transQiandaoImage == null)
					transQiandaoImage = BaseScreen.loadImage("transQiandao");
				if (zdIconImage == null)
					zdIconImage = BaseScreen.loadImage("zdIocn");
				if (closeImage == null)
					closeImage = BaseScreen.loadImage("x");
				if (crookImage == null)
					crookImage = BaseScreen.loadImage("crook");
				if (transCrookImage == null)
					transCrookImage = BaseScreen.loadImage("transCrook");
				if (crookImage1 == null)
					crookImage1 = BaseScreen.loadImage("crook1");
				if (transCrookImage1 == null)
					transCrookImage1 = BaseScreen.loadImage("transCrook1");
				if (crookImage2 == null)
					crookImage2 = BaseScreen.loadImage("crook2");
				if (transCrookImage2 == null)
					transCrookImage2 = BaseScreen.loadImage("transCrook2");
				if (yanImage == null)
					yanImage = BaseScreen.loadImage("yan1");
				if (wakuangImage == null)
					wakuangImage = BaseScreen.loadImage("wakuangji");
				if (renwuImage == null)
					renwuImage = BaseScreen.loadImage("renwu");
				if (quanImage == null)
					quanImage = BaseScreen.loadImage("quan");
				if (nextNumImage == null)
					nextNumImage = BaseScreen.loadImage("next_num");
				if (flash1Image == null)
					flash1Image = BaseScreen.loadImage("flash1");
				if (flash2Image == null)
					flash2Image = BaseScreen.loadImage("flash2");
				if (explodeImage == null)
					explodeImage = BaseScreen.loadImage("explode");
				if (bombImage == null)
					bombImage = BaseScreen.loadImage("bomb");
				// Background by level: two-strip water1 on level 0, three-strip water on levels 2
				// and 6, sky on level 3. paintHud draws each of these only on the matching levels.
				switch (levelId) {
					case 0:
						if (water1Image == null)
							water1Image = BaseScreen.loadImage("water1");
						break;
					case 6:
					case 2:
						if (waterImage == null)
							waterImage = BaseScreen.loadImage("water");
						break;
					case 3:
						if (skyImage == null)
							skyImage = BaseScreen.loadImage("sky");
						break;
				}
				if (playTextImage == null)
					playTextImage = BaseScreen.loadImage("play_txt");

				// Item sheets are named gem0 to gem8, one per row of hookGemInfo, so the loadImgs
				// index equals the item type.
				for (int i = 0; i < loadImgs.length; i++) {
					if (loadImgs[i] == null) {
						loadImgs[i] = BaseScreen.loadImage("gem" + i);
					}
				}
				if (numberImage == null)
					numberImage = BaseScreen.loadImage("num");
				// startTime is set only while it is zero, so the many returns to state 1 share one
				// continuous countdown.
				if (startTime == 0) {
					//初始化时间
					startTime = System.currentTimeMillis();
				}
				timeFlag = false;
				// Clearing hitIndex ends the carry: drawGemMap goes back to map positions and the
				// next cast can hit again.
				hitIndex = -1;
				bombThrown = false;

				if (levelId == 1) {
					hookOriginY = 80;

				} else {
					hookOriginY = 107;
				}
				// The bomb starts 9 px left of and 9 px above the pivot and later travels along
				// swingAngle from there.
				pX = hookOriginX - 9;
				pY = hookOriginY - 9;
				rX = pX;
				rY = pY;
				bombArrived = false;
				rJuli = 0;
				//根据钩子等级改变速度
				switch (ropeLevel) {
					// factor is how much hookLength grows per tick while extending and shrinks per
					// tick while reeling in empty: 8, 10 or 12 for ropeLevel 0, 1 or 2. Any other
					// ropeLevel keeps the previous factor.
					case 0:
						factor = 8;
						break;
					case 1:
						factor = 10;
						break;
					case 2:
						factor = 12;
						break;

				}
				break;
			case 2:
				break;
			case 3:
				clawStage = 0;
				alpha = 0;
				break;
			// Restarts alpha as the 16-tick timer of updatePanelHit and hides the cage.
			case 4:
				alpha = 0;
				longziFrame = 0;
				showLongzi = false;
				break;
			default:
				break;
		}
	}

	/**
	 * Calls paintHud first, then draws on top of it: the landing splash of a fish, the cage, the
	 * bird on levels 3 to 6, and the jumping fish with its splash. The bird is drawn at the hook
	 * while caught (state 8) and at bonusX/bonusY otherwise; the drawSprite call is used while it
	 * flies right and drawImageClipped while it flies left.
	 */
	public final void render(Graphics g) {
		paintHud(g);
		if (fishSplashing) {
			BaseScreen.drawImageClipped(shImage, water1FrameState, cX, BaseScreen.screenHeight - 60, 73, 49, 0, g);
		}
		if (showLongzi) {

			// Only levels 1, 3 and 5 have the panel that can set showLongzi, and only they get a
			// cage position here.
			int nX = 0, nY = 0;

			switch (levelId) {

				case 1:
					nX = 141;
					nY = 23;
					break;
				case 3:
					nX = 200;
					nY = 138;
					break;
				case 5:
					nX = 160;
					nY = 66;
					break;

			}

			// longziImage has three equal columns, and longziFrame 0..2 picks one.
			BaseScreen.drawImageOffset(longziImage, longziImage.getWidth() / 3 * longziFrame, 0, nX, nY, longziImage.getWidth() / 3,
					longziImage.getHeight(), g);

		}
		if (levelId == 3 || levelId == 4 || levelId == 5 || levelId == 6) {

			if (gameState == 8) {
				if (gledeMovingRight) {
					BaseScreen.drawSprite(gleImage, duration, hookX - 30, hookY - 10, 52, 40, g, true);
				} else {
					BaseScreen.drawImageClipped(gleImage, duration, hookX - 30, hookY - 10, 52, 40, 0, g);
				}
			} else {
				if (gledeMovingRight) {
					BaseScreen.drawSprite(gleImage, duration, bonusX, bonusY, 52, 40, g, true);
				} else {
					BaseScreen.drawImageClipped(gleImage, duration, bonusX, bonusY, 52, 40, 0, g);
				}
			}

		}
		if (fishJumping) {
			BaseScreen.drawImageClipped(liyuImage, jumpFishFrame, jumpFishX, jumpFishY, 43, 34, 0, g);
			if (jumpSplashing) {
				BaseScreen.drawImageClipped(shImage, jumpSplashFrame, jumpSplashX, jumpSplashY, 73, 49, 0, g);
			}

		}
	}

	/**
	 * Per-tick driver. It runs the state machine in updateGame, then the level's idle animations,
	 * which run whatever gameState is, except that the bird stops moving while caught: the animal
	 * fidget on level 1, the jumping fish on levels 0, 2 and 6, bird flight on 3 to 6, the landing
	 * splash and the leaves.
	 */
	public final void update() {
		updateGame();

		if (levelId == 1) {
			// Every 30 ticks animalFidget flips; paintHud then shakes either the idle elephant or
			// the idle giraffe by animalShake px, in turn.
			fidgetTimer++;

			if (fidgetTimer >= 30) {
				fidgetTimer = 0;
				animalFidget = !animalFidget;

			}
		}
		if (levelId == 0 || levelId == 2 || levelId == 6) {
			// The splash lasts 7 ticks and switches to its second frame at tick 4.
			if (jumpSplashing) {
				jumpSplashTimer++;
				if (jumpSplashTimer == 4) {
					if (levelId == 0)
						jumpSplashFrame = 3;
					else
						jumpSplashFrame = 1;
				}

				if (jumpSplashTimer == 7) {
					jumpSplashing = false;
				}
			}
			// A jump goes up and left 5 px per tick until y ≤ 250, then down and left until y ≥
			// 320. From (190, 320) that is 14 ticks each way, landing at (50, 320) with a splash
			// at (45, 275). Stage 2 then rests for 15 ticks.
			if (fishJumping) {
				switch (fishJumpStage) {
					case 0:
						jumpFishY -= 5;
						jumpFishX -= 5;
						if (jumpFishY <= 250) {
							jumpFishFrame = 0;
							fishJumpStage = 1;
						}
						break;
					case 1:
						jumpFishY += 5;
						jumpFishX -= 5;
						if (jumpFishY >= 270) {
							jumpFishFrame = 4;
						}
						if (jumpFishY >= 320) {
							jumpFishFrame = 4;
							jumpSplashing = true;
							jumpSplashTimer = 0;
							jumpSplashX = jumpFishX - 5;
							jumpSplashY = jumpFishY - 45;
							if (levelId == 0)
								jumpSplashFrame = 2;
							else
								jumpSplashFrame = 0;

							fishJumpStage = 2;
						}
						break;
					case 2:
						fishTimer++;
						if (fishTimer >= 15) {
							fishTimer = 0;
							fishJumping = false;
						}
						break;
				}
			} else {
				// Between jumps fishTimer counts 50 ticks. It is shared with stage 2's rest, which
				// sets it back to 0 before this count begins. Each start also shows a splash at
				// (150, 270).
				fishTimer++;
				if (fishTimer >= 50) {
					fishTimer = 0;
					fishJumpStage = 0;
					jumpFishX = 190;
					jumpFishY = 320;
					jumpSplashTimer = 0;
					jumpFishFrame = 2;
					fishJumping = true;
					jumpSplashing = true;
					jumpSplashX = jumpFishX - 40;
					jumpSplashY = jumpFishY - 50;
					if (levelId == 0)
						jumpSplashFrame = 2;
					else
						jumpSplashFrame = 0;
				}
			}
		}

		if (levelId == 1) {
			// animalShake runs 0, 1, 2 and wraps, giving a 0 to 2 px jitter.
			animalShake++;
			if (animalShake == 3) {
				animalShake = 0;
			}
		}

		if (levelId == 3 || levelId == 4 || levelId == 5 || levelId == 6) {
			// Wing frames: every 3 ticks duration steps 0, 1, 2 and back to 0 in flight. While the
			// bird is caught it jumps to 3 and then alternates 3 and 4.
			gCount++;
			if (gCount == 3) {
				gCount = 0;
				if (gameState == 8) {
					if (duration < 3) {
						duration = 3;
					} else {
						if (duration == 3) {
							duration = 4;
						} else if (duration == 4) {
							duration = 3;
						}
					}

				} else {
					duration++;
					if (duration == 3) {
						duration = 0;
					}
				}
			}
			// In flight the bird bobs 2 px per tick and reverses every 10 ticks, 20 px peak to
			// peak. It crosses at 4 px per tick and turns 100 px beyond either edge.
			if (gameState != 8) {
				gCount1++;
				//飞鸟上下浮动
				if (gCount1 == 10) {
					gCount1 = 0;
					gledeMovingDown = !gledeMovingDown;
				}
				if (gledeMovingDown) {
					bonusY += 2;
				} else {
					bonusY -= 2;
				}
				//飞鸟左右飞
				if (gledeMovingRight) {
					bonusX += 4;
					if (bonusX >= BaseScreen.screenWidth + 100) {
						gledeMovingRight = false;
					}
				} else {
					bonusX -= 4;
					if (bonusX <= -100) {
						gledeMovingRight = true;
					}
				}
			}

		}

		// At tick 5 the splash moves to its second frame (3 on level 0, 1 elsewhere); at tick 10
		// the timer resets and the splash ends. updateFish picks the first frame when it starts
		// the splash.
		if (fishSplashing) {
			water1Timer++;
			if (water1Timer % 5 == 0) {
				System.out.println("wather teime is " + water1Timer);
				if (water1Timer == 5) {
					if (levelId == 0)
						water1FrameState = 3;
					else
						water1FrameState = 1;
				} else {
					water1Timer = 0;
					fishSplashing = false;
				}

			}
		}

		// Leaves from a dropped animal: the first rises 13 px and moves 8 px left per tick until y
		// < 210, then falls 10 px and drifts 6 px left per tick; the second goes up-right, then
		// down-right. Both stop once the first leaf's x reaches 0. leafState is shared with the
		// lift leaves.
		if (isMove2) {
			if (leafState == 0) {
				leafImage_y1 -= 7;
				leafImage_x1 += 6;

				leafImage_y -= 13;
				leafImage_x -= 8;

				if (leafImage_y < 210) {
					leafState = 1;
				}
			} else {
				leafImage_y += 10;
				leafImage_x -= 6;

				leafImage_y1 += 7;
				leafImage_x1 += 5;
				if (leafImage_x <= 0) {
					isMove2 = false;
				}
			}
		}
		// Leaves from a lifted animal: the second just drifts down and left, and the first rises
		// until y < 230, then falls leftward until x ≤ 0.
		if (isMove) {
			leafImage_y1 += 4;
			leafImage_x1 -= 2;
			if (leafState == 0) {
				leafImage_y -= 10;
				leafImage_x -= 5;
				if (leafImage_y < 230) {
					leafState = 1;
				}
			} else {
				leafImage_y += 10;
				leafImage_x -= 5;
				if (leafImage_x <= 0) {
					isMove = false;
				}
			}
		}
	}

	/**
	 * Sets gscore, which paintHud prints below the score at (54, 15).
	 */
	public final void setDisplayedScore(int value) {
		gscore = value;
	}

	/**
	 * Draws, in order: HUD, miner, smoke, rope and hook, popups, the caught fish or animal, the
	 * level's items and extras, then the bomb, explosion and state-4 sprite, so later pieces cover
	 * earlier ones. While hitIndex is set it also sets score1 every frame from the held item's
	 * hookGemInfo score, plus 5 under doubleScore.
	 */
	private void paintHud(Graphics g) {
		// The sky is redrawn only on ticks where gemTick is a multiple of 5 (7 of every 31 ticks),
		// with its leftmost 50 px skipped.
		if (levelId == 3 && gemTick % 5 == 0) {
			BaseScreen.drawImageOffset(skyImage, 50, 0, 50, 0, skyImage.getWidth() - 50, skyImage.getHeight(), g);
		}
		// Top-right block: bomb icon at screenWidth - 54, the sign 2 px after it, and bombCount 4
		// px after the sign.
		g.drawImage(zdIconImage, BaseScreen.screenWidth - 54, 15, 0);
		g.drawImage(closeImage, BaseScreen.screenWidth - 54 + zdIconImage.getWidth() + 2, 17, 0);
		BaseScreen.drawNumber(g, numberImage, 11, 12, 0, bombCount, BaseScreen.screenWidth - 54 + zdIconImage.getWidth()
				+ closeImage.getWidth() + 4, 15);
		//剩余时间
		BaseScreen.drawImageOffset(playTextImage, 0, 0, BaseScreen.screenWidth - 54, 0, playTextImage.getWidth(),
				playTextImage.getHeight() / 3, g);
		// Time shows as two digits: the tens are remainingTime/10000 modulo 6 and the ones
		// remainingTime/1000 modulo 10, so 47 500 ms shows 4 and 7. The cast applies to
		// remainingTime before the division.
		BaseScreen.drawNumber(g, numberImage, 11, 12, 0, (int) remainingTime / 10000 % 6, BaseScreen.screenWidth - 22, 1);
		BaseScreen.drawNumber(g, numberImage, 11, 12, 0, (int) remainingTime / 1000 % 10, BaseScreen.screenWidth - 11, 1);
		// The first playTextImage strip labels the time at the top right; the second and third go
		// at (0, 0) and (0, 13), ahead of score and gscore.
		BaseScreen.drawImageOffset(playTextImage, 0, (playTextImage.getHeight() / 3), 0, 0, playTextImage.getWidth(),
				playTextImage.getHeight() / 3, g);
		BaseScreen.drawImageOffset(playTextImage, 0, (playTextImage.getHeight() / 3 << 1), 0, 13, playTextImage.getWidth(),
				playTextImage.getHeight() / 3, g);
		BaseScreen.drawNumber(g, numberImage, 11, 12, 0, score, 34, 1);
		BaseScreen.drawNumber(g, numberImage, 11, 12, 0, gscore, 54, 15);

		//挖矿机
		g.drawImage(wakuangImage, 55, hookOriginY - 7 - wakuangImage.getHeight() + 10, 0);

		// The figure is drawn twice, column 0 first and then column actFrame % 3, its bottom edge
		// on hookOriginY.
		BaseScreen.drawImageOffset(renwuImage, 0, 0, 50 + wakuangImage.getWidth(), hookOriginY - renwuImage.getHeight(),
				renwuImage.getWidth() / 3, renwuImage.getHeight(), g);

		BaseScreen.drawImageOffset(renwuImage, actFrame % 3 * renwuImage.getWidth() / 3, 0, 50 + wakuangImage.getWidth(),
				hookOriginY - renwuImage.getHeight(), renwuImage.getWidth() / 3, renwuImage.getHeight(), g);

		BaseScreen.drawImageOffset(quanImage, actFrame % 5 * quanImage.getWidth() / 5, 0, 31 + wakuangImage.getWidth()
				+ 15, hookOriginY - renwuImage.getHeight() + 47, quanImage.getWidth() / 5, quanImage.getHeight(), g);
		// clawStage 1 to 4 each take a different yanImage strip (source y 46, 34, 19, 0), placed
		// 10 px further right and 10 px higher per stage so the puff climbs away. Stage 0 draws
		// nothing.
		if (clawStage == 1) {
			BaseScreen.drawImageOffset(yanImage, 0, 46, 50 + wakuangImage.getWidth() - 36, hookOriginY - wakuangImage.getHeight(),
					28, 14, g);
		} else if (clawStage == 2) {
			BaseScreen.drawImageOffset(yanImage, 0, 34, 50 + wakuangImage.getWidth() - 26,
					hookOriginY - wakuangImage.getHeight() - 10, 28, 13, g);
		} else if (clawStage == 3) {
			BaseScreen.drawImageOffset(yanImage, 0, 19, 50 + wakuangImage.getWidth() - 16,
					hookOriginY - wakuangImage.getHeight() - 20, 28, 15, g);
		} else if (clawStage == 4) {
			BaseScreen.drawImageOffset(yanImage, 0, 0, 50 + wakuangImage.getWidth() - 6,
					hookOriginY - wakuangImage.getHeight() - 30, 28, 19, g);
		}

		//绳索
		g.setColor(0xacbecf);
		// The rope is a straight line from the pivot to the hook point.
		g.drawLine(hookOriginX, hookOriginY, hookX, hookY);

		// Up to 90 degrees the hook is left of the pivot and uses the plain sheet; above 90 it
		// uses the trans sheet. Each sheet holds six frames stacked vertically, and frame
		// crookImgIdx is drawn dIconX left and dIconY up from the hook point.
		if (swingAngle <= 90) {
			switch (ropeLevel) {
				case 0:
					BaseScreen.drawImageOffset(crookImage, 0, crookImage.getHeight() / 6 * crookImgIdx, hookX - dIconX, hookY
							- dIconY, crookImage.getWidth(), crookImage.getHeight() / 6, g);
					break;
				case 1:
					BaseScreen.drawImageOffset(crookImage1, 0, crookImage1.getHeight() / 6 * crookImgIdx, hookX - dIconX, hookY
							- dIconY, crookImage1.getWidth(), crookImage1.getHeight() / 6, g);
					break;
				case 2:
					BaseScreen.drawImageOffset(crookImage2, 0, crookImage2.getHeight() / 6 * crookImgIdx, hookX - dIconX, hookY
							- dIconY, crookImage2.getWidth(), crookImage2.getHeight() / 6, g);
					break;

			}

		} else {
			// Row offsets here come from the plain sheet's height, so each trans sheet must match
			// its pair's height.
			switch (ropeLevel) {
				case 0:
					BaseScreen.drawImageOffset(transCrookImage, 0, crookImage.getHeight() / 6 * crookImgIdx, hookX - dIconX,
							hookY - dIconY, transCrookImage.getWidth(), transCrookImage.getHeight() / 6, g);
					break;
				case 1:
					BaseScreen.drawImageOffset(transCrookImage1, 0, crookImage1.getHeight() / 6 * crookImgIdx, hookX - dIconX,
							hookY - dIconY, transCrookImage1.getWidth(), transCrookImage1.getHeight() / 6, g);
					break;
				case 2:
					BaseScreen.drawImageOffset(transCrookImage2, 0, crookImage2.getHeight() / 6 * crookImgIdx, hookX - dIconX,
							hookY - dIconY, transCrookImage2.getWidth(), transCrookImage2.getHeight() / 6, g);
					break;
			}

		}
		//得分提示
		if (hit1 == true) {
			// The popup rises 2 px per tick from hookOriginY - 50 as index grows. It shows score1
			// in 8×11 digits, and when index is 0, 6, 12, 18 or 24 it adds flash1 frame index/6,
			// each frame 10 px further left and 15 px higher. With bombRewarded the bomb icon
			// rises instead.
			if (bombRewarded == false) {
				BaseScreen.drawNumber(g, nextNumImage, 8, 11, 0, score1, BaseScreen.screenWidth - 8 >> 1, hookOriginY - 50
						- index);
				if (index % 6 == 0) {
					BaseScreen.drawImageOffset(flash1Image, index / 6 * flash1Image.getWidth() / 5, 0, 80 - 10 * (index / 6),
							56 - 15 * (index / 6), flash1Image.getWidth() / 5, flash1Image.getHeight(), g);
				}
			} else {
				g.drawImage(zdIconImage, BaseScreen.screenWidth - zdIconImage.getWidth() >> 1, hookOriginY - 50 - index, 0);
			}
		}

		// Penalty popup after a panel catch with no bonus; it shares index with the score popup.
		if (hit == true) {
			g.drawImage(nextNum2Image, BaseScreen.screenWidth - nextNum2Image.getWidth() >> 1, hookOriginY - 50 - index, 0);
		}
		//钓鱼
		if (gameState == 5) {
			// The fish stays at the hook until backMove; after that, unless fishBonus, it is drawn
			// at cX/cY, where updateFish lets it fall.
			if (backMove == true && fishBonus == false) {
				BaseScreen.drawImageClipped(fishImage, fishFrame1, cX, cY, 87, 68, 0, g);
			} else {
				BaseScreen.drawImageClipped(fishImage, fishFrame1, hookX - 17, hookY - 15, 87, 68, 0, g);
			}
		}

		// On level 1 each animal is drawn on the hook while its state (6 or 7) runs, following
		// animalState. Otherwise the elephant stands idle at (70, 250) and the giraffe at (150,
		// 240).
		if (levelId == 1) {
			if (gameState == 6) {
				// During the lift and wobble, wobbleIndex 0..2 picks the pose; each pose is a
				// different rectangle of elephantImage.
				if (animalState == 1 || animalState == 2) {
					switch (wobbleIndex) {
						case 0:
							BaseScreen.drawImageOffset(elephantImage, 63, 0, hookX - 30, hookY, 60, 90, g);
							break;
						case 1:
							BaseScreen.drawImageOffset(elephantImage, 2, 11, hookX - 30, hookY, 58, 78, g);
							break;
						case 2:
							BaseScreen.drawImageOffset(elephantImage, 124, 25, hookX - 30, hookY, 62, 65, g);
							break;
						default:
							break;
					}

				}
				if (animalState == 3) {
					BaseScreen.drawImageOffset(elephantImage, 63, 0, hookX - 30, hookY, 60, 90, g);
					// In animalState 3 a small extra piece is overlaid whenever animTimer is not
					// 0, which is 4 of every 5 ticks.
					if (animTimer != 0) {
						BaseScreen.drawImageOffset(elephantImage, 184, 78, hookX - 8, hookY + 7, 21, 18, g);
					}
				}
				if (animalState == 4) {
					BaseScreen.drawImageOffset(elephantImage, 63, 0, hookX - 30, hookY, 60, 90, g);
				}
				// In animalState 5 the elephant is drawn at its falling position instead of at the
				// hook.
				if (animalState == 5) {
					BaseScreen.drawImageOffset(elephantImage, 63, 0, jToNum1, jToNum2, 60, 90, g);
				}

			} else {
				if (animalFidget) {
					BaseScreen.drawImageOffset(elephantImage, 63, 0, 70 + animalShake, 250, 60, 90, g);
				} else {
					BaseScreen.drawImageOffset(elephantImage, 63, 0, 70, 250, 60, 90, g);
				}
			}

			// The giraffe is built from three rectangles. In animalState 3 and 4 the third one is
			// drawn at cHand1X/cHand1Y, which updateGiraffe moves. In animalState 5 with
			// animalBonus the body is 220 px tall instead of 177.
			if (gameState == 7) {
				if (animalState == 1) {
					BaseScreen.drawImageOffset(giraffeImage, 0, 0, hookX - 15, hookY - 20, 50, 177, g);
					BaseScreen.drawImageOffset(giraffeImage, 74, 0, hookX - 15, hookY - 20 + 20, 22, 17, g);
					BaseScreen.drawImageOffset(giraffeImage, 49, 40, hookX - 15 + 20, hookY - 20 + 10, 12, 11, g);
				}
				if (animalState == 2) {
					BaseScreen.drawImageOffset(giraffeImage, 0, 0, hookX - 15, hookY - 20, 50, 177, g);
					BaseScreen.drawImageOffset(giraffeImage, 74, 0, hookX - 15, hookY - 20 + 20, 22, 17, g);
					BaseScreen.drawImageOffset(giraffeImage, 49, 40, hookX - 15 + 20, hookY - 20 + 10, 12, 11, g);
				}
				if (animalState == 3) {
					BaseScreen.drawImageOffset(giraffeImage, 0, 0, hookX - 15, hookY - 20, 50, 177, g);
					BaseScreen.drawImageOffset(giraffeImage, 49, 0, hookX - 15, hookY - 20 + 20, 25, 25, g);
					BaseScreen.drawImageOffset(giraffeImage, 48, 24, cHand1X - 15, cHand1Y - 20, 20, 16, g);
				}
				if (animalState == 4) {
					BaseScreen.drawImageOffset(giraffeImage, 0, 0, hookX - 15, hookY - 20, 50, 177, g);
					BaseScreen.drawImageOffset(giraffeImage, 49, 0, hookX - 15, hookY - 20 + 20, 25, 25, g);
					BaseScreen.drawImageOffset(giraffeImage, 74, 22, cHand1X - 15, cHand1Y - 20, 21, 30, g);
				}
				if (animalState == 5) {
					if (animalBonus) {
						BaseScreen.drawImageOffset(giraffeImage, 0, 0, hookX - 15, hookY - 20, 50, 220, g);
						BaseScreen.drawImageOffset(giraffeImage, 74, 0, hookX - 15, hookY - 20 + 20, 22, 17, g);
						BaseScreen.drawImageOffset(giraffeImage, 49, 40, hookX - 15 + 20, hookY - 20 + 10, 12, 11, g);

					} else {
						BaseScreen.drawImageOffset(giraffeImage, 0, 0, jToNum1 - 15, jToNum2 - 20, 50, 177, g);
						BaseScreen.drawImageOffset(giraffeImage, 74, 0, jToNum1 - 15, jToNum2 - 20 + 20, 22, 17, g);
						BaseScreen.drawImageOffset(giraffeImage, 49, 40, jToNum1 - 15 + 20, jToNum2 - 20 + 10, 12, 11, g);
					}
				}
			} else {
				if (!animalFidget) {
					BaseScreen.drawImageOffset(giraffeImage, 0, 0, 150, 240 + animalShake, 50, 177, g);
				} else {
					BaseScreen.drawImageOffset(giraffeImage, 0, 0, 150, 240, 50, 177, g);
				}
			}

			// Leaves are drawn while either leaf run is active, leaf one as frame 0 and leaf two
			// as frame 1.
			if (isMove || isMove2) {
				BaseScreen.drawImageClipped(leafImage, 0, leafImage_x, leafImage_y, 21, 16, 0, g);
				BaseScreen.drawImageClipped(leafImage, 1, leafImage_x1, leafImage_y1, 21, 16, 0, g);

			}

			// Two tod strips of 181×65 at (0, 256) and (90, 256). fishFrame1 and fishFrame2 go in
			// the argument slot that other calls fill with 0.
			BaseScreen.drawImageClipped(todImage, 0, 0, 256, 181, 65, fishFrame1, g);
			BaseScreen.drawImageClipped(todImage, 0, 90, 256, 181, 65, fishFrame2, g);
		}
		// Each level draws its item map with the same pairing as getTargetType, then its extras:
		// water on 0, 2 and 6, the panel on 1, 3 and 5 except in state 4, and the bag on 4 to 6
		// until it is taken (drawn at the hook in state 9).
		switch (levelId) {
			case 0:
				drawGemMap(g, hookL4);
				if (hitIndex != -1) {
					score1 = hookGemInfo[hookL4[hitIndex][0]][4];
					if (doubleScore) {
						score1 += 5;
					}
				}
				BaseScreen.drawImageOffset(water1Image, 0, water1FrameIndex * (water1Image.getHeight() / 2), 0,
						BaseScreen.screenHeight - water1Image.getHeight() / 2, water1Image.getWidth(),
						water1Image.getHeight() / 2, g);
				break;
			case 1:
				drawGemMap(g, hookL7);
				if (hitIndex != -1) {
					score1 = hookGemInfo[hookL7[hitIndex][0]][4];
					if (doubleScore) {
						score1 += 5;
					}
				}
				if (gameState != 4) {
					if (isPanelDir) {
						BaseScreen.drawImageOffset(qiandaoImage, qiandaoFrame * qiandaoImage.getWidth() / 5, 0, panelX, panelY,
								qiandaoImage.getWidth() / 5, qiandaoImage.getHeight(), g);
					} else {
						// Moving right, the trans sheet uses column qiandaoFrame + 1: columns 1 to
						// 4 while moving, and column 0 once a hit sets qiandaoFrame to -1.
						BaseScreen.drawImageOffset(transQiandaoImage, (qiandaoFrame + 1) * transQiandaoImage.getWidth() / 5, 0,
								panelX, panelY, transQiandaoImage.getWidth() / 5, transQiandaoImage.getHeight(), g);
					}
				}
				break;
			case 2:
				drawGemMap(g, hookL6);
				BaseScreen.drawImageOffset(waterImage, 0, water1FrameIndex * (waterImage.getHeight() / 3), 0,
						BaseScreen.screenHeight - waterImage.getHeight() / 3, waterImage.getWidth(),
						waterImage.getHeight() / 3, g);
				if (hitIndex != -1) {
					score1 = hookGemInfo[hookL6[hitIndex][0]][4];
					if (doubleScore) {
						score1 += 5;
					}
				}
				break;
			case 3:
				drawGemMap(g, hookL2);
				if (hitIndex != -1) {
					score1 = hookGemInfo[hookL2[hitIndex][0]][4];
					if (doubleScore) {
						score1 += 5;
					}
				}
				if (gameState != 4) {
					if (isPanelDir) {
						BaseScreen.drawImageOffset(qiandaoImage, qiandaoFrame * qiandaoImage.getWidth() / 5, 0, panelX, panelY,
								qiandaoImage.getWidth() / 5, qiandaoImage.getHeight(), g);
					} else {
						BaseScreen.drawImageOffset(transQiandaoImage, (qiandaoFrame + 1) * transQiandaoImage.getWidth() / 5, 0,
								panelX, panelY, transQiandaoImage.getWidth() / 5, transQiandaoImage.getHeight(), g);
					}
				}
				break;
			case 4:
				drawGemMap(g, hookL5);
				if (bagTaken == false) {
					if (gameState != 9) {
						BaseScreen.drawImageClipped(bagImage2, 0, bag2X, bag2Y, 28, 36, 0, g);
					} else {
						BaseScreen.drawImageClipped(bagImage2, 0, hookX - 20, hookY, 28, 36, 0, g);
					}
				}
				if (hitIndex != -1) {
					score1 = hookGemInfo[hookL5[hitIndex][0]][4];
					if (doubleScore) {
						score1 += 5;
					}
				}
				break;
			case 5:
				drawGemMap(g, hookL3);
				if (bagTaken == false) {
					if (gameState != 9) {
						BaseScreen.drawImageClipped(bagImage2, 0, bag2X, bag2Y, 28, 36, 0, g);
					} else {
						BaseScreen.drawImageClipped(bagImage2, 0, hookX - 20, hookY, 28, 36, 0, g);
					}
				}
				if (hitIndex != -1) {
					score1 = hookGemInfo[hookL3[hitIndex][0]][4];
					if (doubleScore) {
						score1 += 5;

					}
				}
				if (gameState != 4) {
					if (isPanelDir) {
						BaseScreen.drawImageOffset(qiandaoImage, qiandaoFrame * qiandaoImage.getWidth() / 5, 0, panelX, panelY,
								qiandaoImage.getWidth() / 5, qiandaoImage.getHeight(), g);
					} else {
						BaseScreen.drawImageOffset(transQiandaoImage, (qiandaoFrame + 1) * transQiandaoImage.getWidth() / 5, 0,
								panelX, panelY, transQiandaoImage.getWidth() / 5, transQiandaoImage.getHeight(), g);
					}
				}
				break;
			case 6:
				drawGemMap(g, hookL1);
				if (bagTaken == false) {
					if (gameState != 9) {
						BaseScreen.drawImageClipped(bagImage2, 0, bag2X, bag2Y, 28, 36, 0, g);
					} else {
						BaseScreen.drawImageClipped(bagImage2, 0, hookX - 20, hookY, 28, 36, 0, g);
					}
				}
				BaseScreen.drawImageOffset(waterImage, 0, water1FrameIndex * (waterImage.getHeight() / 3), 0,
						BaseScreen.screenHeight - waterImage.getHeight() / 3, waterImage.getWidth(),
						waterImage.getHeight() / 3, g);
				if (hitIndex != -1) {
					score1 = hookGemInfo[hookL1[hitIndex][0]][4];
					if (doubleScore) {
						score1 += 5;
					}
				}
				break;
			default:
				break;
		}
		// The bomb and explosion are drawn over the items; state 4 draws its sprite at the hook in
		// place of the panel.
		if (bombThrown == true) {
			paintBomb(g);
		}

		if (exploding == true) {
			paintExplode(g);

		}
		if (gameState == 4) {
			paintMiner(g);
		}
	}

	/**
	 * dadouImage has two columns; dadouFrame picks one, centred on the hook both ways (x minus a
	 * quarter of the sheet width, y minus half its height).
	 */
	private void paintMiner(Graphics g) {
		BaseScreen.drawImageOffset(dadouImage, dadouFrame * dadouImage.getWidth() / 2, 0, hookX - dadouImage.getWidth() / 4,
				hookY - dadouImage.getHeight() / 2, dadouImage.getWidth() >> 1, dadouImage.getHeight(), g);
	}

	/**
	 * The bomb's two rows alternate by bmState, drawn with the top-left corner at rX, rY.
	 */
	private void paintBomb(Graphics g) {
		BaseScreen.drawImageOffset(bombImage, 0, bmState * (bombImage.getHeight() >> 1), rX, rY, bombImage.getWidth(),
				bombImage.getHeight() >> 1, g);
	}

	/**
	 * Picks one of four columns and centres it on rX2/rY2.
	 */
	private void paintExplode(Graphics g) {
		BaseScreen.drawImageOffset(explodeImage, explodeFrame * (explodeImage.getWidth() / 4), 0, rX2 - explodeImage.getWidth() / 4 / 2,
				rY2 - explodeImage.getHeight() / 2, explodeImage.getWidth() / 4, explodeImage.getHeight(), g);
	}

	/**
	 * Draws every row not yet grabbed. While nothing is held, each row's x/y is reloaded from the
	 * map. While a row is held, the stored positions are kept and the held row is moved to hang
	 * under the hook.
	 */
	private void drawGemMap(Graphics g, int[][] gemMap) {
		for (int i = 0; i < gemMap.length; i++) {
			if (!isGrab[i]) {
				if (hitIndex == -1) {
					x[i] = gemMap[i][1];
					y[i] = gemMap[i][2];
				}

				// The source column is (gemFrame % frame count) × frame width. Only type 6 has
				// three frames, 16 px wide, so its column steps through 0, 16 and 32.
				BaseScreen.drawImageOffset(loadImgs[gemMap[i][0]], gemFrame % hookGemInfo[gemMap[i][0]][2]
						* hookGemInfo[gemMap[i][0]][0], 0, x[i], y[i], hookGemInfo[gemMap[i][0]][0],
						hookGemInfo[gemMap[i][0]][1], g);

				// flash2 frames show at flashCount 1 to 3, 6 to 7 and 12 to 13 over the held row's
				// map position. The held row is centred under the hook by half its width. With the
				// hook at (120, 200), dIconX 8, dIconY 3 and type 0 (width 11): x = 120 - 8 - 5 +
				// 8 = 115 and y = 200 - 3 + 8 = 205.
				if (hitIndex != -1) {
					if (flashCount == 1 || flashCount == 2 || flashCount == 3) {
						BaseScreen.drawImageOffset(flash2Image, 0 * flash2Image.getWidth() / 3, 0, gemMap[hitIndex][1] - 45,
								gemMap[hitIndex][2] - 50, flash2Image.getWidth() / 3, flash2Image.getHeight(), g);
					} else if (flashCount == 6 || flashCount == 7) {
						BaseScreen.drawImageOffset(flash2Image, 1 * flash2Image.getWidth() / 3, 0, gemMap[hitIndex][1] - 45,
								gemMap[hitIndex][2] - 50, flash2Image.getWidth() / 3, flash2Image.getHeight(), g);
					} else if (flashCount == 12 || flashCount == 13) {
						BaseScreen.drawImageOffset(flash2Image, 2 * flash2Image.getWidth() / 3, 0, gemMap[hitIndex][1] - 45,
								gemMap[hitIndex][2] - 50, flash2Image.getWidth() / 3, flash2Image.getHeight(), g);
					}
					// 被抓住的宝物跟着钩子走
					x[hitIndex] = hookX - dIconX - (hookGemInfo[gemMap[hitIndex][0]][0] >> 1) + 8;
					y[hitIndex] = hookY - dIconY + 8;
				}
			}
		}
	}

	/**
	 * Tests the hook's 7×7 box at (hookX - dIconX + 5, hookY - dIconY + 5) against each row not
	 * yet grabbed. Each overlap sets hitIndex and calls setState((byte) 3), so when several rows
	 * overlap the last one in table order wins.
	 */
	private void mayHit(int[][] gemMap) {
		for (int i = 0; i < gemMap.length; i++) {
			if (!isGrab[i]
					&& isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, gemMap[i][1], gemMap[i][2],
							hookGemInfo[gemMap[i][0]][0], hookGemInfo[gemMap[i][0]][1])) {
				hitIndex = i;
				setState((byte) 3);

			}
		}
	}

	//碰撞函数判断，钩子区域固定为7*7
	private static boolean isRectCollided(int x1, int y1, int width, int height, int sx, int sy, int s_width, int s_height) {
		// Touching edges count as a hit. A hook box at x1 = 100 reaches 107, so an item at x2 =
		// 107 overlaps and one at 108 does not. The second box spans sx to sx + s_width inclusive.
		int x2 = sx;
		int y2 = sy;
		int width2 = s_width;
		int height2 = s_height;

		if (((y1 + 7) < y2) || (y1 > (y2 + height2))) {
			return false;
		}

		if (((x1 + 7) < x2) || (x1 > (x2 + width2))) {
			return false;

		}
		return true;
	}

	/**
	 * Maps the key code held in BaseScreen.frameCounter, writes the mapped code back, and acts on
	 * two codes. -5 starts a cast in any state outside 3 to 9. -1 throws a bomb while reeling in a
	 * held item, if bombs remain. BaseScreen.paused is set true after every call, whatever the
	 * key.
	 */
	public final void onKeyInput() {
		switch (BaseScreen.frameCounter = BaseScreen.mapKeyCode(BaseScreen.frameCounter)) {
			case -5:
				// From state 2 this calls setState((byte) 2) again, which only reassigns
				// gameState.
				if (gameState != 3 && gameState != 5 && gameState != 6 && gameState != 4 && gameState != 8 && gameState != 7
						&& gameState != 9) {
					setState((byte) 2);
				}
				break;
			case -1:
				// 拉宝物时扔炸弹
				if (gameState == 3 && hitIndex != -1 && bombCount > 0) {
					// bombCount is decremented only when it is above 0, so it cannot go negative
					// here.
					bombCount--;
					alpha = 0;
					bombThrown = true;
				}
				break;
			default:
				break;
		}

		BaseScreen.paused = true;
	}

	// 大象动画
	private void updateElephant() {
		// Steps the elephant once per tick in state 6: intro, fast lift, wobble, pause, then
		// either a bonus reel-in or a drop. Each stage hands over by setting the next animalState.
		// It ends with setState((byte) 3); after a drop it sets animalState 6, which does nothing
		// further.
		switch (animalState) {
			case 0:
				// Intro: fishFrame1 flips every 2 ticks, and after 6 flips (12 ticks) the lift
				// begins.
				animTimer++;
				if (animTimer == 2) {
					animTimer = 0;
					animStep++;
					if (fishFrame1 == 0) {
						fishFrame1 = 1;
					} else {
						fishFrame1 = 0;
					}
				}
				if (animStep >= 6) {
					animStep = 0;
					animalState = 1;
				}
				break;
			case 1:
				// The lift shortens hookLength by 50 per tick until the hook rises above
				// animalLiftLine. Crossing it starts the lift leaves from (90, 260) and (115,
				// 230).
				hookLength -= 50;
				hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
				hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
				if (hookY < animalLiftLine) {
					animalState = 2;
					isMove = true;
					leafState = 0;
					leafImage_x = 90;
					leafImage_y = 260;
					leafImage_x1 = 115;
					leafImage_y1 = 230;
				}
				break;
			case 2:
				// pathValue walks the 21-entry pos table one step per tick, and wobbleIndex picks
				// the pose. Running off the end wraps to 0, so the last pose used is pos[0].
				pathValue++;
				if (pathValue >= pos.length) {
					pathValue = 0;
					fishFrame1 = 0;
					animTimer = 0;
					animStep = 0;
					animalState = 3;
				}
				wobbleIndex = pos[pathValue];
				break;
			case 3:
				// animStep counts groups of 5 ticks; after 2 groups (10 ticks) the stage ends.
				animTimer++;
				if (animTimer == 5) {
					animTimer = 0;
					animStep++;
				}
				if (animStep == 2) {
					animStep = 0;
					animTimer = 0;
					animalState = 4;
				}
				break;
			case 4:
				// With animalBonus the hook reels in 4 per tick and, at minHookLength, pays 200
				// with the popup. Without it the elephant hangs for 20 ticks and then falls from
				// (hookX - 30, hookY).
				if (animalBonus) {
					if (hookLength > minHookLength) {
						hookLength -= 4;
					} else {
						setState((byte) 3);
						score1 = 200;
						score += 200;
						hit1 = true;
					}
					hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
					hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
				} else {
					animTimer++;
					if (animTimer == 20) {
						animTimer = 0;
						animalState = 5;
						jToNum1 = hookX - 30;
						jToNum2 = hookY;
					}
				}
				break;
			case 5:
				// It falls 20 px per tick until y ≥ 240. The drop leaves then start at the landing
				// spot, the second one 35 px right and 10 px up. With hitIndex at -1, state 3
				// reels the hook in at factor and scores nothing.
				jToNum2 += 20;
				if (jToNum2 >= 240) {
					setState((byte) 3);
					isMove2 = true;
					animalState = 6;
					leafState = 0;
					leafImage_x = jToNum1;
					leafImage_y = jToNum2 + 40;
					leafImage_x1 = leafImage_x + 35;
					leafImage_y1 = leafImage_y - 10;
				}
				break;
			default:
				break;
		}
	}

	// 飞鸟动画
	private void updateGlede() {
		// While caught, the bird either rides the hook back at 10 per tick and pays 200 at the top
		// (with animalBonus), or hangs for 20 ticks. After a paid ride it returns to its start
		// right of the screen, heading left. Both paths go to state 3, where nothing is scored
		// because hitIndex is -1.
		if (animalBonus) {
			if (hookLength > minHookLength) {
				hookLength -= 10;
			} else {
				duration = 0;
				score1 = 200;
				score += 200;
				hit1 = true;
				bonusX = BaseScreen.screenWidth + 100;
				bonusY = BaseScreen.screenHeight / 2 + 50;
				gledeMovingRight = false;
				setState((byte) 3);
			}
			hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
			hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
		} else {
			gledeHoldTimer++;
			if (gledeHoldTimer == 20) {
				gledeHoldTimer = 0;
				duration = 0;
				setState((byte) 3);
			}
		}
	}

	// 长颈鹿动画
	private void updateGiraffe() {
		// Same stage scheme as updateElephant with its own timings. The intro toggles fishFrame2,
		// and the lift starts leaves from (140, 260) and (165, 230). Then come a 20-tick pause, a
		// 10-tick reach in which cHand1X/Y move 2 px right and up per tick from (hookX + 30, hookY
		// + 20), and 5 more ticks. Last comes the bonus reel-in or a fall at 10 px per tick.
		switch (animalState) {
			case 0:
				animTimer++;
				if (animTimer == 2) {
					animTimer = 0;
					animStep++;
					if (fishFrame2 == 0) {
						fishFrame2 = 1;
					} else {
						fishFrame2 = 0;
					}
				}
				if (animStep >= 6) {
					animStep = 0;
					animalState = 1;
				}
				break;
			case 1:
				hookLength -= 50;
				hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
				hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
				if (hookY < animalLiftLine) {
					animalState = 2;
					isMove = true;
					leafState = 0;
					leafImage_x = 140;
					leafImage_y = 260;
					leafImage_x1 = 165;
					leafImage_y1 = 230;
				}
				break;
			case 2:
				animStep++;
				if (animStep >= 20) {
					animStep = 0;
					cHand1X = hookX + 30;
					cHand1Y = hookY + 20;
					animalState = 3;
				}
				break;
			case 3:
				animStep++;
				cHand1X += 2;
				cHand1Y -= 2;
				if (animStep == 10) {
					animStep = 0;
					animalState = 4;
				}
				break;
			case 4:
				animStep++;
				if (animStep == 5) {
					jToNum1 = hookX;
					jToNum2 = hookY;
					animStep = 0;
					animalState = 5;
				}
				break;
			case 5:
				if (animalBonus) {
					if (hookLength > minHookLength) {
						hookLength -= 4;
					} else {
						setState((byte) 3);
						score1 = 200;
						score += 200;
						hit1 = true;
					}
					hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
					hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
				} else {

					jToNum2 += 10;
					if (jToNum2 >= 240) {
						setState((byte) 3);
						isMove2 = true;
						animalState = 6;
						leafState = 0;
						leafImage_x = jToNum1;
						leafImage_y = jToNum2 + 40;
						leafImage_x1 = leafImage_x + 35;
						leafImage_y1 = leafImage_y - 10;
					}

				}

				break;
			default:
				break;
		}
	}

	// 钓鱼动画
	private void updateFish() {
		// Runs state 5. fishFrame1 cycles 0..2 every 3 ticks. The hook reels in 4 per tick until
		// it rises above waterLine, then 20 per tick. Without fishBonus the fish drops 14 px per
		// tick from there and starts the landing splash at y ≥ 290; with it the fish stays on the
		// hook and pays 200 on arrival. Both end with setState((byte) 3) at minHookLength.
		animTimer++;
		if (animTimer >= 3) {
			animTimer = 0;
			fishFrame1++;
			if (fishFrame1 == 3) {
				fishFrame1 = 0;
			}
		}
		if (backMove) {
			if (!fishBonus && !fishSplashing) {
				cY += 14;
				if (cY >= 290) {
					if (levelId == 0)
						water1FrameState = 2;
					else
						water1FrameState = 0;

					fishSplashing = true;
				}
			}
		} else if (hookY < waterLine) {
			// This test sees the hookY of the previous tick, since hookX/hookY are recomputed at
			// the end of this method.
			backMove = true;
			cX = hookX;
			cY = hookY;
		}
		if (backMove) {
			if (hookLength > minHookLength) {
				hookLength -= 20;
			} else {
				System.out.println("back...");
				setState((byte) 3);
				if (fishBonus) {
					score1 = 200;
					score += 200;
					hit1 = true;
				}
			}

		} else {
			if (hookLength > minHookLength) {
				hookLength -= 4;
			} else {
				setState((byte) 3);
			}
		}

		hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
		hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
	}

	// 撞到移动面板后的处理
	private void updatePanelHit() {
		// Runs state 4 for 16 ticks (alpha 1 to 16), flipping dadouFrame every 4 ticks. Then it
		// settles the catch. bigBonus pays 500 with the popup, and treasureFlag shows the cage,
		// with or without the bonus. With neither flag the penalty popup shows and 50 is taken
		// whenever score is above 0, so a score of 30 becomes -20. The panel then returns to x
		// -55.
		alpha++;
		if (alpha > 15) {
			setState((byte) 1);
			alpha = 0;
			if (bigBonus) {
				score += 500;
				score1 = 500;
				hit1 = true;
				if (treasureFlag) {
					showLongzi = true;
				}
			} else if (treasureFlag) {
				showLongzi = true;
			} else {
				hit = true;
				if (score > 0) {
					score -= 50;
				}
			}
			panelHit = false;
			panelY = 260;
			panelX = -55;
		}
		if (alpha % 4 == 0) {
			dadouFrame++;
		}
		dadouFrame %= 2;
	}

	/**
	 * Per-tick core. It advances the shared counters (miner, clock, cage, panel, explosion, item
	 * animation, water, popups), then runs the current gameState. States 1 and a still-reeling
	 * state 3 break to the closing lines that recompute the hook point; every other state returns
	 * and moves the hook itself where needed.
	 */
	private void updateGame() {
		actTimer++;
		// The miner loops every 20 ticks: frame 0 for ticks 1 to 4, frame 1 for 5 to 14, frame 2
		// for 15 to 19. Tick 20 resets the counter and keeps frame 2 for that tick.
		if (actTimer >= 0 && actTimer < 5) {
			actFrame = 0;
		} else if (actTimer >= 5 && actTimer < 15) {
			actFrame = 1;
		} else if (actTimer >= 15 && actTimer < 20) {
			actFrame = 2;
		} else {
			actTimer = 0;
		}
		// remainingTime is recomputed from the wall clock only while it is not negative. Once it
		// drops below 0 it stops changing, and timeFlag is set on every later tick.
		if (remainingTime >= 0L) {
			remainingTime = extraTime - (System.currentTimeMillis() - startTime);
		} else {
			timeFlag = true;
		}
		// While the cage shows, alpha counts up and longziFrame advances every 4 counts until it
		// rests at 2. alpha is shared with the smoke cycle and the state-4 timer, so each of them
		// moves it.
		if (showLongzi) {
			alpha++;
			if (alpha % 4 == 0 && longziFrame < 2) {
				longziFrame++;
			}
		}
		// State 4 skips everything below: panel travel, explosion, item and water animation,
		// popups and the state switch all pause.
		if (gameState == 4) {
			updatePanelHit();
			return;
		}

		// The panel moves 4 px per tick with a four-frame cycle and turns at screenWidth + 90 and
		// at -95. It moves on every level, though only levels 1, 3 and 5 draw and test it.
		if (!panelHit) {
			qiandaoFrame++;
			qiandaoFrame %= 4;
			if (!isPanelDir) {
				panelX += 4;
				if (panelX >= BaseScreen.screenWidth + 90) {
					isPanelDir = true;
				}
			} else {
				panelX -= 4;
				if (panelX <= -95) {
					isPanelDir = false;
				}
			}
		} else {
			// Once hit, the panel is pinned under the hook each tick, centred on its
			// one-fifth-width frame, and setState((byte) 3) is repeated, which keeps clearing
			// flashCount, clawStage and alpha while it reels in.
			if (!isPanelDir) {
				qiandaoFrame = -1;
			} else {
				qiandaoFrame = 4;
			}
			panelX = hookX - dIconX - qiandaoImage.getWidth() / 5 / 2;
			panelY = hookY - dIconY;
			setState((byte) 3);
		}

		// The explosion advances one frame per tick and ends once its counter passes 4.
		if (exploding) {
			explodeFrame++;
			if (explodeFrame > 4) {
				exploding = false;
				explodeFrame = 0;
			}
		}

		// gemTick runs 0..30, and gemFrame advances only during ticks 0 to 6 of each 31, so
		// multi-frame items change frame in short bursts. gemFrame wraps from 121 to 0, under the
		// byte limit of 127.
		gemTick++;
		if (gemTick > 30) {
			gemTick = 0;
		}
		if (gemTick >= 0 && gemTick < 7) {
			gemFrame++;
			if (gemFrame > 120) {
				gemFrame = 0;
			}
		}

		// water2Timer is a byte, so after 127 it becomes -128. Java's % then gives negative
		// remainders, and the next multiple of 5 is -125, six ticks after 125 instead of five.
		water2Timer++;
		if (water2Timer % 5 == 0) {
			water1FrameIndex++;
		}
		if (levelId == 0) {
			water1FrameIndex %= 2;
		} else {
			water1FrameIndex %= 3;
		}

		// Each popup adds 2 to the shared index per tick and ends at 30 (15 ticks); if both are
		// active, index grows by 4 per tick. bombRewarded is cleared along with them.
		if (hit1) {
			index += 2;
		}

		if (index >= 30) {
			hit1 = false;
			bombRewarded = false;
			index = 0;
		}

		if (hit) {
			index += 2;
		}

		if (index >= 30) {
			hit = false;
			bombRewarded = false;
			index = 0;
		}

		switch (gameState) {
			// The swing moves 2 degrees per tick between 20 and 160 and reverses at the ends, so
			// one sweep takes 70 ticks. updateAngleFrame runs only here, so the hook frame and
			// offsets stay fixed during a cast.
			case 1:
				// 钩子左右摆动
				if (swingAngle >= maxSwingAngle) {
					swingingBack = true;
				}
				if (swingAngle <= minSwingAngle) {
					swingingBack = false;
				}
				if (!swingingBack) {
					swingAngle += 2;
				} else {
					swingAngle -= 2;
				}
				updateAngleFrame();
				break;
			case 2:
				// 钩子伸出
				hookLength += factor;
				// hookX = pivotX - hookLength·cos/10000 and hookY = pivotY + hookLength·sin/10000,
				// with the table scaled by 4096, so one unit of hookLength moves the hook about
				// 0.41 px. For length 60 at 90 degrees: cos is 0 and sin is 4096, so hookY =
				// (107·10000 + 245760)/10000 = 131, which is 24 px below the pivot.
				hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
				hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
				// Per level, items are tested first, then the extras. The bird and bag are tested
				// only if no item was hit on this tick, and on levels 4 to 6 the bag takes
				// priority over the bird.
				switch (levelId) {
					case 0:
						mayHit(hookL4);
						break;
					case 1:
						mayHit(hookL7);
						if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, panelX, 260, 55, 50)
								&& (hitIndex == -1)) {
							panelHit = true;
						}
						break;
					case 2:
						mayHit(hookL6);
						break;
					case 3:
						mayHit(hookL2);
						if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, bonusX, bonusY, 52, 40)
								&& (hitIndex == -1)) {
							setState((byte) 8);
						}

						if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, panelX, 260, 55, 50)
								&& (hitIndex == -1)) {
							panelHit = true;
						}
						break;
					case 4:
						mayHit(hookL5);
						if (hitIndex == -1) {
							if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, bag2X, bag2Y, 28, 36)
									&& (bagTaken == false)) {
								setState((byte) 9);
							} else if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, bonusX, bonusY, 52, 40)) {
								setState((byte) 8);
							}
						}
						break;
					case 5:
						mayHit(hookL3);
						if (hitIndex == -1) {
							if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, bag2X, bag2Y, 28, 36)
									&& (bagTaken == false)) {
								setState((byte) 9);
							} else if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, bonusX, bonusY, 52, 40)) {
								setState((byte) 8);
							}
						}
						if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, panelX, 260, 55, 50)
								&& (hitIndex == -1)) {
							panelHit = true;
						}
						break;
					case 6:
						mayHit(hookL1);
						if (hitIndex == -1) {
							if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, bag2X, bag2Y, 28, 36)
									&& (bagTaken == false)) {
								setState((byte) 9);
							} else if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, bonusX, bonusY, 52, 40)) {
								setState((byte) 8);
							}
						}
						break;
					default:
						break;
				}

				// 判断是否出界
				if (hookX <= BaseScreen.screenWidth && hookX >= 0 && hookY <= BaseScreen.screenHeight + 10) {
					// The hook may go 10 px past the bottom before it counts as out. Returning
					// here keeps any state set above.
					return;
				}
				// 处理每一个关卡的出界情况
				if (levelId == 0 || levelId == 2 || levelId == 6) {
					// Once the hook is out, the angle picks the outcome. On levels 0, 2 and 6, 70
					// to 120 degrees catches a fish. On level 1, 80 to 90 degrees takes the
					// elephant and 96 to 106 the giraffe. Level 4 runs one more bag test.
					// Otherwise the hook reels in empty. This can replace a state 3 that mayHit
					// set on the same tick.
					if (swingAngle >= 70 && swingAngle <= 120) {
						backMove = false;
						setState((byte) 5);
					} else {
						setState((byte) 3);
					}
				} else if (levelId == 1) {
					if (swingAngle >= 80 && swingAngle <= 90) {
						animalState = 0;
						animTimer = 0;
						animStep = 0;
						setState((byte) 6);
					} else if (swingAngle >= 96 && swingAngle <= 106) {
						animalState = 0;
						animTimer = 0;
						animStep = 0;
						setState((byte) 7);
					} else {
						setState((byte) 3);
					}
				} else if (levelId == 4) {
					if (isRectCollided(hookX - dIconX + 5, hookY - dIconY + 5, 7, 7, bag2X, bag2Y, 28, 36)) {
						setState((byte) 9);
					} else {
						setState((byte) 3);
					}
				} else {
					setState((byte) 3);
				}
				return;
			case 3:
				// 钩子收回
				if (bombThrown && hitIndex != -1) {
					// The bomb flies 30 length units per tick along the cast angle. When its y
					// reaches the hook's, the hook snaps to minHookLength and the explosion starts
					// at the hook, so the next tick ends the reel-in with the item marked grabbed
					// but not scored.
					if (!bombArrived) {
						bmState++;
						bmState %= 2;
						rJuli += 30;
						rX = (pX * 10000 - rJuli * cosDegrees(swingAngle)) / 10000;
						rY = (pY * 10000 + rJuli * sinDegrees(swingAngle)) / 10000;
					}
					if (rY >= hookY) {
						bombArrived = true;
						hookLength = minHookLength;
						rX2 = hookX;
						rY2 = hookY;
						exploding = true;
					}
				}
				// Types 1, 2, 7 and 8 without a bomb run the smoke and flash. alpha rises 2 per
				// tick through clawStage 0 to 4 and wraps to 0 at 20, a 10-tick cycle. flashCount
				// stops at 30.
				if (hitIndex != -1 && (getTargetType() == 2 || getTargetType() == 7 || getTargetType() == 1 || getTargetType() == 8)
						&& !bombThrown) {
					alpha += 2;
					if (alpha >= 0 && alpha < 4) {
						clawStage = 0;
					} else if (alpha >= 4 && alpha < 8) {
						clawStage = 1;
					} else if (alpha >= 8 && alpha < 12) {
						clawStage = 2;
					} else if (alpha >= 12 && alpha < 16) {
						clawStage = 3;
					} else if (alpha >= 16 && alpha < 20) {
						clawStage = 4;
					} else {
						alpha = 0;
					}
					if (flashCount < 30) {
						flashCount++;
					}
				}
				// A loaded hook reels in at the item's speed (hookGemInfo column 3) plus 0, 2 or 4
				// by ropeLevel. For example, type 2 (speed 2) at ropeLevel 1 shortens the line by
				// 4 per tick. An empty hook reels in at factor.
				int extraSpeed = 0;
				switch (ropeLevel) {
					case 0:
						extraSpeed = 0;
						break;
					case 1:
						extraSpeed = 2;
						break;
					case 2:
						extraSpeed = 4;
						break;
					default:
						break;
				}
				// The length can end below minHookLength by up to one step, since the test only
				// checks that it is no longer above it.
				if (hookLength > minHookLength) {
					switch (levelId) {
						case 0:
							if (hitIndex == -1) {
								hookLength -= factor;
								break;
							}
							hookLength -= hookGemInfo[hookL4[hitIndex][0]][3] + extraSpeed;
							break;
						case 1:
							if (hitIndex == -1) {
								hookLength -= factor;
								break;
							}
							hookLength -= hookGemInfo[hookL7[hitIndex][0]][3] + extraSpeed;
							break;
						case 2:
							if (hitIndex == -1) {
								hookLength -= factor;
								break;
							}
							hookLength -= hookGemInfo[hookL6[hitIndex][0]][3] + extraSpeed;
							break;
						case 3:
							if (hitIndex == -1) {
								hookLength -= factor;
								break;
							}
							hookLength -= hookGemInfo[hookL2[hitIndex][0]][3] + extraSpeed;
							break;
						case 4:
							if (hitIndex == -1) {
								hookLength -= factor;
								break;
							}
							hookLength -= hookGemInfo[hookL5[hitIndex][0]][3] + extraSpeed;
							break;
						case 5:
							if (hitIndex == -1) {
								hookLength -= factor;
								break;
							}
							hookLength -= hookGemInfo[hookL3[hitIndex][0]][3] + extraSpeed;
							break;
						case 6:
							if (hitIndex == -1) {
								hookLength -= factor;
								break;
							}
							hookLength -= hookGemInfo[hookL1[hitIndex][0]][3] + extraSpeed;
							break;
						default:
							break;
					}
					// This break leaves the state switch, so the closing lines recompute the hook
					// point from the new length.
					break;
				}
				// A panel catch skips scoring and goes to the state-4 pause.
				if (panelHit) {
					setState((byte) 4);
					return;
				}
				// The held row is marked grabbed even when a bomb ended the pull, which removes it
				// from drawing and collision until setLevel.
				if (hitIndex != -1) {
					isGrab[hitIndex] = true;
					if (!bombThrown) {
						hit1 = true;
					}
				}
				// 结算抓到的宝物
				switch (levelId) {
					// Scoring, which is skipped after a bomb. Type 4 with luckyCharm rolls 0..99:
					// 40 or less (41 of 100 values) gives a bomb instead of points, otherwise it
					// pays 50 plus the roll, so a roll of 73 gives 123. Type 5 with doubleScore
					// pays 100 on 50 or less, otherwise its own 5. Every other type pays its
					// column-4 score, plus 5 under doubleScore.
					case 0:
						if (hitIndex != -1 && !bombThrown) {
							if (hookL4[hitIndex][0] == 4) {
								if (luckyCharm) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 40) {
										bombRewarded = true;
										bombCount++;
										break;
									}
									score += hookGemInfo[hookL4[hitIndex][0]][4] + chance;
									break;
								}
								score += hookGemInfo[hookL4[hitIndex][0]][4];
								break;
							}
							if (hookL4[hitIndex][0] == 5) {
								if (doubleScore) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 50) {
										score += 100;
										break;
									}
									score += hookGemInfo[hookL4[hitIndex][0]][4];
									break;
								}
								score += hookGemInfo[hookL4[hitIndex][0]][4];
								break;
							}
							score += hookGemInfo[hookL4[hitIndex][0]][4];
							if (doubleScore) {
								score += 5;
							}
						}
						break;
					case 1:
						if (hitIndex != -1 && !bombThrown) {
							if (hookL7[hitIndex][0] == 4) {
								if (luckyCharm) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 40) {
										bombRewarded = true;
										bombCount++;
										break;
									}
									score += hookGemInfo[hookL7[hitIndex][0]][4] + chance;
									break;
								}
								score += hookGemInfo[hookL7[hitIndex][0]][4];
								break;
							}
							if (hookL7[hitIndex][0] == 5) {
								if (doubleScore) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 50) {
										score += 100;
										break;
									}
									score += hookGemInfo[hookL7[hitIndex][0]][4];
									break;
								}
								score += hookGemInfo[hookL7[hitIndex][0]][4];
								break;
							}
							if (doubleScore) {
								score += 5;
							}
							score += hookGemInfo[hookL7[hitIndex][0]][4];
						}
						break;
					case 2:
						if (hitIndex != -1 && !bombThrown) {
							if (hookL6[hitIndex][0] == 4) {
								if (luckyCharm) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 40) {
										bombRewarded = true;
										bombCount++;
										break;
									}
									score += hookGemInfo[hookL6[hitIndex][0]][4] + chance;
									break;
								}
								score += hookGemInfo[hookL6[hitIndex][0]][4];
								break;
							}
							if (hookL6[hitIndex][0] == 5) {
								if (doubleScore) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 50) {
										score += 100;
										break;
									}
									score += hookGemInfo[hookL6[hitIndex][0]][4];
									break;
								}
								score += hookGemInfo[hookL6[hitIndex][0]][4];
								break;
							}
							if (doubleScore) {
								score += 5;
							}
							score += hookGemInfo[hookL6[hitIndex][0]][4];
						}
						break;
					case 3:
						if (hitIndex != -1 && !bombThrown) {
							if (hookL2[hitIndex][0] == 4) {
								if (luckyCharm) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 40) {
										bombRewarded = true;
										bombCount++;
										break;
									}
									score += hookGemInfo[hookL2[hitIndex][0]][4] + chance;
									break;
								}
								score += hookGemInfo[hookL2[hitIndex][0]][4];
								break;
							}
							if (hookL2[hitIndex][0] == 5) {
								if (doubleScore) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 50) {
										score += 100;
										break;
									}
									score += hookGemInfo[hookL2[hitIndex][0]][4];
									break;
								}
								score += hookGemInfo[hookL2[hitIndex][0]][4];
								break;
							}
							if (doubleScore) {
								score += 5;
							}
							score += hookGemInfo[hookL2[hitIndex][0]][4];
						}
						break;
					case 4:
						if (hitIndex != -1 && !bombThrown) {
							if (hookL5[hitIndex][0] == 4) {
								if (luckyCharm) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 40) {
										bombRewarded = true;
										bombCount++;
										break;
									}
									score += hookGemInfo[hookL5[hitIndex][0]][4] + chance;
									break;
								}
								score += hookGemInfo[hookL5[hitIndex][0]][4];
								break;
							}
							if (hookL5[hitIndex][0] == 5) {
								if (doubleScore) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 50) {
										score += 100;
										break;
									}
									score += hookGemInfo[hookL5[hitIndex][0]][4];
									break;
								}
								score += hookGemInfo[hookL5[hitIndex][0]][4];
								break;
							}
							if (doubleScore) {
								score += 5;
							}
							score += hookGemInfo[hookL5[hitIndex][0]][4];
						}
						break;
					case 5:
						if (hitIndex != -1 && !bombThrown) {
							if (hookL3[hitIndex][0] == 4) {
								if (luckyCharm) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 40) {
										bombRewarded = true;
										bombCount++;
										break;
									}
									score += hookGemInfo[hookL3[hitIndex][0]][4] + chance;
									break;
								}
								score += hookGemInfo[hookL3[hitIndex][0]][4];
								break;
							}
							if (hookL3[hitIndex][0] == 5) {
								if (doubleScore) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 50) {
										score += 100;
										break;
									}
									score += hookGemInfo[hookL3[hitIndex][0]][4];
									break;
								}
								score += hookGemInfo[hookL3[hitIndex][0]][4];
								break;
							}
							if (doubleScore) {
								score += 5;
							}
							score += hookGemInfo[hookL3[hitIndex][0]][4];
						}
						break;
					case 6:
						if (hitIndex != -1 && !bombThrown) {
							if (hookL1[hitIndex][0] == 4) {
								if (luckyCharm) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 40) {
										bombRewarded = true;
										bombCount++;
										break;
									}
									score += hookGemInfo[hookL1[hitIndex][0]][4] + chance;
									break;
								}
								score += hookGemInfo[hookL1[hitIndex][0]][4];
								break;
							}
							if (hookL1[hitIndex][0] == 5) {
								if (doubleScore) {
									int chance = Math.abs(r.nextInt() % 100);
									if (chance <= 50) {
										score += 100;
										break;
									}
									score += hookGemInfo[hookL1[hitIndex][0]][4];
									break;
								}
								score += hookGemInfo[hookL1[hitIndex][0]][4];
								break;
							}
							if (doubleScore) {
								score += 5;
							}
							score += hookGemInfo[hookL1[hitIndex][0]][4];
						}
						break;
					default:
						break;
				}
				// Going back to state 1 clears hitIndex and the bomb; the swing resumes from the
				// current angle.
				setState((byte) 1);
				return;
			case 5:
				updateFish();
				return;
			case 6:
				updateElephant();
				return;
			case 7:
				updateGiraffe();
				return;
			case 8:
				updateGlede();
				return;
			// The bag reels in 8 per tick and is gone for this level once it reaches the top. With
			// bagBonus the lowest random bit decides between 200 points and 10 000 ms more time;
			// without it the bag pays 5. The following state 3 ends on the next tick because the
			// hook is already short.
			case 9:
				// 抓到袋子
				if (hookLength > minHookLength) {
					hookLength -= 8;
				} else {
					bagTaken = true;
					if (bagBonus) {
						if ((r.nextInt() & 1) == 0) {
							score1 = 200;
							score += 200;
							hit1 = true;
						} else {
							extraTime += 10000L;
						}
					} else {
						score1 = 5;
						score += 5;
						hit1 = true;
					}
					setState((byte) 3);
				}
				hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
				hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
				return;
			default:
				return;
		}
		// Shared hook-point update for state 1 and for state 3 while it is still reeling in.
		hookX = (hookOriginX * 10000 - hookLength * cosDegrees(swingAngle)) / 10000;
		hookY = (hookOriginY * 10000 + hookLength * sinDegrees(swingAngle)) / 10000;
	}

	// 根据角度选择钩子图片帧和偏移
	private void updateAngleFrame() {

		// Each 15-degree band picks one of six hook frames and its offsets. The frames mirror
		// around 90 degrees (0 to 5, then 5 back to 0), and paintHud takes the flipped sheet above
		// 90. An angle of 100 gives frame 5 with offsets 8 and 3. Angles outside 0 to 179 keep the
		// previous values.
		if (swingAngle >= 0 && swingAngle < 15) {
			crookImgIdx = 0;
			dIconX = 14;
			dIconY = 5;

		} else if (swingAngle >= 15 && swingAngle < 30) {
			crookImgIdx = 1;
			dIconX = 14;
			dIconY = 4;
		} else if (swingAngle >= 30 && swingAngle < 45) {
			crookImgIdx = 2;
			dIconX = 14;
			dIconY = 4;
		} else if (swingAngle >= 45 && swingAngle < 60) {
			crookImgIdx = 3;
			dIconX = 12;
			dIconY = 4;
		} else if (swingAngle >= 60 && swingAngle < 75) {
			crookImgIdx = 4;
			dIconX = 10;
			dIconY = 3;
		} else if (swingAngle >= 75 && swingAngle < 90) {
			crookImgIdx = 5;
			dIconX = 9;
			dIconY = 3;
		} else if (swingAngle >= 90 && swingAngle < 105) {
			crookImgIdx = 5;
			dIconX = 8;
			dIconY = 3;
		} else if (swingAngle >= 105 && swingAngle < 120) {
			crookImgIdx = 4;
			dIconX = 7;
			dIconY = 3;
		} else if (swingAngle >= 120 && swingAngle < 135) {
			crookImgIdx = 3;
			dIconX = 5;
			dIconY = 4;
		} else if (swingAngle >= 135 && swingAngle < 150) {
			crookImgIdx = 2;
			dIconX = 3;
			dIconY = 4;
		} else if (swingAngle >= 150 && swingAngle < 165) {
			crookImgIdx = 1;
			dIconX = 3;
			dIconY = 4;
		} else if (swingAngle >= 165 && swingAngle < 180) {
			crookImgIdx = 0;
			dIconX = 3;
			dIconY = 5;
		}
	}

	/**
	 * Returns sin(angle)·4096 from the 91-entry quarter table. It first folds any int into 0..359,
	 * then uses symmetry: 0..89 reads the table directly, 90..179 reads sinTable[180 - a], and
	 * 180..359 is negated. For example, 150 reads sinTable[30] = 2048.
	 */
	private static int sinDegrees(int angle) {
		int a = angle % 360;
		if (a < 0) {
			a += 360;
		}
		if (a < 90) {
			return sinTable[a];
		}
		if (a < 180) {
			return sinTable[180 - a];
		}
		if (a < 270) {
			return -sinTable[a - 180];
		}
		return -sinTable[360 - a];
	}

	/**
	 * Returns cos(angle)·4096 from the same table, using cos a = sin(90 - a). For 0..89 it reads
	 * sinTable[90 - a], so 20 gives sinTable[70] = 3849. For 90..179 it gives -sinTable[a - 90],
	 * so 160 gives -3849, which puts the hook right of the pivot.
	 */
	private static int cosDegrees(int angle) {
		int a = angle % 360;
		if (a < 0) {
			a += 360;
		}
		if (a < 90) {
			return sinTable[90 - a];
		}
		if (a < 180) {
			return -sinTable[a - 90];
		}
		if (a < 270) {
			return -sinTable[270 - a];
		}
		return sinTable[a - 270];
	}
}
