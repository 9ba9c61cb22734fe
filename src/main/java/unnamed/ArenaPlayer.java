/*
 * Models one fighter in a two-fighter bout: stats and looks loaded from GameData tables, health,
 * energy, a charge meter, and an ActionState that wraps the AnimatedSprite whose state codes the
 * logic here keys on. A computer-run fighter is advanced by tick(), which updates movement, hits,
 * regeneration and charging, then every few ticks builds pools of state codes and tries one of
 * them. A key-driven fighter is advanced by updateIdle(), which passes codes recorded by
 * onKeyPressed and onKeyHeld through processInput. Both fighters need opponent set before either
 * is updated, because hit resolution, range checks and AI choices read and write the other
 * fighter's fields. Static offsets, thresholds and stepOrder are shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ArenaPlayer {
	/**
	 * Current action state and sprite; reloadBattle replaces it outright and release nulls it, so
	 * a reference held elsewhere goes stale after a variant change.
	 */
	public ActionState battle;
	public int posZ;
	public int bonusPoints;
	public int posX;
	public int posY;
	public int health;
	public int maxHealth;
	public int stamina;
	public int chargeMeter;
	public int maxEnergy;
	public int energyCap;
	public int energy;
	/**
	 * Energy before the latest setEnergy call; performAttack scales damage by this over energyCap,
	 * so a hit uses the attacker's energy from before its most recent change.
	 */
	public int lastEnergy;
	/**
	 * Read by getEnergyThreshold as a percentage of energyCap.
	 */
	private int pauseTicks = 30;
	/**
	 * Read by getHealthThreshold as a percentage of maxHealth.
	 */
	private int restTicks = 30;
	public String characterName;
	/**
	 * Percentage of energyCap for getCriticalThreshold; energy must exceed that level before
	 * rollAction starts a charge or chooseMove adds kicks.
	 */
	private int energyLowRatio = 70;
	/**
	 * Percent of the attack's cost that performAttack drains from the defender's energy on a
	 * landed hit.
	 */
	private int guardRatio = 80;
	/**
	 * Percent of the attack's cost drained from the opponent when resolveAction finds equal
	 * difficulties against a special state.
	 */
	private int dodgeRatio = 40;
	/**
	 * tick counts calls to tick() and lastTick marks the last AI decision window; their gap is
	 * compared with thresholds.
	 */
	private int lastTick;
	private int tick;
	private int attack;
	private int endurance;
	private int speed;
	private int strength;
	private int agility;
	private int focus;
	private int chargeGain;
	private int reach;
	private int momentum;
	private int rushPower;
	private int guardPower;
	private int throwPower;
	private int jabPower;
	private int blockPower;
	private int kickPower;
	private int grabPower;
	private int counterPower;
	private int damageMin;
	private int patience;
	private int recovery;
	private int stance;
	private int backScale;
	private int frontScale;
	private int momentumScale;
	/**
	 * Decision windows left before applyStance accepts a new stance; tick counts it down once per
	 * window, never below 0.
	 */
	private int idleTicks;
	private int levelIndex;
	/**
	 * Code held this frame, or -1000 for none; onKeyHeld sets it and processInput consumes it.
	 */
	public int pendingAction;
	private int prevAction;
	/**
	 * Milliseconds the same code has stayed held; 500 or more starts a charge in processInput.
	 */
	private int holdTime;
	/**
	 * Single press waiting for processInput, -1000 when empty.
	 */
	private int queuedAction;
	/**
	 * Code of the previous press for double-press detection; a completed double press resets it to
	 * -1000, so a third press starts a new pair.
	 */
	private int lastPressed;
	/**
	 * Code completed by a double press; processInput handles it before anything else.
	 */
	private int pressedAction;
	private long lastPressTime;
	/**
	 * Calls left until battle.blocked is cleared; -1 means nothing is pending.
	 */
	private int cooldown;
	/**
	 * Each of the two hit counters adds one 20000 vote per hit in chooseDefense; refreshThrottle
	 * zeroes both.
	 */
	private int hitsGiven;
	private int hitsTaken;
	/**
	 * Interval in tick counts between hit-counter resets; refreshThrottle compares it with the
	 * tick counter.
	 */
	private int throttleMs;
	private long lastThrottleTime;
	public boolean visible;
	/**
	 * True while chargeLevel grows; set by a long hold in processInput or by rollAction.
	 */
	private boolean charging;
	/**
	 * Charge in milliseconds of tick delta; updateCharge caps it at 1500 and releases at that
	 * level.
	 */
	private int chargeLevel;
	/**
	 * Set by rollAction once the AI commits to an action; resolvePendingSpecial releases the
	 * action and clears it.
	 */
	private boolean busy;
	public int coins;
	private boolean holding;
	private int holdCounter;
	/**
	 * Milliseconds of touching while -4 is held before tryHold succeeds.
	 */
	private int holdThreshold;
	/**
	 * Extra reach in pixels for isInRange; reloadBattle overwrites the constructor value with a
	 * third of the sprite's originWidth.
	 */
	private int range;
	/**
	 * Target that regenerate moves chargeMeter toward by one per call: set to chargeMeter the
	 * meter holds, to half it drains to half, at 0 it empties.
	 */
	private int targetWait;
	/**
	 * True once a charged 41000 state begins; cleared when the special fires, is cancelled or the
	 * fighter is hit.
	 */
	private boolean specialReady;
	public boolean facingLeft;
	/**
	 * Numeric code written on hits, blocks and charges; isKnockedOut reads the value 21.
	 */
	public byte mood;
	/**
	 * The other fighter; tick, updateIdle and resolveAction read its state and write its energy,
	 * stance, mood and lastTick.
	 */
	public ArenaPlayer opponent;
	private AppHolder canvas;
	/**
	 * Raised by 300 on each opponent 42 press up to 2000 and lowered by fatigueRate in each
	 * regenerate; each 100 points moves one unit from getAttackCount to getMoveCount.
	 */
	private int fatigue;
	private int fatigueRate;
	private int fatigueGain;
	private boolean pendingBonus;
	private int bonusTimer;
	/**
	 * Variant index per body part, keyed by part number; reloadBattle reads it in stepOrder order.
	 */
	private int[] frameIndices;
	private String rosterId;
	/**
	 * Every name in the first row of a move list plus one chosen entry from each of its second and
	 * third rows.
	 */
	private String[] moveNames;
	/**
	 * Static anchor shared by both fighters; computeStartX and syncPosition add to it.
	 */
	private static int offsetX;
	private static int offsetY;
	/**
	 * Order of part palettes handed to AnimatedSprite; static, so each initCharacter call resets
	 * it for every fighter. Its initial value only sizes frameIndices in the constructor.
	 */
	public static byte[] stepOrder;
	/**
	 * Base speed indexed by getTier(); computeStep divides it by the sprite's tick count to get
	 * pixels per step.
	 */
	public static final short[] baseSpeeds = { 50, 60, 60, 70, 70,
			70 };
	public static final short[] tierDivisors = { 1, 2, 2, 3, 4, 4 };
	/**
	 * Ticks between AI decision windows, indexed by getRecoveryRate(); initCharacter recomputes
	 * them from unscaledThresholds each time, so repeated calls never compound the scaling.
	 */
	public static final short[] thresholds;
	private static final short[] unscaledThresholds = { 6, 5, 4, 3, 2, 2 };
	/**
	 * Rows indexed by getStanceTier(): {health percent, stance}. Below that percent of maxHealth,
	 * updateStance applies the row's stance; a 0 percent row never triggers.
	 */
	private final int[][] actionTable = { { 30, 4 }, { 30, 5 }, { 0, 0 },
			{ 30, 1 }, { 30, 3 }, { 30, 6 }, { 30, 5 }, { 30, 2 },
			{ 0, 1 }, { 0, 1 } };
	/**
	 * Points for awardPoints and performAttack: index 0 for difficulty 10, index 1 for a hit while
	 * energy is high, index 2 for a timed attack.
	 */
	private final int[] damageBonuses = { 2, 3, 4 };

	/**
	 * Defaults are set before initCharacter so that loadRoster can overwrite the power stats;
	 * frameIndices is sized from the static stepOrder before initCharacter swaps that array, and
	 * both orders have six entries.
	 */
	public ArenaPlayer(final AppHolder canvas, final boolean facingLeft, final byte characterCode, final byte level, final boolean mirror) {
		this.frameIndices = new int[stepOrder.length];
		this.rosterId = "102";
		this.range = 15;
		this.holdThreshold = 500;
		this.fatigueRate = 1;
		this.fatigueGain = 300;
		this.mood = 9;
		this.throttleMs = 100;
		this.coins = 5;
		this.idleTicks = 0;
		this.pendingAction = -1000;
		this.prevAction = -1000;
		this.queuedAction = -1000;
		this.lastPressed = -1000;
		this.pressedAction = -1000;
		this.cooldown = -1;
		this.momentum = 90;
		this.guardPower = 80;
		this.throwPower = 0;
		this.kickPower = 0;
		this.rushPower = 50;
		this.jabPower = 0;
		this.grabPower = 0;
		this.counterPower = 80;
		this.chargeGain = 0;
		this.reach = 0;
		this.damageMin = 0;
		this.canvas = canvas;
		this.levelIndex = level;
		this.initCharacter(characterCode, facingLeft, mirror);
		this.visible = true;
	}

	/**
	 * Logical position used for range checks and steps; the sprite is moved separately through
	 * setDrawPosition.
	 */
	public final void setPosition(final int posX, final int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public final void setDrawPosition(final int x, final int y) {
		this.battle.sprite.setPosition(x, y);
	}

	/**
	 * Reads the sprite's drawn position, which need not match posX and posY.
	 */
	public final int getCourtLeft() {
		return this.battle.sprite.x;
	}

	public final int getCourtTop() {
		return this.battle.sprite.y;
	}

	/**
	 * Moves the fighter to its start spot, worked out from the static offsets and the current
	 * facing.
	 */
	public final void syncPosition() {
		this.posX = this.computeStartX();
		this.posY = ArenaPlayer.offsetY;
	}

	/**
	 * Width 240 and originWidth 40 give n = (120 - 40) / 2 = 40: offsetX + 40 when not facing
	 * left, offsetX - 80 when facing left.
	 */
	public final int computeStartX() {
		int n = (this.canvas.getWidth() / 2 - this.battle.sprite.originWidth)
				/ 2;
		if (this.facingLeft) {
			n = -(n + this.battle.sprite.originWidth);
		}
		return ArenaPlayer.offsetX + n;
	}

	public final int getX() {
		return this.posX;
	}

	public final int getY() {
		return this.posY;
	}

	public final int[] getPosition() {
		return new int[] { this.posX, this.posY, this.posZ };
	}

	/**
	 * With posX 100 and frame width 50 this is 145 when facing left and 105 otherwise.
	 */
	public final int getFrontEdge() {
		if (this.facingLeft) {
			return this.getPosition()[0] + this.battle.sprite.getFrameWidth()
					* 9 / 10;
		}
		return this.getPosition()[0] + this.battle.sprite.getFrameWidth() / 10;
	}

	/**
	 * The back edge is posX when facing left and the far side of the frame otherwise.
	 */
	public final int getBackEdge() {
		if (this.facingLeft) {
			return this.getPosition()[0];
		}
		return this.getPosition()[0] + this.battle.sprite.getFrameWidth();
	}

	/**
	 * Health, its cap and stamina all start at 150.
	 */
	private void resetVitals() {
		this.stamina = (this.health = (this.maxHealth = 150));
	}

	/**
	 * Endurance 150 gives tier 5, so every energy field starts at 250 + 1250 / 10 = 375; endurance
	 * 300 gives 500.
	 */
	private void initStats() {
		final int n = 250 + 250 * this.getEnduranceTier() / 10;
		this.energy = (this.energyCap = (this.maxEnergy = (this.lastEnergy = n)));
	}

	/**
	 * Only a floor of 0 is applied here; no upper cap.
	 */
	public final void setEnergy(final int energy) {
		this.lastEnergy = this.energy;
		this.energy = Math.max(0, energy);
	}

	/**
	 * The sprite is mirrored exactly when the fighter does not face left.
	 */
	private void updateCourtFacing() {
		if (!this.facingLeft) {
			this.battle.sprite.mirrored = true;
		}
		else {
			this.battle.sprite.mirrored = false;
		}
	}

	/**
	 * Facing also decides the start spot, so the position is recomputed after the flip.
	 */
	public final void setFacing(final boolean facingLeft) {
		this.facingLeft = facingLeft;
		this.updateCourtFacing();
		this.syncPosition();
	}

	/**
	 * A press of 49 at 1000 ms followed by another at 1400 ms has a gap of 400, so 49 becomes
	 * pressedAction and no single press is queued.
	 */
	public final void onKeyPressed(int queuedAction, final long lastPressTime) {
		final long gap = lastPressTime - this.lastPressTime;
		// a second press of the same key within the window counts as a double press
		if (this.lastPressed == queuedAction && gap <= 500L) {
			this.pressedAction = queuedAction;
			queuedAction = -1000;
		}
		// Clearing prevAction makes the next onKeyHeld restart holdTime at 0.
		this.prevAction = -1000;
		this.lastPressTime = lastPressTime;
		this.lastPressed = queuedAction;
		this.queuedAction = queuedAction;
	}

	/**
	 * holdTime adds elapsed only while the same code stays held. A new code restarts it at 0 without
	 * adding elapsed.
	 */
	public final void onKeyHeld(final int pendingAction, final long elapsed) {
		if (this.prevAction == pendingAction) {
			this.holdTime = (int) (this.holdTime + elapsed);
		}
		else {
			this.prevAction = pendingAction;
			this.holdTime = 0;
		}
		this.pendingAction = pendingAction;
	}

	/**
	 * Resets each pending key slot to -1000 and the hold to 0; charge flags and lastPressTime are
	 * left as they are.
	 */
	public final void clearInput() {
		this.prevAction = -1000;
		this.pendingAction = -1000;
		this.holdTime = 0;
		this.queuedAction = -1000;
		this.lastPressed = -1000;
		this.pressedAction = -1000;
	}

	/**
	 * Returns the six base stats in a new array, so changing it does not change the fighter.
	 */
	public final int[] getStats() {
		return new int[] { this.attack, this.endurance, this.speed,
				this.strength, this.agility, this.focus };
	}

	/**
	 * Steps one variant forward with wrap-around, then rebuilds the sprite with the new palettes.
	 */
	public final void nextVariant(final byte part, final boolean mirror) {
		this.frameIndices[part] = (this.frameIndices[part] + 1)
				% GameData.partColours[part].length;
		this.reloadBattle(mirror);
	}

	/**
	 * Adding the length before the modulo keeps the result non-negative: with 4 variants, index 0
	 * goes to (0 - 1 + 4) % 4 = 3.
	 */
	public final void prevVariant(final byte part, final boolean mirror) {
		this.frameIndices[part] = (this.frameIndices[part] - 1
				+ GameData.partColours[part].length)
				% GameData.partColours[part].length;
		this.reloadBattle(mirror);
	}

	public final void reloadBattle(final boolean mirror) {
		// With no prior sprite, {0, 0} becomes the new sprite's position.
		int[] position = new int[2];
		if (this.battle != null && this.battle.sprite != null) {
			position = this.battle.sprite.getPosition();
			this.battle.clear();
			this.battle = null;
		}
		final int[][] palettes = new int[stepOrder.length][];
		final int[][] colours = new int[stepOrder.length][];
		// Slot i holds the palette and colours of part stepOrder[i], while frameIndices stays
		// keyed by part number.
		for (int i = 0; i < stepOrder.length; ++i) {
			palettes[i] = GameData.partPalettes[stepOrder[i]][this.frameIndices[stepOrder[i]]];
			colours[i] = GameData.partColours[stepOrder[i]][this.frameIndices[stepOrder[i]]];
		}
		final AnimatedSprite sprite = new AnimatedSprite(this.rosterId,
				this.moveNames, this.characterName, (byte) 0, (byte) 0, mirror,
				false, stepOrder, palettes, colours, false, mirror);
		// range follows the new sprite's width, replacing any earlier value.
		this.range = sprite.originWidth / 3;
		ActionState.compact(sprite.getLogFlags());
		this.battle = new ActionState(sprite, this);
		// Facing is applied again because the new sprite carries only the mirror flag passed to
		// its constructor.
		this.updateCourtFacing();
		this.battle.sprite.setPosition(position[0], position[1]);
	}

	/**
	 * Order matters: loadRoster must fill endurance before initStats reads it, and stepOrder must
	 * be set before reloadBattle builds the sprite.
	 */
	public final void initCharacter(final byte code, final boolean facingLeft,
			final boolean mirror) {
		// With a durationScale of 40, an unscaled 6 becomes 6 * 40 / 20 = 12 ticks.
		for (int i = 0; i < ArenaPlayer.thresholds.length; ++i) {
			thresholds[i] = (short) (unscaledThresholds[i]
					* AnimatedSprite.durationScale / 20);
		}
		this.facingLeft = facingLeft;
		this.loadRoster(code, facingLeft);
		this.resetVitals();
		this.initStats();
		AnimatedSprite.setLoader((GameCanvas) this.canvas);
		stepOrder = new byte[] { 1, 0, 2, 3, 4, 5 };
		this.reloadBattle(mirror);
	}

	/**
	 * There are three sources. With player set and a code other than -1, -2 or -3, a lookTable row is
	 * picked by code. Any other code except -1 picks an opponentLooks row scaled by
	 * levelScales[levelIndex] percent. -1 picks a random look that takes the stats of statTable
	 * row 0. An unmatched code falls back to row 0.
	 */
	public final void loadRoster(final byte code, final boolean player) {
		// row stays 0 when no table row matches, so unknown codes get the first row's data.
		int row = 0;
		if (player && code != -1 && code != -2 && code != -3) {
			for (int i = 0; i < GameData.lookTable.length; ++i) {
				if (code == GameData.lookTable[i][0]) {
					row = i;
					break;
				}
			}
			this.characterName = GameData.boxerNames[row];
			this.attack = GameData.statTable[row][1];
			this.endurance = GameData.statTable[row][2];
			this.speed = GameData.statTable[row][3];
			this.strength = GameData.statTable[row][4];
			this.agility = GameData.statTable[row][5];
			this.focus = GameData.statTable[row][6];
			this.chargeGain = GameData.statTable[row][7];
			this.reach = GameData.statTable[row][8];
			this.guardPower = GameData.statTable[row][9];
			this.throwPower = GameData.statTable[row][10];
			this.jabPower = GameData.statTable[row][11];
			this.blockPower = GameData.statTable[row][12];
			this.kickPower = GameData.statTable[row][13];
			this.rushPower = GameData.statTable[row][14];
			this.counterPower = GameData.statTable[row][15];
			this.grabPower = GameData.statTable[row][16];
			// Column 19 feeds damageMin and column 18 patience; column 17 is not read.
			this.damageMin = GameData.statTable[row][19];
			this.patience = GameData.statTable[row][18];
			this.recovery = GameData.statTable[row][20];
			this.momentum = GameData.statTable[row][21];
			this.stance = GameData.statTable[row][22];
			// Columns 5 to 10 feed parts 0, 1, 4, 2, 3 and 5, in that order.
			this.frameIndices[0] = GameData.lookTable[row][5];
			this.frameIndices[1] = GameData.lookTable[row][6];
			this.frameIndices[4] = GameData.lookTable[row][7];
			this.frameIndices[2] = GameData.lookTable[row][8];
			this.frameIndices[3] = GameData.lookTable[row][9];
			this.frameIndices[5] = GameData.lookTable[row][10];
			// Column 2 picks the move list and roster id; columns 3 and 4 pick the extra entries
			// from its second and third rows.
			final String[][] moveSet = GameData.moveLists[GameData.lookTable[row][2]];
			this.moveNames = new String[moveSet[0].length + 2];
			for (int j = 0; j < moveSet[0].length; ++j) {
				this.moveNames[j] = moveSet[0][j];
			}
			this.moveNames[moveSet[0].length] = moveSet[1][GameData.lookTable[row][3]];
			this.moveNames[moveSet[0].length + 1] = moveSet[2][GameData.lookTable[row][4]];
			this.rosterId = GameData.rosterIds[GameData.lookTable[row][2]];
		}
		else if (code != -1) {
			int key;
			// -2 and -3 look up the last opponentStats index as their code and take their names from
			// boxerNames[0] and [1].
			if (code == -2 || code == -3) {
				key = GameData.opponentStats.length - 1;
			}
			else {
				key = code;
			}
			int k = 0;
			while (k < GameData.opponentLooks.length) {
				if (key == GameData.opponentLooks[k][0]) {
					row = k;
					break;
				}
				++k;
			}
			if (code == -2 || code == -3) {
				this.characterName = GameData.boxerNames[Math
						.abs(code) - 2];
			}
			else {
				this.characterName = GameData.opponentNames[GameData.opponentLooks[row][0]];
			}
			// Each stat is scaled as a percentage: 120 at a level scale of 150 becomes 120 * 150 /
			// 100 = 180, then is cast to short.
			this.attack = (short) (GameData.opponentStats[row][1]
					* GameData.levelScales[this.levelIndex] / 100);
			this.endurance = (short) (GameData.opponentStats[row][2]
					* GameData.levelScales[this.levelIndex] / 100);
			this.speed = (short) (GameData.opponentStats[row][3]
					* GameData.levelScales[this.levelIndex] / 100);
			this.strength = (short) (GameData.opponentStats[row][4]
					* GameData.levelScales[this.levelIndex] / 100);
			this.agility = (short) (GameData.opponentStats[row][5]
					* GameData.levelScales[this.levelIndex] / 100);
			this.focus = (short) (GameData.opponentStats[row][6]
					* GameData.levelScales[this.levelIndex] / 100);
			this.chargeGain = (short) (GameData.opponentStats[row][7]
					* GameData.levelScales[this.levelIndex] / 100);
			this.reach = (short) (GameData.opponentStats[row][8]
					* GameData.levelScales[this.levelIndex] / 100);
			this.guardPower = (short) (GameData.opponentStats[row][9]
					* GameData.levelScales[this.levelIndex] / 100);
			this.throwPower = (short) (GameData.opponentStats[row][10]
					* GameData.levelScales[this.levelIndex] / 100);
			this.jabPower = (short) (GameData.opponentStats[row][11]
					* GameData.levelScales[this.levelIndex] / 100);
			this.blockPower = (short) (GameData.opponentStats[row][12]
					* GameData.levelScales[this.levelIndex] / 100);
			this.kickPower = (short) (GameData.opponentStats[row][13]
					* GameData.levelScales[this.levelIndex] / 100);
			this.rushPower = (short) (GameData.opponentStats[row][14]
					* GameData.levelScales[this.levelIndex] / 100);
			this.counterPower = (short) (GameData.opponentStats[row][15]
					* GameData.levelScales[this.levelIndex] / 100);
			this.grabPower = (short) (GameData.opponentStats[row][16]
					* GameData.levelScales[this.levelIndex] / 100);
			this.damageMin = (short) (GameData.opponentStats[row][19]
					* GameData.levelScales[this.levelIndex] / 100);
			this.patience = (short) (GameData.opponentStats[row][18]
					* GameData.levelScales[this.levelIndex] / 100);
			this.recovery = (short) (GameData.opponentStats[row][20]
					* GameData.levelScales[this.levelIndex] / 100);
			this.momentum = (short) (GameData.opponentStats[row][21]
					* GameData.levelScales[this.levelIndex] / 100);
			this.stance = (short) (GameData.opponentStats[row][22]
					* GameData.levelScales[this.levelIndex] / 100);
			this.frameIndices[0] = GameData.opponentLooks[row][5];
			this.frameIndices[1] = GameData.opponentLooks[row][6];
			this.frameIndices[4] = GameData.opponentLooks[row][7];
			this.frameIndices[2] = GameData.opponentLooks[row][8];
			this.frameIndices[3] = GameData.opponentLooks[row][9];
			this.frameIndices[5] = GameData.opponentLooks[row][10];
			final String[][] moveSet = GameData.moveLists[GameData.opponentLooks[row][2]];
			this.moveNames = new String[moveSet[0].length + 2];
			for (int l = 0; l < moveSet[0].length; ++l) {
				this.moveNames[l] = moveSet[0][l];
			}
			this.moveNames[moveSet[0].length] = moveSet[1][GameData.opponentLooks[row][3]];
			this.moveNames[moveSet[0].length + 1] = moveSet[2][GameData.opponentLooks[row][4]];
			this.rosterId = GameData.rosterIds[GameData.opponentLooks[row][2]];
		}
		else {
			// random opponent: looks drawn from the label list, stats from the first stat row
			final int random = GameCanvas
					.random(GameData.opponentNames.length);
			for (int k = 0; k < GameData.opponentLooks.length; ++k) {
				if (random == GameData.opponentLooks[k][0]) {
					row = k;
					break;
				}
			}
			// The roll is stored in GameData.lastRoll even when no looks row matched it.
			GameData.lastRoll = (byte) random;
			this.characterName = GameData.opponentNames[GameData.opponentLooks[row][0]];
			this.attack = GameData.statTable[0][1];
			this.endurance = GameData.statTable[0][2];
			this.speed = GameData.statTable[0][3];
			this.strength = GameData.statTable[0][4];
			this.agility = GameData.statTable[0][5];
			this.focus = GameData.statTable[0][6];
			this.chargeGain = GameData.statTable[0][7];
			this.reach = GameData.statTable[0][8];
			this.guardPower = GameData.statTable[0][9];
			this.throwPower = GameData.statTable[0][10];
			this.jabPower = GameData.statTable[0][11];
			this.blockPower = GameData.statTable[0][12];
			this.kickPower = GameData.statTable[0][13];
			this.rushPower = GameData.statTable[0][14];
			this.counterPower = GameData.statTable[0][15];
			this.grabPower = GameData.statTable[0][16];
			this.damageMin = GameData.statTable[0][19];
			this.patience = GameData.statTable[0][18];
			this.recovery = GameData.statTable[0][20];
			this.momentum = GameData.statTable[0][21];
			this.stance = GameData.statTable[0][22];
			this.frameIndices[0] = GameData.opponentLooks[row][5];
			this.frameIndices[1] = GameData.opponentLooks[row][6];
			this.frameIndices[4] = GameData.opponentLooks[row][7];
			this.frameIndices[2] = GameData.opponentLooks[row][8];
			this.frameIndices[3] = GameData.opponentLooks[row][9];
			this.frameIndices[5] = GameData.opponentLooks[row][10];
			final String[][] moveSet = GameData.moveLists[GameData.opponentLooks[row][2]];
			this.moveNames = new String[moveSet[0].length + 2];
			for (int j = 0; j < moveSet[0].length; ++j) {
				this.moveNames[j] = moveSet[0][j];
			}
			this.moveNames[moveSet[0].length] = moveSet[1][GameData.opponentLooks[row][3]];
			this.moveNames[moveSet[0].length + 1] = moveSet[2][GameData.opponentLooks[row][4]];
			this.rosterId = GameData.rosterIds[GameData.opponentLooks[row][2]];
		}
	}

	/**
	 * True while this fighter is in a group-six state and the opponent is in a major state whose
	 * current frame has an available index; tick then skips its decision.
	 */
	public final boolean canStrike() {
		return this.battle.isGroupSix() && this.opponent.isValidState()
				&& this.opponent.battle.availableIndices[this.opponent.battle.position] != -1;
	}

	/**
	 * The per-frame updates run first, so the AI decides with this frame's position, energy and
	 * charge already applied.
	 */
	public final void tick() {
		this.updateStance();
		this.updateCooldown();
		this.resolveAction();
		this.updateGuard();
		this.regenerate();
		this.updateBonusTimer();
		this.updateCharge();
		this.resolvePendingSpecial();
		this.updateMood();
		// A decision window opens only when more than thresholds[recovery tier] ticks have passed
		// since the last one.
		if (this.tick - this.lastTick > ArenaPlayer.thresholds[this.getRecoveryRate()]) {
			this.idleTicks = Math.max(0, --this.idleTicks);
			// Returning here also skips the tick increment and the lastTick update, so the window
			// stays open on the next call.
			if (this.canStrike()) {
				return;
			}
			this.lastTick = this.tick;
			this.refreshThrottle();
			final int chooseAttack = this.chooseAttack();
			final int chooseDefense = this.chooseDefense();
			final int chooseMove = this.chooseMove();
			// Weights pair with candidates by index: momentum tier weights the defense pick, move
			// count the move pick, attack count the attack pick.
			final int[] candidates = { chooseDefense, chooseMove, chooseAttack };
			final int[] weights = { this.getMomentumTier(),
					this.getMoveCount(), this.getAttackCount() };
			final int[] shuffleIndices = this.shuffleIndices(weights);
			// Candidates are tried in random order; each passes when random(10) falls below its
			// weight, so a weight of 10 or more always passes and 0 or less never does.
			for (int n = 0; n < weights.length; ++n) {
				if (GameCanvas.random(10) < weights[shuffleIndices[n]]
						&& candidates[shuffleIndices[n]] != 30000
						&& this.battle.resolveAction(
								candidates[shuffleIndices[n]], 0) == 3) {
					this.rollAction();
					break;
				}
				// Only when the last candidate in the order also fails does the fighter fall back
				// to state 30000.
				if (n == candidates.length - 1) {
					this.battle.resolveAction(30000, 0);
				}
			}
		}
		// Movement states end at state 30000 once contact or the ropes are reached.
		if (this.canAttack(true)) {
			this.battle.resolveAction(30000, 0);
		}
		++this.tick;
	}

	/**
	 * Runs after a candidate is accepted: a charged 41000 arms the special; a charged major code
	 * may start a hold-charge, but only when the opponent is not in a major state, energy is above
	 * the critical level and the counter roll passes.
	 */
	private void rollAction() {
		if (this.battle.charged) {
			if (this.battle.stateCode == 41000) {
				this.specialReady = true;
				this.battle.chargeCost();
			}
			else if (this.battle.isMajorCode()) {
				this.charging = false;
				if (!this.opponent.isValidState()
						&& this.energy > this.getCriticalThreshold()
						&& GameCanvas.random(10) < this
								.getCounterChance()) {
					if (this.battle.stateCode == 2021
							|| this.battle.stateCode == 2022) {
						if (GameCanvas.random(10) < this
								.getCounterDelay()) {
							this.charging = true;
						}
					}
					else if (GameCanvas.random(10) < this
							.getBlockChance()) {
						this.charging = true;
					}
				}
				else {
					this.charging = false;
				}
			}
		}
		// busy is set on every path, so resolvePendingSpecial handles the action on the next tick.
		this.busy = true;
	}

	public final void updateCharge() {
		if (this.battle.stateCode == 41000) {
			// regenerate pulls chargeMeter one step toward targetWait each tick, so with
			// targetWait 0 the meter gains getChargeGain() minus 1 per tick.
			this.chargeMeter += this.getChargeGain();
		}
		// A full meter fires the follow-up state picked by the counter delay tier and resets every
		// special field.
		if (this.chargeMeter >= 150) {
			this.battle.setState(ActionState.subCodes[this
					.getCounterDelay()], 0);
			this.battle.releaseCharge(false);
			this.chargeMeter = 0;
			this.targetWait = 0;
			this.specialReady = false;
		}
		// Host.getTickDelta() is added, so chargeLevel counts milliseconds, not calls.
		if (this.charging) {
			this.chargeLevel += Host.getTickDelta();
			this.chargeLevel = Math.min(this.chargeLevel, 1500);
		}
		// At full charge, a 2021 or 2022 state turns into 4121 when checkState allows it; any
		// other state keeps the charge as its rate.
		if (this.chargeLevel >= 1500) {
			if (this.battle.stateCode == 2021
					|| this.battle.stateCode == 2022) {
				if (this.battle.checkState(4121) != 0) {
					this.battle.setState(4121, 0);
				}
			}
			else {
				this.battle.setRate(this.chargeLevel);
			}
			this.battle.release();
			this.charging = false;
			this.busy = false;
			this.chargeLevel = 0;
		}
	}

	/**
	 * Both moods are set only when the animation stands at its final position; when both
	 * conditions hold, the 41000 mood wins because it is written last.
	 */
	private void updateMood() {
		if (this.chargeLevel >= 500
				&& this.battle.position == this.battle.finalPosition) {
			this.mood = 80;
		}
		if (this.battle.stateCode == 41000
				&& this.battle.position == this.battle.finalPosition) {
			this.mood = 70;
		}
	}

	/**
	 * Builds a random permutation of 0..n-1 by redrawing until an untaken index turns up; the loop
	 * ends once every index is taken.
	 */
	private int[] shuffleIndices(final int[] weights) {
		final int[] order = new int[weights.length];
		final boolean[] taken = new boolean[weights.length];
		for (int i = 0; i < taken.length; ++i) {
			taken[i] = false;
		}
		int n = 0;
		while (n < weights.length) {
			final int index = GameCanvas.random(weights.length);
			if (!taken[index]) {
				order[n] = index;
				++n;
				taken[index] = true;
			}
		}
		return order;
	}

	public final void resetMood() {
		this.mood = 9;
	}

	/**
	 * Per-frame update for a key-driven fighter: the same bookkeeping as tick without stance,
	 * charge meter or AI choice, then the recorded keys are applied.
	 */
	public final void updateIdle() {
		this.updateCooldown();
		this.resolveAction();
		this.updateGuard();
		this.regenerate();
		this.refreshThrottle();
		this.updateBonusTimer();
		this.updateMood();
		this.processInput();
	}

	/**
	 * Minimal update that keeps regeneration, the hit-counter reset and input handling running.
	 */
	public final void updateRecovery() {
		this.regenerate();
		this.refreshThrottle();
		this.processInput();
	}

	/**
	 * States 20000, 21000 and 33 step with moveByStep(true) until the ropes; 10000, 11000 and
	 * bonus states step with moveByStep(false) until contact.
	 */
	public final void updateGuard() {
		if (this.battle.stateCode != 20000
				&& this.battle.stateCode != 21000
				&& this.battle.stateCode != 33) {
			if (this.battle.stateCode == 10000
					|| this.battle.stateCode == 11000 || this.isBonusState()) {
				if (!this.canAttack(false)) {
					this.moveByStep(false);
				}
			}
		}
		else if (!this.canAttack(true)) {
			this.moveByStep(true);
		}
	}

	/**
	 * A pending bonus waits for state 30000, plays 8101, holds 8100 for 2000 ms of tick delta,
	 * then moves to 8102.
	 */
	public final void updateBonusTimer() {
		if (this.pendingBonus
				&& this.battle.stateCode == 30000) {
			this.battle.setState(8101, 0);
			this.bonusTimer = 0;
			this.pendingBonus = false;
		}
		if (this.battle.stateCode == 8101
				&& this.battle.isAtFinalPosition()) {
			this.battle.setState(8100, 0);
		}
		if (this.battle.stateCode == 8100) {
			this.bonusTimer += Host.getTickDelta();
		}
		if (this.bonusTimer >= 2000) {
			this.battle.setState(8102, 0);
			this.bonusTimer = 0;
		}
	}

	/**
	 * The first qualifying call only sets holding; later calls add tick delta, so at 500 ms both
	 * fighters' coins reset to 5 and it returns true. Any other input clears the hold.
	 */
	public final boolean tryHold() {
		if (Host.getInputHandler().isTouching(this.facingLeft, false)
				&& this.pendingAction == -4) {
			if (this.holding) {
				this.holdCounter += Host.getTickDelta();
			}
			else {
				this.holding = true;
			}
			if (this.holdCounter >= this.holdThreshold) {
				this.opponent.coins = (this.coins = 5);
				this.holdCounter = 0;
				return true;
			}
		}
		else {
			this.holding = false;
			this.holdCounter = 0;
		}
		return false;
	}

	/**
	 * Needs contact, a focus roll below getFocusScore() and a second roll at or above current
	 * energy, so lower energy makes the second roll easier to pass.
	 */
	public final boolean tryCounter() {
		final int random = GameCanvas.random(10);
		if (Host.getInputHandler().isTouching(this.facingLeft, false)
				&& random < this.getFocusScore()
				&& GameCanvas.random(this.getEnergyThreshold()) >= this.energy) {
			this.opponent.coins = (this.coins = 5);
			this.holdCounter = (this.opponent.holdCounter = 0);
			return true;
		}
		return false;
	}

	/**
	 * A single or double press of -5 each adds one coin and clears both slots.
	 */
	public final void countQueuedPress() {
		if (this.queuedAction == -5 || this.pressedAction == -5) {
			++this.coins;
			this.queuedAction = -1000;
			this.pressedAction = -1000;
		}
	}

	/**
	 * Attack 300 gives a coin chance of 5, so a roll of 0 to 5 adds a coin.
	 */
	public final void addCoinChance() {
		if (GameCanvas.random(10) <= this.getCoinChance()) {
			++this.coins;
		}
	}

	/**
	 * A hit is checked only in a major state, on a frame with an available index and while
	 * InputHandler reports reach; markUsed then marks the frame.
	 */
	public final void resolveAction() {
		if (this.isValidState()
				&& this.battle.availableIndices[this.battle.position] != -1
				&& Host.getInputHandler().isInReach(
						this.facingLeft)) {
			final int difficulty = this.battle.getDifficulty();
			boolean dodged = false;
			this.battle.markUsed();
			if (this.opponent.isSpecialState()) {
				final int opponentDifficulty = this.opponent.battle
						.getDifficulty();
				// Phase 0 blocks give a cooldown of 2 and later phases 6; otherwise both branches
				// do the same.
				if (this.opponent.battle.getPhase() == 0) {
					if (difficulty == opponentDifficulty) {
						this.battle.blocked = true;
						this.cooldown = 2;
						this.mood = 53;
						// Cost 60, dodgeRatio 40 and 2 available frames drain 60 * 40 / 100 / 2 =
						// 12 energy.
						this.opponent
								.setEnergy(this.opponent.energy
										- this.battle.getCost() * this.dodgeRatio
										/ 100
										/ this.battle.countAvailable());
						// Zeroing lastTick lets the opponent's next tick open a decision window as
						// soon as its counter exceeds the threshold.
						this.opponent.lastTick = 0;
						// Stance 2 favours moving over attacking and locks in for 5 decision
						// windows.
						this.opponent.applyStance(2, 5);
						this.opponent.mood = 69;
						dodged = true;
					}
					if (!dodged) {
						this.awardPoints(difficulty);
						this.performAttack(this, this.opponent, difficulty);
					}
				}
				else {
					if (difficulty == opponentDifficulty) {
						this.battle.blocked = true;
						this.cooldown = 6;
						this.mood = 53;
						this.opponent.lastTick = 0;
						this.opponent.applyStance(2, 5);
						this.opponent.mood = 69;
						this.opponent
								.setEnergy(this.opponent.energy
										- this.battle.getCost() * this.dodgeRatio
										/ 100
										/ this.battle.countAvailable());
						dodged = true;
					}
					if (!dodged) {
						this.awardPoints(difficulty);
						this.performAttack(this, this.opponent, difficulty);
					}
				}
			}
			else {
				this.awardPoints(difficulty);
				this.performAttack(this, this.opponent, difficulty);
			}
		}
	}

	/**
	 * Difficulty 10 adds 2; otherwise 3 while energy is above the energy threshold, else 1; a
	 * bonus state adds 1 more.
	 */
	private void awardPoints(final int difficulty) {
		if (difficulty == 10) {
			this.bonusPoints += this.damageBonuses[0];
		}
		else if (this.energy > this.getEnergyThreshold()) {
			this.bonusPoints += this.damageBonuses[1];
		}
		else {
			++this.bonusPoints;
		}
		if (this.isBonusState()) {
			++this.bonusPoints;
		}
	}

	/**
	 * Runs in stages: double presses, starting and releasing a held charge, single presses, then
	 * the held code, with each stage clearing the slot it used.
	 */
	public final void processInput() {
		// Double presses map -4 to 11000, -3 to 21000, -1 to 6021 and -2 to 6011; other codes are
		// only released.
		if (this.pressedAction != -1000) {
			if (this.pressedAction == -4) {
				this.battle.resolveAction(11000, 0);
			}
			else if (this.pressedAction == -3) {
				this.battle.resolveAction(21000, 0);
			}
			else if (this.pressedAction == -1) {
				this.battle.resolveAction(6021, 0);
			}
			else if (this.pressedAction == -2) {
				this.battle.resolveAction(6011, 0);
			}
			this.battle.release();
			this.pressedAction = -1000;
		}
		// Holding one of these codes for 500 ms starts a charge seeded with the time already held.
		if (this.holdTime >= 500
				&& (this.pendingAction == 49
						|| this.pendingAction == 51
						|| this.pendingAction == 55
						|| this.pendingAction == 57
						|| this.pendingAction == 48 || this.pendingAction == -5)) {
			this.charging = true;
			this.chargeLevel = this.holdTime;
		}
		// A charge is released by a fresh press once it reaches 500, or by a continued hold once
		// it reaches 1500.
		if ((this.chargeLevel >= 500 && this.queuedAction != -1000)
				|| (this.chargeLevel >= 1500 && this.pendingAction != -1000)) {
			boolean released = false;
			// A -5 press or hold at full charge tries the 4121 state; the numeric codes instead
			// release with the hold time as rate.
			if (((this.queuedAction == -5 && (this.pendingAction == this.queuedAction || this.pendingAction == -1000)) || this.pendingAction == -5)
					&& this.chargeLevel >= 1500) {
				if (this.battle.checkState(4121) != 0) {
					this.battle.setState(4121, 0);
					this.battle.release();
				}
				else {
					this.battle.release();
				}
				released = true;
				this.charging = false;
				this.chargeLevel = 0;
			}
			else if (this.queuedAction == 49 || this.queuedAction == 51
					|| this.queuedAction == 55
					|| this.queuedAction == 57
					|| this.queuedAction == 48 || this.pendingAction == 49
					|| this.pendingAction == 51
					|| this.pendingAction == 55
					|| this.pendingAction == 57
					|| this.pendingAction == 48) {
				this.battle.setRate(this.holdTime);
				this.battle.release();
				released = true;
				this.charging = false;
				this.chargeLevel = 0;
			}
			// Only a release clears the slots; a charge that cannot be released keeps them for the
			// next frame.
			if (released) {
				this.queuedAction = -1000;
				this.pendingAction = -1000;
				this.holdTime = 0;
			}
		}
		if (this.queuedAction != -1000) {
			if (this.queuedAction == -5) {
				if (GameCanvas.random(2) == 0) {
					this.battle.resolveAction(2021, 0);
				}
				else {
					this.battle.resolveAction(2022, 0);
				}
			}
			else if (this.queuedAction == 48) {
				this.battle.resolveAction(2020, 0);
			}
			else if (this.queuedAction == 49) {
				this.battle.resolveAction(2025, 0);
			}
			else if (this.queuedAction == 51) {
				this.battle.resolveAction(2026, 0);
			}
			else if (this.queuedAction == 55) {
				this.battle.resolveAction(2013, 0);
			}
			else if (this.queuedAction == 57) {
				this.battle.resolveAction(2014, 0);
			}
			else if (this.queuedAction == -3 || this.queuedAction == -1
					|| this.queuedAction == -2) {
				if (!this.battle.isGroupSix()) {
					this.battle.resolveAction(30000, 0);
				}
			}
			else if (this.queuedAction == -4) {
				this.battle.resolveAction(30000, 0);
			}
			else if (this.queuedAction == 35) {
				// Code 35 returns to state 30000 unless in a bonus state, and holds the charge
				// meter where it is when a special was armed.
				if (!this.isBonusState()) {
					this.battle.setState(30000, 0);
				}
				if (this.specialReady) {
					this.targetWait = this.chargeMeter;
				}
				this.specialReady = false;
			}
			// Code 42 is checked apart from the chain above, so it runs after that chain; it
			// raises the opponent's fatigue by 300, capped at 2000.
			if (this.queuedAction == 42) {
				this.battle.resolveAction(61000, 0);
				this.opponent.fatigue += this.fatigueGain;
				this.opponent.fatigue = Math.min(this.opponent.fatigue, 2000);
			}
			// Any handled press cancels a running charge and releases the resolved action.
			this.charging = false;
			this.chargeLevel = 0;
			this.battle.release();
			this.queuedAction = -1000;
		}
		// result starts at 3, so codes that resolve nothing keep holdTime. A result of 0, or an
		// animation still short of its final frame, restarts the hold.
		if (this.pendingAction != -1000) {
			byte result = 3;
			if (this.pendingAction == -5) {
				if (GameCanvas.random(2) == 0) {
					result = this.battle.resolveAction(2021, 0);
				}
				else {
					result = this.battle.resolveAction(2022, 0);
				}
			}
			else if (this.pendingAction == 48) {
				result = this.battle.resolveAction(2020, 0);
			}
			else if (this.pendingAction == 49) {
				result = this.battle.resolveAction(2025, 0);
			}
			else if (this.pendingAction == 51) {
				result = this.battle.resolveAction(2026, 0);
			}
			else if (this.pendingAction == 55) {
				result = this.battle.resolveAction(2013, 0);
			}
			else if (this.pendingAction == 57) {
				result = this.battle.resolveAction(2014, 0);
			}
			else if (this.pendingAction == -3) {
				if (this.battle.stateCode != 20000) {
					result = this.battle.resolveAction(20000, 0);
				}
			}
			else if (this.pendingAction == -4) {
				if (this.battle.stateCode != 10000) {
					result = this.battle.resolveAction(10000, 0);
				}
			}
			else if (this.pendingAction == -1) {
				if (!this.battle.isGroupSix()) {
					result = this.battle.resolveAction(6020, 0);
				}
			}
			else if (this.pendingAction == -2) {
				if (!this.battle.isGroupSix()) {
					result = this.battle.resolveAction(6010, 0);
				}
			}
			else if (this.pendingAction == 35) {
				// Holding 35 enters 41000 once checkState returns 3; later frames fill the meter,
				// and at 150 the follow-up fires as in updateCharge.
				if (this.battle.stateCode != 41000) {
					if (this.battle.checkState(41000) == 3) {
						this.battle.resolveAction(41000, 0);
						this.specialReady = true;
						this.battle.chargeCost();
					}
				}
				else {
					this.chargeMeter += this.getChargeGain();
				}
				if (this.chargeMeter >= 150) {
					this.battle.setState(ActionState.subCodes[this
							.getCounterDelay()], 0);
					this.battle.releaseCharge(false);
					this.chargeMeter = 0;
					this.targetWait = 0;
					this.specialReady = false;
				}
			}
			if (result == 0
					|| (this.battle.isTimed() && this.battle.position != this.battle.finalPosition)) {
				this.holdTime = 0;
			}
			this.pendingAction = -1000;
		}
	}

	/**
	 * Stance 30 gives tier 2, whose row has 0 percent, so stance 0 applies. Tier 0 with maxHealth
	 * 150 switches to stance 4 below 30 * 150 / 100 = 45 health.
	 */
	public final void updateStance() {
		if (this.health < this.actionTable[this.getStanceTier()][0]
				* this.maxHealth / 100) {
			this.applyStance(this.actionTable[this.getStanceTier()][1], 0);
		}
		else {
			this.applyStance(0, 0);
		}
	}

	/**
	 * Cooldown 2 runs 2 to 1, 1 to 0, then clears blocked and drops to -1, so the block lasts
	 * three calls.
	 */
	public final void updateCooldown() {
		if (this.cooldown > 0) {
			--this.cooldown;
		}
		else if (this.cooldown == 0) {
			this.battle.blocked = false;
			--this.cooldown;
		}
	}

	/**
	 * Apart from zero health, a fighter low on energy or health whose mood is 21 drops when
	 * random(100) is 5 or less.
	 */
	public final boolean isKnockedOut() {
		return this.health <= 0
				|| (!(this.energy > this.getEnergyThreshold()
						&& this.health > this.getHealthThreshold()) && this.mood == 21 && GameCanvas
						.random(100) <= 5);
	}

	/**
	 * Damage is the average of the attacker's base damage and that same damage scaled by
	 * lastEnergy/energyCap. Base 20 at full energy deals 20; at half energy it deals (20 + 10) / 2
	 * = 15. The hit state is difficulty plus minorCodes[0]. hitsGiven is counted on the defender and
	 * hitsTaken on the attacker, and both feed chooseDefense.
	 */
	public final void performAttack(final ArenaPlayer attacker, final ArenaPlayer defender, final int difficulty) {
		defender.health -= (attacker.battle.getScaledBase() + attacker.battle
				.getScaledBase() * attacker.lastEnergy / attacker.energyCap) / 2;
		defender.battle.setState(difficulty + ActionState.minorCodes[0], 0);
		defender.hitsGiven++;
		attacker.hitsTaken++;
		// The defender is pushed two steps unless InputHandler reports it at the ropes.
		if (!Host.getInputHandler().isAtRopes(
				defender.facingLeft, true)) {
			defender.moveByStep(true);
			defender.moveByStep(true);
		}
		attacker.mood = 32;
		if (difficulty == 10) {
			defender.battle.ready = true;
			defender.mood = 19;
		}
		else if (difficulty == 20) {
			defender.battle.locked = true;
			defender.mood = 11;
		}
		// A timed attack adds 4 points, can arm the defender's bonus when random(10) is 0, and
		// overrides the defender's mood.
		if (attacker.battle.isTimed()) {
			if (GameCanvas.random(10) < 1) {
				defender.pendingBonus = true;
			}
			if (difficulty == 10) {
				defender.mood = 29;
			}
			else if (difficulty == 20) {
				defender.mood = 21;
			}
			attacker.bonusPoints += this.damageBonuses[2];
			attacker.mood = 42;
		}
		// A hit drains an armed special meter to half through targetWait.
		if (defender.specialReady) {
			defender.targetWait = defender.chargeMeter / 2;
		}
		attacker.battle.markUsed();
		defender.specialReady = false;
		// Cost 60, guardRatio 80 and 2 available frames drain 60 * 80 / 100 / 2 = 24 energy.
		defender.setEnergy(defender.energy - attacker.battle.getCost()
				* this.guardRatio / 100
				/ attacker.battle.countAvailable());
	}

	/**
	 * The state is rounded down to hundreds: 2021 becomes 2000 and is matched against majorCodes.
	 */
	public final boolean isValidState() {
		final int n = this.battle.stateCode / 100 * 100;
		for (int i = 0; i < ActionState.majorCodes.length; ++i) {
			if (n == ActionState.majorCodes[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any code from 4000 to 4999 except 4121 counts.
	 */
	public final boolean isBonusState() {
		return this.battle.stateCode / 1000 * 1000 == 4000
				&& this.battle.stateCode != 4121;
	}

	/**
	 * Only codes 6000 to 6099 match, such as 6010, 6020 and 6021.
	 */
	public final boolean isSpecialState() {
		return this.battle.stateCode / 100 * 100 == 6000;
	}

	private int chooseAttack() {
		final int[] pool = new int[100];
		int count = 0;
		final int counterChance = this.getCounterChance();
		final int attackCount = this.getAttackCount();
		final int stepBack = 20000;
		final int stepForward = 10000;
		final int specialBase = 6000;
		final int difficulty = this.opponent.battle.getDifficulty();
		final int phase = this.opponent.battle.getPhase();
		// Swaps the two difficulties: 10 gives (1 % 2 + 1) * 10 = 20, and 20 gives (2 % 2 + 1) *
		// 10 = 10.
		final int otherDifficulty = (difficulty / 10 % 2 + 1) * 10;
		final int dashBack = 21000;
		// Against an opponent in 2021 or 2022, passing both the counter roll and a roll below 7
		// returns 6020 at once.
		if ((this.opponent.battle.stateCode != 2021
				&& this.opponent.battle.stateCode != 2022)
				|| GameCanvas.random(10) >= this.getCounterChance()
				|| GameCanvas.random(10) >= 7) {
			// This is counterChance * attackCount / 10 rounded up: 6 and 5 give 3, while 7 and 5
			// give 35 / 10 + 1 = 4.
			final int rangedSlots = counterChance * attackCount / 10
					+ Math.min(1, counterChance * attackCount % 10);
			for (int i = 0; i < rangedSlots; ++i) {
				// The in-range slots add a special matched to the opponent's difficulty and phase,
				// or a random pick of special, 21000 or 20000.
				if (this.opponent.isValidState() && this.isInRange()) {
					if (GameCanvas.random(10) <= this
							.getSpecialChance()) {
						pool[count] = specialBase + difficulty + phase;
						++count;
					}
					else {
						final int random = GameCanvas.random(3);
						if (random == 0) {
							pool[count] = specialBase + difficulty;
							++count;
						}
						else if (random == 1) {
							pool[count] = dashBack;
							++count;
						}
						else {
							pool[count] = stepBack;
							++count;
						}
					}
				}
			}
			// Remaining slots, filled only while the opponent is in a major state, pick a special
			// at the other difficulty, 21000 or 10000.
			for (int j = rangedSlots; j < attackCount; ++j) {
				if (this.opponent.isValidState()) {
					final int random2 = GameCanvas.random(3);
					if (random2 == 0) {
						pool[count] = specialBase + otherDifficulty;
						++count;
					}
					else if (random2 == 1) {
						pool[count] = dashBack;
						++count;
					}
					else {
						pool[count] = stepForward;
						++count;
					}
				}
			}
			// The 60000 grab is offered only when the pool holds more entries than rangedSlots.
			if (GameCanvas.random(10) < this.getGrabChance()
					&& count > rangedSlots) {
				pool[count] = 60000;
				++count;
			}
			// 30000 is always added last, so the pool is never empty and the draw covers count + 1
			// entries.
			pool[count] = 30000;
			return pool[GameCanvas.random(++count)];
		}
		return 6020;
	}

	/**
	 * Builds a pool of votes: each counted hit, low energy, low health, being in range, a coin
	 * flip and an opponent in a major state add 20000 votes, the rest add 10000.
	 */
	private int chooseDefense() {
		final int[] pool = new int[100];
		int count = 0;
		for (int i = 0; i < this.hitsGiven; ++i) {
			pool[count] = 20000;
			++count;
		}
		for (int j = 0; j < this.hitsTaken; ++j) {
			pool[count] = 20000;
			++count;
		}
		if (this.energy > this.getEnergyThreshold() && !this.isInRange()) {
			pool[count] = 10000;
			++count;
		}
		else {
			pool[count] = 20000;
			++count;
		}
		if (this.health > this.getHealthThreshold() && !this.isInRange()) {
			pool[count] = 10000;
			++count;
		}
		else {
			pool[count] = 20000;
			++count;
		}
		if (!this.isInRange()) {
			pool[count] = 10000;
			++count;
		}
		final int random = GameCanvas.random(2);
		if (random == 0) {
			pool[count] = 10000;
			++count;
		}
		else if (random == 1) {
			pool[count] = 20000;
			++count;
		}
		if (this.opponent.isValidState()) {
			pool[count] = 20000;
			++count;
		}
		// An opponent in state 8200 always gets 20000, whatever the pool holds.
		if (this.opponent.battle.stateCode == 8200) {
			return 20000;
		}
		pool[count] = 30000;
		return pool[GameCanvas.random(++count)];
	}

	private int chooseMove() {
		final int[] pool = new int[100];
		int count = 0;
		final int counterChance = this.getCounterChance();
		final int moveCount = this.getMoveCount();
		final int difficulty = this.opponent.battle.getDifficulty();
		final int otherDifficulty = (difficulty / 10 % 2 + 1) * 10;
		// The counter share of the move count adds entries only while this fighter is outside a
		// major state: 20000 when energy is low, 10000 when out of range, else a code from
		// codeGroups.
		for (int i = 0; i < counterChance * moveCount / 10; ++i) {
			if (!this.isValidState()) {
				if (this.energy < this.getEnergyThreshold()) {
					pool[count] = 20000;
					++count;
				}
				else if (this.opponent.isSpecialState()
						&& this.isInRange()) {
					GameCanvas.random(10);
					if (GameCanvas.random(10) < this.getJabChance()) {
						// The codeGroups row is difficulty / 10 - 1, so difficulty 10 uses row 0
						// and 20 uses row 1.
						pool[count] = ActionState.codeGroups[0][otherDifficulty / 10 - 1][GameCanvas
								.random(ActionState.codeGroups[0][otherDifficulty / 10 - 1].length)];
						++count;
					}
					else if (GameCanvas.random(10) < this
							.getDefendChance()) {
						pool[count] = ActionState.codeGroups[1][otherDifficulty / 10 - 1][GameCanvas
								.random(ActionState.codeGroups[1][otherDifficulty / 10 - 1].length)];
						++count;
					}
				}
				else if (!this.opponent.isSpecialState()
						&& this.isInRange()) {
					GameCanvas.random(10);
					if (GameCanvas.random(10) < this.getJabChance()) {
						final int random = GameCanvas
								.random(ActionState.codeGroups[0].length);
						pool[count] = ActionState.codeGroups[0][random][GameCanvas
								.random(ActionState.codeGroups[0][random].length)];
						++count;
					}
					else if (GameCanvas.random(10) < this
							.getDefendChance()) {
						final int random2 = GameCanvas
								.random(ActionState.codeGroups[1].length);
						pool[count] = ActionState.codeGroups[1][random2][GameCanvas
								.random(ActionState.codeGroups[1][random2].length)];
						++count;
					}
				}
				else {
					pool[count] = 10000;
					++count;
				}
			}
		}
		// The rest of the move count answers an opponent special with a code from the row matching
		// its own difficulty.
		for (int j = counterChance * moveCount / 10; j < moveCount; ++j) {
			if (this.opponent.isSpecialState()) {
				if (GameCanvas.random(10) < this.getJabChance()) {
					pool[count] = ActionState.codeGroups[0][difficulty / 10 - 1][GameCanvas
							.random(ActionState.codeGroups[0][difficulty / 10 - 1].length)];
					++count;
				}
				else if (GameCanvas.random(10) < this
						.getDefendChance()) {
					pool[count] = ActionState.codeGroups[1][difficulty / 10 - 1][GameCanvas
							.random(ActionState.codeGroups[1][difficulty / 10 - 1].length)];
					++count;
				}
			}
		}
		if (this.isInRange()
				&& this.energy > this.getCriticalThreshold()) {
			// The meter buys extra kick rolls: chargeMeter 90 gives 90 / 30 + 1 = 4 chances to add
			// 41000.
			for (int k = 0; k <= this.chargeMeter / 30; ++k) {
				if (GameCanvas.random(10) < this.getKickChance()) {
					pool[count] = 41000;
					++count;
				}
			}
		}
		pool[count] = 30000;
		return pool[GameCanvas.random(++count)];
	}

	/**
	 * Handles the action rollAction committed to: an armed special turns into 21000 when in range
	 * and the counter roll passes, while a plain action is released at once.
	 */
	public final void resolvePendingSpecial() {
		if (this.busy) {
			if (this.specialReady) {
				if (this.isInRange()
						&& this.opponent.isValidState()
						&& GameCanvas.random(10) < this.getCounterChance()) {
					this.battle.release();
					this.battle.setState(21000, 0);
					this.targetWait = this.chargeMeter;
					this.specialReady = false;
				}
			}
			else if (this.charging) {
				if (this.chargeLevel > 1500 && this.isInRange()
						&& this.opponent.isValidState()
						&& GameCanvas.random(10) < this.getCounterChance()) {
					this.battle.setRate(this.chargeLevel);
					this.battle.release();
					this.charging = false;
					this.busy = false;
					this.chargeLevel = 0;
				}
			}
			else {
				this.battle.release();
				this.busy = false;
				this.chargeLevel = 0;
			}
		}
	}

	/**
	 * Facing left with posX 100, frame width 40 and range 15, the opponent is in range when its
	 * posX is at most 155; the other side uses the opponent's far edge.
	 */
	public final boolean isInRange() {
		return (this.facingLeft || this.opponent.posX
				+ this.opponent.battle.sprite.getFrameWidth() >= this.posX
				- (this.battle.sprite.getFrameWidth() - this.battle.sprite.originWidth)
				- this.range)
				&& (!this.facingLeft || this.opponent.posX <= this.posX
						+ this.battle.sprite.getFrameWidth() + this.range);
	}

	public final void resetScore() {
		this.bonusPoints = 0;
	}

	public final void moveByStep(final boolean backward) {
		this.setPosition(this.posX + this.computeStep(backward), this.posY);
	}

	/**
	 * The sign is positive exactly when backward differs from facingLeft. Tier 1 speed 60, factor 2 and a
	 * 6-frame clip give 60 * 2 / 6 / 2 = 10 pixels.
	 */
	public final int computeStep(final boolean backward) {
		// States 30 and 31 move a twelfth of the canvas width per call, 20 pixels on a 240-wide
		// canvas.
		if (this.battle.stateCode == 31 || this.battle.stateCode == 30) {
			if ((!backward || !this.facingLeft) && (backward || this.facingLeft)) {
				return this.canvas.getWidth() / 12;
			}
			return -this.canvas.getWidth() / 12;
		}
		else {
			// The first frame of 21000 or 11000 steps at factor 8, later frames at 1, bonus states
			// at 4, and all others at 2.
			int factor = 2;
			if ((this.battle.stateCode == 21000 || this.battle.stateCode == 11000)
					&& this.battle.position == 0) {
				factor = 8;
			}
			else if (this.isBonusState()) {
				factor = 4;
			}
			else if (this.battle.stateCode == 21000
					|| this.battle.stateCode == 11000) {
				factor = 1;
			}
			if ((!backward || !this.facingLeft) && (backward || this.facingLeft)) {
				return ArenaPlayer.baseSpeeds[this.getTier()]
						* factor
						/ this.battle.sprite
								.totalTicks(ArenaPlayer.tierDivisors[this
										.getTier()]) / 2;
			}
			return -ArenaPlayer.baseSpeeds[this.getTier()]
					* factor
					/ this.battle.sprite
							.totalTicks(ArenaPlayer.tierDivisors[this
									.getTier()]) / 2;
		}
	}

	/**
	 * True when a forward state has contact or a backward state, including 31, has reached the
	 * ropes.
	 */
	public final boolean canAttack(final boolean stepping) {
		return ((this.battle.stateCode == 10000
				|| this.battle.stateCode == 11000 || this.isBonusState()) && Host
				.getInputHandler().isTouching(this.facingLeft, stepping))
				|| ((this.battle.stateCode == 20000
						|| this.battle.stateCode == 21000
						|| this.battle.stateCode == 33 || this.battle.stateCode == 31) && Host
						.getInputHandler().isAtRopes(this.facingLeft,
								stepping));
	}

	/**
	 * An energyCap of 500 gives an energy threshold of 150, and maxHealth 150 gives a health
	 * threshold of 45.
	 */
	public final int getEnergyThreshold() {
		return this.energyCap * this.pauseTicks / 100;
	}

	public final int getHealthThreshold() {
		return this.maxHealth * this.restTicks / 100;
	}

	/**
	 * An energyCap of 500 gives a critical threshold of 350.
	 */
	public final int getCriticalThreshold() {
		return this.energyCap * this.energyLowRatio / 100;
	}

	/**
	 * Tiers divide a 0 to 300 stat into 0 to 10: strength 90 gives 3.
	 */
	public final int getTier() {
		return (this.strength * 10 / 300);
	}

	public final int getAttackTier() {
		return this.attack * 10 / 300;
	}

	/**
	 * The +1 keeps regeneration above zero even at speed 0.
	 */
	public final int getSpeedTier() {
		return this.speed * 10 / 150 + 1;
	}

	public final int getEnduranceTier() {
		return this.endurance * 10 / 300;
	}

	/**
	 * Scores map a 0 to 150 stat onto 0 to 10 for comparison with random(10): focus 90 gives 6.
	 */
	public final int getCounterChance() {
		return this.focus * 10 / 150;
	}

	/**
	 * chargeGain 150 gives 10 / 2 + 5 = 10 per tick; 0 still gives 5.
	 */
	public final int getChargeGain() {
		return this.chargeGain * 10 / 150 / 2 + 5;
	}

	/**
	 * rushPower 90 gives 6, frontScale 20 makes it 12, and fatigue 300 brings it to 9; it can go
	 * negative.
	 */
	public final int getAttackCount() {
		return this.rushPower * 10 / 150 * this.frontScale / 10
				- this.fatigue / 100;
	}

	/**
	 * guardPower 90 under backScale 20 gives 12, and fatigue adds to it.
	 */
	public final int getMoveCount() {
		return this.guardPower * 10 / 150 * this.backScale / 10
				+ this.fatigue / 100;
	}

	public final int getDefendChance() {
		return this.throwPower * 10 / 150;
	}

	public final int getJabChance() {
		return this.jabPower * 10 / 150;
	}

	public final int getKickChance() {
		return this.kickPower * 10 / 150;
	}

	public final int getBlockChance() {
		return this.blockPower * 10 / 150;
	}

	public final int getGrabChance() {
		return this.grabPower * 10 / 150;
	}

	public final int getReachValue() {
		return this.reach * 10 / 150;
	}

	public final int getSpecialChance() {
		return this.damageMin * 10 / 150;
	}

	/**
	 * The 600 divisor halves the scale: attack 300 gives 5.
	 */
	public final int getCoinChance() {
		return this.attack * 10 / 600;
	}

	public final int getFocusScore() {
		return this.patience * 10 / 150;
	}

	public final int getRecoveryRate() {
		return this.recovery * 10 / 300;
	}

	public final int getCounterDelay() {
		return this.counterPower * 10 / 300;
	}

	/**
	 * momentum 90 gives 6; under stance 3, momentumScale 18 makes it 10.
	 */
	public final int getMomentumTier() {
		return this.momentum * 10 / 150 * this.momentumScale / 10;
	}

	public final int getStanceTier() {
		return this.stance * 10 / 150;
	}

	/**
	 * Draws nothing while visible is false.
	 */
	public final void render(final Graphics graphics) {
		if (this.visible) {
			this.battle.sprite.paint(graphics);
		}
	}

	/**
	 * Without an image, draws two filled ellipses sized from InputHandler.shadowSizes, the second
	 * offset by (5, 2).
	 */
	public final void renderShadow(final Graphics graphics, final AnimatedImage shadow, final int x, final int shift, final int y) {
		if (this.visible) {
			if (shadow != null) {
				shadow.setPosition(x + shift, y);
				shadow.paint(graphics);
			}
			else {
				graphics.setColor(4824761);
				graphics.fillArc(x + shift, y, InputHandler.shadowSizes[0],
						InputHandler.shadowSizes[1], 0, 360);
				graphics.setColor(3361892);
				graphics.fillArc(x + shift + 5, y + 2,
						InputHandler.shadowSizes[2], InputHandler.shadowSizes[3], 0,
						360);
			}
		}
	}

	/**
	 * Returns the current frame's width and height in a new array.
	 */
	public final int[] getBounds() {
		return new int[] { this.battle.sprite.getFrameWidth(),
				this.battle.sprite.getFrameHeight() };
	}

	/**
	 * Energy regenerates only outside major states and while no special is armed: speed tier 7
	 * with a durationScale of 20 adds 7, capped at maxEnergy.
	 */
	public final void regenerate() {
		if (!this.specialReady && !this.isValidState()) {
			this.energy += this.getSpeedTier()
					* 20 / AnimatedSprite.durationScale;
			this.energy = Math.min(this.energy, this.maxEnergy);
		}
		if (this.chargeMeter < this.targetWait) {
			this.chargeMeter = Math.min(this.chargeMeter + 1, this.targetWait);
		}
		else if (this.chargeMeter > this.targetWait) {
			this.chargeMeter = Math.max(this.chargeMeter - 1, this.targetWait);
		}
		this.fatigue -= this.fatigueRate;
		this.fatigue = Math.max(0, this.fatigue);
	}

	/**
	 * Hit counters reset once the tick counter passes the last reset by more than throttleMs;
	 * updateIdle does not advance tick.
	 */
	private void refreshThrottle() {
		if (this.tick > this.lastThrottleTime + this.throttleMs) {
			this.lastThrottleTime = this.tick;
			this.hitsTaken = 0;
			this.hitsGiven = 0;
		}
	}

	/**
	 * A stance set with idleTicks above 0 blocks any change until tick counts it down; an unlisted
	 * stance leaves the scales as they were.
	 */
	private void applyStance(final int stance, final int idleTicks) {
		if (this.idleTicks != 0) {
			return;
		}
		this.idleTicks = idleTicks;
		switch (stance) {
		case 0: {
			this.backScale = 10;
			this.frontScale = 10;
			this.momentumScale = 10;
			break;
		}
		case 1: {
			this.backScale = 13;
			this.frontScale = 7;
			this.momentumScale = 11;
			break;
		}
		case 2: {
			this.backScale = 20;
			this.frontScale = 5;
			this.momentumScale = 5;
			break;
		}
		case 3: {
			this.backScale = 15;
			this.frontScale = 5;
			this.momentumScale = 18;
			break;
		}
		case 4: {
			this.backScale = 7;
			this.frontScale = 13;
			this.momentumScale = 11;
			break;
		}
		case 5: {
			this.backScale = 5;
			this.frontScale = 20;
			this.momentumScale = 5;
			break;
		}
		case 6: {
			this.backScale = 5;
			this.frontScale = 15;
			this.momentumScale = 18;
			break;
		}
		}
	}

	/**
	 * Breaks links to the sprite, canvas and opponent; the fighter cannot be used after this.
	 */
	public final void release() {
		this.battle.clear();
		this.battle = null;
		this.canvas = null;
		GameCanvas.release(this.frameIndices);
		this.frameIndices = null;
		this.opponent = null;
		this.characterName = null;
		this.rosterId = null;
		GameCanvas.release(this.moveNames);
		this.moveNames = null;
		System.gc();
	}

	/**
	 * Shared by both fighters; takes effect on the next syncPosition or computeStartX call.
	 */
	public static final void setOffset(final int x, final int y) {
		ArenaPlayer.offsetX = x;
		ArenaPlayer.offsetY = y;
	}

	static {
		// Cloning leaves unscaledThresholds untouched so initCharacter can rescale from it.
		thresholds = (short[]) unscaledThresholds.clone();
		stepOrder = new byte[] { 0, 1, 4, 2, 3, 5 };
	}
}
