package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The bout: the player's boxer against the opponent, each the other's opponent, in the ring the
 * settings chose. Rounds run on a countdown clock; a knockout or the last bell ends the bout.
 */
public final class BattleScreen extends BaseScreen
{
    /** Frames the result stays on screen before the game goes on. */
    private static final int END_FRAMES = 60;
    /** How far a hit on the player shakes the view at first. */
    private static final int SHAKE = 6;

    private final boolean career;
    /** The stat a training bout raises, -1 for a real bout. */
    private final int training;
    private GaugeView gauge;
    private ArenaPlayer player;
    private ArenaPlayer opponent;
    private final int[] view = new int[3];
    private Stopwatch clock;
    private long roundTime;
    private int round = 1;
    private int rounds;
    /** 1 the player won, 2 the opponent won, 3 a draw, 0 while the bout goes on. */
    private int outcome;
    private boolean knockout;
    private int endFrames;

    public BattleScreen(AppHolder canvas, InputEvent event)
    {
        super("battle", null, null, canvas);
        this.career = GameCanvas.careerMode;
        event.open();
        this.training = event.target == GameCanvas.trainingTarget ? event.readInt() : -1;
    }

    public final void loadAssets()
    {
        int w = this.host.getWidth(), h = this.host.getHeight();
        int floor = h - this.host.getHudHeight() - 24;
        this.loadStep = 10;
        byte level = this.host.boxerLevel;
        byte style = this.career ? level : (byte) this.host.opponentLevels[this.host.barLevels[2]];
        this.player = new ArenaPlayer(this.host, true, (byte) (GameData.playerTeam - 100), level, false);
        this.loadStep = 40;
        if (this.training >= 0)
            // training is against the first opponent, who only takes the punches
            this.opponent = new ArenaPlayer(this.host, false, (byte) 0, (byte) 0, true);
        else if (GameData.opponentId == GameCanvas.rivalId && (this.career || GameCanvas.rivalMatch))
        {
            // the rival is the other player boxer with the last opponent's stats
            this.opponent = new ArenaPlayer(this.host, true, (byte) (1 - GameData.playerTeam + 100), style, true);
            this.opponent.loadRoster((byte) (GameData.opponentLooks.length - 1), false);
            this.opponent.characterName = GameData.boxerNames[1 - GameData.playerTeam + 100];
        }
        else
            this.opponent = new ArenaPlayer(this.host, false, GameData.opponentId, style, true);
        this.player.opponent = this.opponent;
        this.opponent.opponent = this.player;
        this.loadStep = 70;
        this.gauge = new GaugeView(this.host.host, (byte) (this.career ? Math.min(2, this.host.levelIndex) : this.host.barLevels[3]), 0);
        this.gauge.load();
        this.gauge.addActor(this.player);
        this.gauge.addActor(this.opponent);
        // the boxers start either side of the ring's middle, standing on its floor
        ArenaPlayer.setOffset(w * 3 / 2, floor - this.player.getBounds()[1]);
        this.host.inputHandler.setRing(this.player, this.opponent, w / 8, 3 * w - w / 8);
        this.host.hud = this;
        this.gauge.scroller.setOffset(0, 0);
        startRound();
        this.gauge.scroller.snapTo(new int[] {this.view[0], this.view[1], 0});
        this.gauge.scroller.trackPosition(this.view);
        this.rounds = this.training >= 0 ? 1 : new int[] {1, 3, 5}[this.host.barLevels[1]];
        this.roundTime = this.training >= 0 ? 30000L : 60000L * new int[] {1, 3, 5}[this.host.barLevels[0]];
        this.clock = Stopwatch.countdown(this.roundTime);
        this.clock.start();
        this.loadStep = 100;
    }

    private void startRound()
    {
        this.player.setFacing(true);
        this.opponent.setFacing(false);
        this.player.battle.setState(30000, 0);
        this.opponent.battle.setState(30000, 0);
        follow();
    }

    /**
     * The view's left edge keeps the two boxers in the middle, and the view, shaken by a hit, within
     * the ring's three segments.
     */
    private void follow()
    {
        int w = this.host.getWidth();
        int middle = (this.player.posX + this.opponent.posX + this.opponent.getBounds()[0]) / 2;
        this.view[0] = Math.max(SHAKE, Math.min(2 * w - SHAKE, middle - w / 2));
    }

    public final void onKeyCommand(int[] keys)
    {
        if (this.outcome == 0)
            this.player.onKeyPressed(keys[0], System.currentTimeMillis());
    }

