/*
 * Drives bouts end to end in the emulator. bout() walks a fresh canvas from the main menu into a
 * BattleScreen, and each test reads the two ArenaPlayer objects off that top screen by reflection.
 * Tests then either step frames with key presses or set states with setState and call methods such
 * as resolveAction directly. Private fields such as lastTick are patched so the opponent's own
 * moves do not race the assertions. The round clock test stands apart and times a Stopwatch
 * against real sleeps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest
{
    /** A bout started the way "p" starts it. */
    private static GameCanvas bout()
    {
        GameCanvas canvas = Emulator.mainMenu();
        // Entry 0 opens settings ("n"). The first -7 moves to boxer choice ("o") and the second to
        // opponent choice ("p"). -5 ends that screen's intro, and the last -7 starts the bout, the
        // same path BoxerScreensTest checks screen by screen.
        Emulator.choose(canvas, 0);
        Emulator.press(canvas, -7);
        Emulator.press(canvas, -7);
        Emulator.press(canvas, -5);
        Emulator.press(canvas, -7);
        return canvas;
    }

    /**
     * The cast fails unless the top screen holds an ArenaPlayer under that field name.
     */
    private static ArenaPlayer boxer(GameCanvas canvas, String name)
    {
        return (ArenaPlayer) Emulator.get(Emulator.top(canvas), name);
    }

    @Test
    public void aBoutIsFoughtWithKeysUntilAKnockoutAndTheMenusFollow()
    {
        GameCanvas canvas = bout();
        assertTrue(Emulator.top(canvas) instanceof BattleScreen);
        ArenaPlayer player = boxer(canvas, "player");
        ArenaPlayer opponent = boxer(canvas, "opponent");
        assertTrue(player.opponent == opponent && opponent.opponent == player);
        // Opponent 0 is expected because bout() never changes the choice on the opponent screen.
        assertEquals(GameData.opponentNames[0], opponent.characterName);
        // holding right walks the boxer forward
        int x = player.posX;
        canvas.keyPressed(-4);
        Emulator.frames(canvas, 10);
        canvas.keyReleased(-4);
        // One frame after the release lets the canvas handle it before posX is compared.
        Emulator.frame(canvas);
        assertTrue(player.posX > x);
        // a punch in reach takes the opponent's health and some of the boxer's energy; the
        // opponent waits meanwhile, though a blow or guard of its own, under way, can spoil a try
        int health = opponent.health, energy = player.energy;
        for (int tries = 0; tries < 5 && opponent.health == health; tries++)
        {
            // Pushing lastTick to 1 << 20 keeps the opponent waiting during the tries. It is set
            // back to 0 afterwards to let the opponent act.
            Emulator.set(opponent, "lastTick", Integer.valueOf(1 << 20));
            // The player's posX plus its first bound equals the opponent's posX, a spot the ring
            // test asserts is both touching and in reach.
            player.setPosition(opponent.posX - player.getBounds()[0], player.posY);
            // Both boxers go back to state 30000 before each try, so every try starts the same
            // whatever the last one left.
            opponent.battle.setState(30000, 0);
            player.battle.setState(30000, 0);
            // Energy is re-read after the reset, so the later check compares against this try's
            // own starting value.
            energy = player.energy;
            canvas.keyPressed(49);
            canvas.keyReleased(49);
            // Each try gets up to 20 frames for the blow to land, and the loop leaves early once
            // health drops.
            for (int i = 0; i < 20 && opponent.health == health; i++)
                Emulator.frame(canvas);
        }
        assertTrue(opponent.health < health);
        assertTrue(player.energy < energy);
        // left alone, the opponent punches the boxer down
        Emulator.set(opponent, "lastTick", Integer.valueOf(0));
        // The loop allows at most 3000 frames for the knockout. The extra frame afterwards lets
        // the following screen settle before its command is read.
        for (int i = 0; i < 3000 && Emulator.top(canvas) instanceof BattleScreen; i++)
            Emulator.frame(canvas);
        Emulator.frame(canvas);
        assertEquals("a", Emulator.command(canvas));
        assertNull(player.battle);
    }

    @Test
    public void aGuardOfTheSameHeightBlocksAPunchAndAnotherLetsItLand()
    {
        GameCanvas canvas = bout();
        ArenaPlayer player = boxer(canvas, "player");
        ArenaPlayer opponent = boxer(canvas, "opponent");
        player.setPosition(opponent.posX - player.getBounds()[0], player.posY);
        // resolveAction settles the player's current state against the opponent's at once, with no
        // frames stepped.
        opponent.battle.setState(6010, 0);
        int health = opponent.health, energy = opponent.energy;
        // With 2013 the blow is blocked: the opponent keeps its health but loses energy.
        player.battle.setState(2013, 2);
        player.resolveAction();
        assertTrue(player.battle.blocked);
        assertEquals(health, opponent.health);
        assertTrue(opponent.energy < energy);

        // Both states are set again, so the second result depends only on the player's new state
        // code.
        opponent.battle.setState(6010, 0);
        player.battle.setState(2025, 2);
        player.resolveAction();
        assertFalse(player.battle.blocked);
        assertTrue(opponent.health < health);
        // A landed blow leaves the opponent in 8020.
        assertEquals(8020, opponent.battle.stateCode);
    }

    @Test
    public void aHitStateWithNoValuesOfItsOwnScalesTheLastBaseOnlyOnce()
    {
        ArenaPlayer player = boxer(bout(), "player");
        // A fixed attack of 60 makes the base from 2014 a known value to compare against.
        Emulator.set(player, "attack", Integer.valueOf(60));
        player.battle.setState(2014, 0);
        int base = player.battle.getScaledBase();
        // a blow of the tens digit 0, a special, puts the one it hits in 8000
        player.battle.setState(8000, 0);
        // Setting 8000 a second time must leave the base as it was after the first, not scale it
        // again.
        player.battle.setState(8000, 0);
        assertEquals(base, player.battle.getScaledBase());
    }

    @Test
    public void theRingTellsTouchReachAndRopes()
    {
        GameCanvas canvas = bout();
        ArenaPlayer player = boxer(canvas, "player");
        ArenaPlayer opponent = boxer(canvas, "opponent");
        InputHandler ring = Host.getInputHandler();
        player.setPosition(opponent.posX - player.getBounds()[0], player.posY);
        assertTrue(ring.isTouching(true, false));
        assertTrue(ring.isInReach(true));
        // Fifty pixels back is out of touch and reach, yet still not at the ropes.
        player.setPosition(opponent.posX - player.getBounds()[0] - 50, player.posY);
        assertFalse(ring.isTouching(true, false));
        assertFalse(ring.isInReach(true));
        assertFalse(ring.isAtRopes(true, true));
        player.setPosition(canvas.getWidth() / 8, player.posY);
        assertTrue(ring.isAtRopes(true, true));
        // never further apart than the view
        player.setPosition(opponent.posX - canvas.getWidth() + 10, player.posY);
        assertTrue(ring.isAtRopes(true, true));
    }

    @Test
    public void theRoundClockCountsDownOnlyWhileRunningAndStopsAtZero()
    {
        // The clock is not running until start(), so after 100 ms it still reports the full 1000
        // left.
        Stopwatch clock = Stopwatch.countdown(1000);
        Emulator.sleep(100);
        assertEquals(1000, clock.getElapsed());
        clock.start();
        Emulator.sleep(100);
        clock.stop();
        long left = clock.getElapsed();
        // Sleep timing is loose, so only the range is checked.
        assertTrue(left < 1000 && left > 0);
        Emulator.sleep(100);
        // While stopped, the remaining time stays fixed.
        assertEquals(left, clock.getElapsed());
        clock.start();
        // 1100 ms outlasts what is left, and getElapsed stops at 0 rather than going below it.
        Emulator.sleep(1100);
        assertEquals(0, clock.getElapsed());
    }

    @Test
    public void noHealthIsAKnockout()
    {
        GameCanvas canvas = bout();
        ArenaPlayer opponent = boxer(canvas, "opponent");
        assertFalse(opponent.isKnockedOut());
        opponent.health = 0;
        assertTrue(opponent.isKnockedOut());
        Emulator.frame(canvas);
        // One frame after the opponent is down, the bout screen's outcome is 1.
        assertEquals(1, ((Integer) Emulator.get(Emulator.top(canvas), "outcome")).intValue());
    }
}