    public final void advance()
    {
        if (this.outcome != 0)
        {
            if (++this.endFrames == END_FRAMES)
                finish();
            return;
        }
        int health = this.player.health;
        if (this.host.heldKey != 0)
            this.player.onKeyHeld(this.host.heldKey, Host.getTickDelta());
        this.player.updateIdle();
        if (this.training < 0)
            this.opponent.tick();
        this.player.battle.advanceTo(1);
        this.opponent.battle.advanceTo(1);
        if (this.host.keyReleased)
        {
            this.host.keyReleased = false;
            this.player.clearInput();
        }
        if (this.player.health < health)
        {
            this.host.vibrate(100);
            this.gauge.scroller.reset(4, SHAKE, ShakeEffect.left);
        }
        follow();
        this.gauge.tick();
        // each boxer is asked once a frame: the answer rolls a chance
        boolean playerOut = this.player.isKnockedOut(), opponentOut = this.opponent.isKnockedOut();
        if (playerOut || opponentOut)
        {
            this.knockout = true;
            end(playerOut ? (opponentOut ? 3 : 2) : 1);
        }
        else if (this.clock.getElapsed() == 0)
        {
            if (this.round == this.rounds)
                end(this.player.bonusPoints != this.opponent.bonusPoints ? (this.player.bonusPoints > this.opponent.bonusPoints ? 1 : 2)
                        : this.player.health != this.opponent.health ? (this.player.health > this.opponent.health ? 1 : 2) : 3);
            else
            {
                this.round++;
                startRound();
                this.clock = Stopwatch.countdown(this.roundTime);
                this.clock.start();
            }
        }
    }

    private void end(int outcome)
    {
        this.outcome = outcome;
        this.clock.stop();
        (outcome == 2 ? this.player : this.opponent).battle.setState(outcome == 3 ? 30000 : 8200, 0);
    }

    /** Hands the result on: a career bout records it, any other goes back to the main menu. */
    private void finish()
    {
        if (this.training >= 0)
            this.host.trained(this.training, this.player.bonusPoints);
        else if (this.career)
            this.host.recordResult(this.outcome, this.knockout);
        else if (GameCanvas.versusMode)
            this.host.versusResult(this.outcome);
        else
            this.host.postEvent(new InputEvent(2, GameCanvas.menuTarget, "a".getBytes(), null));
        this.host.removeScreen(this.screenName);
    }

    public final void paint(Graphics g)
    {
        int w = this.host.getWidth(), h = this.host.getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        this.gauge.drawGround(g);
        this.gauge.drawShadows(g, null);
        this.gauge.drawActors(g);
        this.gauge.drawOverlay(g);
        if (this.outcome != 0)
        {
            String text = this.outcome == 3 ? this.host.getText("draw") : this.host.getText(this.knockout ? "ko" : "win") + " "
                    + (this.outcome == 1 ? this.player : this.opponent).characterName;
            BitmapFont font = this.host.font;
            this.host.inputHandler.drawPanel(g, new int[] {w / 8, h / 3, w * 3 / 4, 2 * font.getHeight()});
            font.drawText(g, text, (w - font.getWidth(text)) / 2, h / 3 + font.getHeight() / 2);
        }
    }

    /** Both boxers' health and energy bars, the round and the clock, in the strip below the ring. */
    public final void draw(Graphics g, int scrollX, int offsetX)
    {
        BitmapFont font = this.host.font;
        int w = this.host.getWidth(), top = this.host.getHeight() - this.host.getHudHeight();
        g.setColor(0x101820);
        g.fillRect(0, top, w, this.host.getHudHeight());
        drawBars(g, this.player, 4, top + 3, w / 2 - 30);
        drawBars(g, this.opponent, w / 2 + 26, top + 3, w / 2 - 30);
        long seconds = (this.clock.getElapsed() + 999) / 1000;
        String time = seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
        font.drawText(g, time, (w - font.getWidth(time)) / 2, top);
        String round = this.training >= 0 ? this.host.getText("training") : this.host.getText("round") + " " + this.round + "/" + this.rounds;
        font.drawText(g, round, (w - font.getWidth(round)) / 2, top + this.host.getHudHeight() - font.getHeight());
    }

    private void drawBars(Graphics g, ArenaPlayer boxer, int x, int y, int width)
    {
        g.setColor(0xD02020);
        g.fillRect(x, y, Math.max(0, boxer.health) * width / boxer.maxHealth, 6);
        g.setColor(0x30A0E0);
        g.fillRect(x, y + 9, boxer.energy * width / boxer.maxEnergy, 4);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, width, 6);
        g.drawRect(x, y + 9, width, 4);
        this.host.font.drawText(g, boxer.characterName, x, y + 15);
    }

    public final void releaseResources()
    {
        this.gauge.dispose();
        this.player.release();
        this.opponent.release();
        this.host.hud = null;
        ArenaPlayer.setOffset(this.host.getWidth() / 2, this.host.getHeight() * 2 / 5);
        AnimatedSprite.clearCaches();
    }
}
